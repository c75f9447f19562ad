/*
 * Builds a blurred snapshot of targetView and installs it as the background of backgroundView.
 * onPreExecute draws the view into a bitmap over either its own background or a color resource,
 * then shrinks that bitmap to a width that is a multiple of 16 near a quarter of the view's width.
 * doInBackground passes the bitmap through blur, a stack blur of radius 6, and onPostExecute sets
 * the result on backgroundView, fades it in if asked, hides targetView and notifies the listener
 * if one is set. blurredBitmap carries the snapshot between the first two steps, so onPreExecute
 * must run before doInBackground.
 */
package app.tasks3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.grouploop.R;

public class BlurBackgroundAsync2 extends CoroutineAsyncTask<Void, Void, Bitmap> {

    private final String taskName = "BlurBGWithColor Async";

    private BlurListener listener;

    private View targetView;
    private View backgroundView;
    private Context context;

    private boolean animate;
    /**
     * When true and the view has a background drawable, that drawable is painted under the
     * snapshot in place of the flat color.
     */
    private boolean keepBackground;

    /**
     * Radius in pixels of the shrunk bitmap; it sets the window width div = 13 and the size of the
     * division table in blur.
     */
    private final int blurRadius = 6;
    /**
     * Extra scale applied at the start of blur; at 1 the bitmap keeps its size.
     */
    private final float scale = 1f;

    private Bitmap blurredBitmap;

    public BlurBackgroundAsync2(Context context, View targetView, View backgroundView, boolean animate, boolean keepBackground){
        this.context = context;
        this.targetView = targetView;
        this.backgroundView = backgroundView;
        this.animate = animate;
        this.keepBackground = keepBackground;
    }

    @Override
    protected void onPreExecute() {

        Drawable drawable = targetView.getBackground();
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. ARGB_4444 stores 4 bits per channel, so the snapshot is coarse before it is
        // blurred.
        blurredBitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(blurredBitmap);
        if (keepBackground && drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(ContextCompat.getColor(context, R.color.lessfadedblack));
        }
        // The background is removed while the view draws itself, so only its content lands on the
        // fill painted above. It is then put back so the view looks unchanged.
        targetView.setBackground(null);
        targetView.draw(canvas);
        targetView.setBackground(drawable);

        // The target width is a quarter of the view's width rounded to a multiple of 16. For 1080
        // px, 1080/4 = 270 and 270/16 = 16.875, which rounds to 17, giving 272 and a multiplier of
        // about 3.97. Widths under 32 round to 0 here.
        float height = (float) Math.round(((float)targetView.getWidth() / 4) / 16) * 16;
        float multiplier = targetView.getWidth() / height;

        // Both sides are divided by the same multiplier, so the aspect ratio holds; a 1080×1920
        // view becomes about 272×483, and blur works on far fewer pixels.
        blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, (int) (targetView.getWidth() / multiplier), (int) (targetView.getHeight() / multiplier), false);
    }

    // Stack blur over the RGB channels, first along rows, then along columns; alpha is kept
    public Bitmap blur(Bitmap bitmap){
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);

        // A mutable copy is needed because setPixels at the end writes into it.
        Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);

        final int width = bitmap2.getWidth();
        final int height = bitmap2.getHeight();
        final int wm = width - 1;
        final int hm = height - 1;
        final int wh = width * height;
        final int div = blurRadius + blurRadius + 1;

        final int[] pix = new int[wh];

        bitmap2.getPixels(pix, 0, width, 0, 0, width, height);

        int rSum, gSum, bSum;
        int rOutSum, gOutSum, bOutSum;
        int rInSum, gInSum, bInSum;

        final int[] r = new int[wh];
        final int[] g = new int[wh];
        final int[] b = new int[wh];
        int p;

        final int vmin[] = new int[Math.max(width, height)];

        // The window weights run 1..7..1 and add up to 49, which equals divsum. The largest
        // weighted sum is 255*49 = 12495, and dv's 12544 entries cover it, so each average is a
        // table lookup instead of a division.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        final int dv[] = new int[256 * divsum];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = (i / divsum);
        }
        // stack is a circular buffer that holds the RGB of the 13 pixels in the current window.
        final int stack[][] = new int[div][3];
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int r1 = blurRadius + 1;
        int yp;
        int yw = 0, yi = 0;
        for (int y = 0; y < height; y++) {
            // Each row starts fresh. The window is filled with the pixels at offsets -6..6 around
            // x = 0, with negative offsets clamped to the first pixel and offsets past the end
            // clamped to wm.
            rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = rSum = gSum = bSum = 0;
            for (int i = -blurRadius; i <= blurRadius; i++) {
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + blurRadius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                // rbs gives the center weight 7, falling to 1 at the edges. Pixels right of the
                // center go to the in-sums, and the center and left ones go to the out-sums.
                rbs = r1 - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            stackpointer = blurRadius;
            for (int x = 0; x < width; x++) {
                // The row pass stores its blurred channels in r, g and b, and the column pass
                // reads those instead of pix.
                r[yi] = dv[rSum];
                g[yi] = dv[gSum];
                b[yi] = dv[bSum];
                // One step of the slide subtracts the left half, drops the oldest stack entry from
                // it, overwrites that slot with the pixel entering at x + 7, adds the in-half,
                // then moves the new center entry from the in-sums to the out-sums.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                stackstart = stackpointer - blurRadius + div;
                sir = stack[(stackstart) % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (y == 0) {
                    // vmin holds the clamped index of the entering pixel for each column. It
                    // depends only on x, so it is filled on the first row and reused.
                    vmin[x] = Math.min(x + blurRadius + 1, wm);
                }
                p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yi++;
            }
            yw += width;
        }
        for (int x = 0; x < width; x++) {
            rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = rSum = gSum = bSum = 0;
            // The column pass starts yp six rows above the top, and negative rows are clamped to
            // row 0.
            yp = -blurRadius * width;
            for (int i = -blurRadius; i <= blurRadius; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + blurRadius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                rbs = r1 - Math.abs(i);
                rSum += r[yi] * rbs;
                gSum += g[yi] * rbs;
                bSum += b[yi] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
                // yp stops advancing once i reaches hm, so an image with fewer rows than the
                // window repeats its last row instead of reading past the arrays.
                if (i < hm) {
                    yp += width;
                }
            }
            yi = x;
            stackpointer = blurRadius;
            for (int y = 0; y < height; y++) {
                // The original alpha is kept and the blurred RGB is packed back into pix in place,
                // which works because this pass reads only r, g and b.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                stackstart = stackpointer - blurRadius + div;
                sir = stack[stackstart % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (x == 0) {
                    // vmin is reused for the column pass and now holds the row offset of the
                    // entering pixel, clamped to the last row.
                    vmin[y] = Math.min(y + r1, hm) * width;
                }
                p = x + vmin[y];
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yi += width;
            }
        }
        bitmap2.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap2;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        if (animate){
            // The new background starts near zero alpha and fades in over 300 ms; targetView is
            // hidden only when the fade ends.
            backgroundView.setAlpha(0.01f);
            backgroundView.setBackground(new BitmapDrawable(context.getResources(), result));
            backgroundView.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // view.animate() returns the same animator for a view each time, so the
                    // listener is cleared to keep later animations on backgroundView from hiding
                    // targetView again.
                    backgroundView.animate().setListener(null);
                    targetView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onBlurred();
                    }
                }
            }).start();
        } else {
            backgroundView.setBackground(new BitmapDrawable(context.getResources(), result));
            targetView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onBlurred();
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return blur(blurredBitmap);
    }

    public interface BlurListener {
        void onBlurred();
    }
}
