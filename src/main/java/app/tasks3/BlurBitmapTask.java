/*
 * Captures a view into a bitmap, shrinks it, blurs and darkens it, and hands the result to an
 * optional listener. onPreExecute paints the view's background dark, draws the background and the
 * view into an ARGB_4444 bitmap, and scales it to about half the screen width. doInBackground runs
 * blur on that stored bitmap, and blur ends by calling darken. onPostExecute clears the view's
 * background to transparent and delivers the bitmap. The bitmap field is the only state carried
 * from the first step to the second, so onPreExecute must run before doInBackground.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.grouploop.R;

public class BlurBitmapTask extends CoroutineAsyncTask<Void, Void, Bitmap> {

    private final String taskName = "BlurToBMPAsync";
    private View view;
    private Context context;
    /**
     * Blur radius in pixels; each output pixel mixes 2*6+1 = 13 neighbours per direction, with
     * triangular weights.
     */
    private final int blurRadius = 6;
    private final float scale = 1.0f;
    private Bitmap bitmap;
    private boolean includeStatusBar;
    private BlurListener listener;

    public BlurBitmapTask(Context ctx, View argView, boolean statusbar, BlurListener lstner)
    {
        context = ctx;
        view = argView;
        includeStatusBar = statusbar;
        listener = lstner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(com.facebook.login.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
        }

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // The amount subtracted is the theme's action bar size, not a measured status bar height,
        // and it stays 0 when actionBarSize does not resolve.
        if (!includeStatusBar)
            screenHeight = screenHeight - actionBarHeight;

        // The dark background is set before the capture so that it appears in the bitmap;
        // onPostExecute resets it to transparent.
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode));
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundDrawable = view.getBackground();

        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(ContextCompat.getColor(context, R.color.lessfadedblack));
        }

        view.draw(canvas);

        /* Scale down the bitmap if possible. */
        float widthScale = 2.0f;
        int SCALER = 16;

        // The target width is half the screen width rounded to a multiple of 16. For example, 1080
        // px gives 1080/2/16 = 33.75, which rounds to 34, times 16 = 544, so scaleFactor ≈ 1.985.
        float scaleFactor = (float) screenWidth / (Math.round((float) screenWidth / widthScale / (float) SCALER) * (float) SCALER);

        int newWidth = (int) ((float) screenWidth / scaleFactor);
        // The height is divided by the same factor, e.g. 1920 / 1.985 ≈ 967, so both axes shrink
        // alike even though the capture used the view's own size.
        int newHeight = (int) ((float) screenHeight / scaleFactor);

        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    /**
     * Lowers each RGB channel by 6, clamped at 0, so (100, 3, 200) becomes (94, 0, 194), and
     * returns a new ARGB_4444 bitmap. Color.rgb forces alpha to 255, so any transparency in the
     * input is dropped.
     */
    public Bitmap darken(Bitmap normal) {

        int width = normal.getWidth();
        int height = normal.getHeight();
        int[] pixels = new int[width * height];
        int subtractVal = 6;


        normal.getPixels(pixels, 0, width, 0, 0, width, height);
        int p, r, g, b;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                p = pixels[index];
                r = Color.red(p);
                g = Color.green(p);
                b = Color.blue(p);
                r = Math.max( 0, r - subtractVal);
                g = Math.max( 0, g - subtractVal);
                b = Math.max( 0, b - subtractVal);
                pixels[index] = Color.rgb(r, g, b);
            }
        }

        Bitmap resultBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);

        resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);  // for edited version of bitmap
        return resultBitmap;
    }

    /**
     * Blurs a copy in two passes: first along rows into the r, g, b arrays, then along columns
     * back into pix. Each pass slides a window whose running sums are updated per step rather than
     * recomputed. The result goes through darken before it is returned.
     */
    public Bitmap blur(Bitmap image) {
        image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), false);
        // Passing true to copy gives a mutable bitmap, which the setPixels call at the end needs.
        Bitmap bmp = image.copy(image.getConfig(), true);

        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int wh = w * h;

        int[] pix = new int[wh];

        bmp.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int div = blurRadius + blurRadius + 1;

        int r[] = new int[wh];
        int g[] = new int[wh];
        int b[] = new int[wh];

        int x, y, i, p, yi, yw;
        int vmin[] = new int[Math.max(w, h)];

        // Triangular weights rising from 1 to radius+1 and back sum to ((div+1)/2)^2 = 7*7 = 49
        // for radius 6. dv maps any weighted sum in 0..256*49-1 to sum/49, so even a fully white
        // window of 255*49 = 12495 stays in range.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int temp = 256 * divsum;
        int dv[] = new int[temp];

        for (i = 0; i < temp; i++) {
            dv[i] = (i / divsum);
        }

        yw = yi = 0;

        // Ring buffer holding the RGB of the div pixels now in the window; stackpointer marks the
        // centre entry.
        int[][] stack = new int[div][3];

        int stackpointer = 0;
        int stackstart = 0;
        int[] sir = null;
        int rbs = blurRadius + 1;
        for (y = 0; y < h; y++) {
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int rloutsum = 0;
            int gloutsum = 0;
            int bloutsum = 0;
            // Primes the window for the row. Indexes below 0 or past the last column reuse the
            // edge pixel, so the edges are extended rather than faded.
            for (i = -blurRadius; i <= blurRadius; i++) {
                int scrolume = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + blurRadius];
                sir[0] = (scrolume & 0xff0000) >> 16;
                sir[1] = (scrolume & 0x00ff00) >> 8;
                sir[2] = (scrolume & 0x0000ff);

                int rbs1 = blurRadius + 1 - Math.abs(i);
                routsum += sir[0] * rbs1;
                goutsum += sir[1] * rbs1;
                boutsum += sir[2] * rbs1;
                // insum holds the right half of the window, and loutsum holds the centre and the
                // left half. Moving right adds insum and subtracts loutsum, which shifts every
                // weight by one.
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    rloutsum += sir[0];
                    gloutsum += sir[1];
                    bloutsum += sir[2];
                }
            }
            stackpointer = blurRadius;

            for (x = 0; x < w; x++) {

                r[yi] = dv[routsum];
                g[yi] = dv[goutsum];
                b[yi] = dv[boutsum];

                // Subtracting the left-half sum lowers each left weight by one. The oldest entry
                // is then dropped from loutsum and replaced in the ring buffer by the incoming
                // pixel.
                routsum -= rloutsum;
                goutsum -= gloutsum;
                boutsum -= bloutsum;

                stackstart = stackpointer - blurRadius + div;
                sir = stack[stackstart % div];

                rloutsum -= sir[0];
                gloutsum -= sir[1];
                bloutsum -= sir[2];

                if (y == 0) {
                    // The incoming column, x+radius+1 clamped to the last column, is the same for
                    // every row, so it is computed on the first row only and cached.
                    vmin[x] = Math.min(x + blurRadius + 1, wm);
                }
                int scrolume = pix[yw + vmin[x]];

                sir[0] = (scrolume & 0xff0000) >> 16;
                sir[1] = (scrolume & 0x00ff00) >> 8;
                sir[2] = (scrolume & 0x0000ff);

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                routsum += rinsum;
                goutsum += ginsum;
                boutsum += binsum;

                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];

                rloutsum += sir[0];
                gloutsum += sir[1];
                bloutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }
            yw += w;
        }
        for (x = 0; x < w; x++) {
            // gtotol starts radius rows above the top, so max(0, gtotol) clamps the first window
            // entries to row 0. It stops advancing once i reaches hm, so rows past the bottom
            // reuse the last row.
            int gtotol = -blurRadius * w;
            int rsumol = 0;
            int gsumol = 0;
            int bsumol = 0;

            int rloutsumow= 0;
            int gloutsum = 0;
            int bloutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;

            for (i = -blurRadius; i <= blurRadius; i++) {
                yi = Math.max(0, gtotol) + x;

                sir = stack[i + blurRadius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                int rbs1 = blurRadius + 1 - Math.abs(i);

                rsumol += r[yi] * rbs1;
                gsumol += g[yi] * rbs1;
                bsumol += b[yi] * rbs1;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    rloutsumow += sir[0];
                    gloutsum += sir[1];
                    bloutsum += sir[2];
                }

                if (i < hm) {
                    gtotol += w;
                }
            }
            yi = x;
            stackpointer = blurRadius;
            for (y = 0; y < h; y++) {

                // Each pixel keeps its original alpha, while the colour channels take the
                // column-blurred values.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsumol] << 16) | (dv[gsumol] << 8) | dv[bsumol];

                rsumol -= rloutsumow;
                gsumol -= gloutsum;
                bsumol -= bloutsum;

                stackstart = stackpointer - blurRadius + div;
                sir = stack[stackstart % div];

                rloutsumow -= sir[0];
                gloutsum -= sir[1];
                bloutsum -= sir[2];

                if (x == 0) {
                    // vmin is reused from the row pass; while x is 0 it is filled with the offset
                    // of row y+radius+1, clamped to the last row.
                    vmin[y] = Math.min(y + rbs, hm) * w;
                }
                p = x + vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsumol += rinsum;
                gsumol += ginsum;
                bsumol += binsum;

                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];

                rloutsumow += sir[0];
                gloutsum += sir[1];
                bloutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += w;
            }
        }

        bmp.setPixels(pix, 0, w, 0, 0, w, h);

        Bitmap darkenedbmp = darken(bmp);

        return darkenedbmp;
    }

    @Override
    protected void onPostExecute(Bitmap bm) {
        super.onPostExecute(bm);
        // Restores the background that onPreExecute made dark for the capture.
        view.setBackgroundColor(Color.TRANSPARENT);
        if(listener != null) {
            listener.onBlurred(bm);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... url) {

        return blur(bitmap);
    }

    public interface BlurListener {
        void onBlurred(Bitmap blurBitmap);
    }
}
