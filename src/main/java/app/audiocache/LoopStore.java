package app.audiocache;

import android.content.Context;

import java.io.File;

/**
 * The disk store of loaded samples, one file a sample name in the app's cache folder.
 */
public class LoopStore {

    private final File cacheDir;

    public LoopStore(Context context) {
        cacheDir = new File(context.getCacheDir(), "LoopStore");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String name) {
        return new File(cacheDir, name);
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
