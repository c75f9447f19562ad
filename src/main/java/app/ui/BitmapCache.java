package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Background pictures kept as PNG files under a name in the app's cache folder ("SongBg" for the
 * song pages). blurInBackground blurs a picture off the main thread, keeps the result under the
 * name and shows it as the view's background.
 */
public class BitmapCache {

    private static final String FOLDER = "bitmaps";

    private File fileFor(Context context, String name) {
        File dir = new File(context.getCacheDir(), FOLDER);
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, name + ".png");
    }

    /** The picture kept under the name, or null. */
    public Bitmap loadBitmap(Context context, String name) {
        if (context == null) return null;
        File file = fileFor(context, name);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null) return false;
        try (FileOutputStream out = new FileOutputStream(fileFor(context, name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void deleteBitmap(Context context, String name) {
        if (context == null) return;
        File file = fileFor(context, name);
        if (file.exists()) file.delete();
    }

    /**
     * Blurs the picture on a worker thread and sets the result as the view's background. With
     * waitForLayout the background is set once the view has been laid out; with keep the result
     * replaces the picture kept under the name.
     */
    public void blurInBackground(final Context context, final Bitmap source, final View view, final String name,
                                 final boolean waitForLayout, final boolean keep) {
        if (context == null || source == null || view == null) return;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurred = blur(source);
                if (keep) saveBitmap(context, blurred, name);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (waitForLayout && view.getWidth() == 0) {
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    view.setBackground(new BitmapDrawable(context.getResources(), blurred));
                                }
                            });
                        } else {
                            view.setBackground(new BitmapDrawable(context.getResources(), blurred));
                        }
                    }
                });
            }
        }).start();
    }

    /** A box blur over a quarter-size copy, scaled back up. */
    private static Bitmap blur(Bitmap source) {
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        int radius = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= h) continue;
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= w) continue;
                        int c = px[yy * w + xx];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }
}
