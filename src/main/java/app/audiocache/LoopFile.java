package app.audiocache;

import java.io.File;

/**
 * A sample file held in the MemoryCache; its size is the file's length in bytes.
 */
public class LoopFile {

    private final File file;

    public LoopFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public long getSize() {
        return file == null ? 0 : file.length();
    }
}
