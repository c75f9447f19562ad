package app.audiocache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import app.model.CollabGroup;

import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads projects' cover photos into the project cards. A cover is fetched once by its blob key
 * (the project's projectImageBlobKey) from the file server and kept in memory; a project without
 * one shows none. The card's view is tagged with the key, so a recycled view that was given
 * another project meanwhile keeps its new cover.
 */
public class CoverLoader {

    private final ApplicationClass app;
    private final LruCache<String, Bitmap> covers = new LruCache<>(32);
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CoverLoader(Context context) {
        this.app = (ApplicationClass) context.getApplicationContext();
    }

    public void loadCover(CollabGroup group, final ImageView view, int mode, int position) {
        final String key = group.getProjectImageBlobKey();
        view.setTag(key);
        if (key == null || key.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = covers.get(key);
        if (cached != null) {
            show(view, key, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(key);
                if (bitmap == null) {
                    return;
                }
                covers.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(view, key, bitmap);
                    }
                });
            }
        });
    }

    private void show(ImageView view, String key, Bitmap bitmap) {
        if (key.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap fetch(String key) {
        Request request = new Request.Builder().url("https://samples.example/Serve2")
                .post(new FormBody.Builder().add("blob-key", key).build()).build();
        try (Response response = app.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}
