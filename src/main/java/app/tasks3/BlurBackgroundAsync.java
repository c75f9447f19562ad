/*
 * Captures a view's look into a bitmap, shrinks it, blurs it with a stack blur, and shows the
 * result as another view's background. onPreExecute draws sourceView, over its background or a
 * fallback color, into snapshot and downscales it. doInBackground passes that snapshot to blur,
 * and onPostExecute fades targetView in over the blurred image and then hides sourceView. The
 * snapshot field is the only state shared between these steps, so onPreExecute must run first.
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

public class BlurBackgroundAsync extends CoroutineAsyncTask<Void, Void, Bitmap> {
    private final String logTag = "BlurBG Async";
    private Context context;
    private View sourceView;
    private View targetView;
    private Bitmap snapshot;
    /**
     * Blur radius in pixels: each output pixel is a weighted average of 2*6+1 = 13 samples per
     * axis, weighted 1 up to 7 at the centre and back down to 1.
     */
    private final int radius = 6;
    /**
     * Resize factor applied at the start of blur; at 1 the size stays the same.
     */
    private final float scale = 1f;

    public BlurBackgroundAsync(Context context, View sourceView, View targetView) {
        this.context = context;
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    @Override
    protected void onPreExecute() {
        // sourceView must already be laid out with a nonzero size, because createBitmap rejects a
        // zero width or height.
        snapshot = Bitmap.createBitmap(sourceView.getWidth(), sourceView.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(snapshot);
        Drawable bgDrawable = sourceView.getBackground();

        // Without a background drawable the canvas is filled with a fallback color, so the
        // snapshot has no transparent areas where the view draws nothing.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(ContextCompat.getColor(context, R.color.lessfadedblack));
        }

        sourceView.draw(canvas);

        float scaleFactor = 4;

        // The width is divided by 4 and rounded to the nearest multiple of 16. For a 1080 pixel
        // wide view, 1080/4 = 270, and 270/16 rounds to 17, which gives 272.
        float roundDp = Math.round((sourceView.getWidth() / scaleFactor) / 16.0f) * 16.0f;

        // The factor is recomputed so the width lands on that multiple: 1080/272 ≈ 3.97. The
        // height uses the same factor, so 1920 becomes about 483 and the aspect ratio holds.
        scaleFactor = sourceView.getWidth() / roundDp;

        snapshot = Bitmap.createScaledBitmap(snapshot, (int)(sourceView.getWidth()/scaleFactor), (int)(sourceView.getHeight()/scaleFactor), false);
    }

    //Stack blur over the RGB channels, alpha is kept
    public Bitmap blur(Bitmap sentBitmap) {
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, Math.round(sentBitmap.getWidth() * scale),
                Math.round(sentBitmap.getHeight() * scale), false);
        // The copy is mutable, which setPixels at the end needs, and it leaves sentBitmap itself
        // unchanged.
        bitmap = bitmap.copy(bitmap.getConfig(), true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        new StringBuilder().append(w).append(" ").append(h).append(" ").append(w * h);
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wh = w * h;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int yi = 0;
        int bsum;
        int gsum;
        int rsum;
        int p;

        int div = radius + radius + 1;
        bsum = 0;
        gsum = 0;
        rsum = 0;

        int y;
        int x;
        int i;
        int rowindex;
        int yw;
        // Caches clamped sample positions: column indexes in the horizontal pass, then row offsets
        // (row times w) in the vertical pass. It is sized for the larger side so it serves both
        // passes.
        int[] rou = new int[Math.max(w, h)];
        // divsum is the total of the weights: (13+1)>>1 = 7, and 7 squared is 49, the same as
        // 1+2+...+7+...+2+1.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Turns a weighted sum into an average. The largest sum is 255*49 = 12495, which is below
        // the 12544 entries, so dv[sum] = sum/49 stays in range.
        int[] dv = new int[256 * divsum];

        for (y = 0; y < 256 * divsum; ++y) {
            dv[y] = (y / divsum);
        }

        int rinsum;
        int ginsum;
        int binsum;
        int rout;
        int gout;
        int bout;

        int underw = w - 1;
        int underh = h - 1;
        // Ring buffer holding the 13 samples of the current window as RGB triples; stackpointer
        // marks the centre slot.
        int[][] stack = new int[div][3];
        int stackpointer;
        int stackstart;
        int[] sir;
        int[] c;
        yw = 0;
        x = 0;
        int[] sir2;
        int rbs2;
        int rbs3 = radius + 1;

        rowindex = 0;

        while (rowindex < h) {
            bsum = gsum = rsum = 0;
            rinsum = ginsum = binsum = 0;
            rout = gout = bout = 0;

            // Primes the window for x = 0, with positions clamped to column 0 and to w-1 so edge
            // pixels repeat. rsum gets weight 7-|i|, rout sums the centre and left half, and
            // rinsum sums the right half.
            for (i = -radius; i <= radius; ++i) {
                p = pix[yi + Math.min(underw, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & '\uff00') >> 8;
                sir[2] = (p & 255);
                rbs2 = rbs3 - Math.abs(i);
                rsum += sir[0] * rbs2;
                gsum += sir[1] * rbs2;
                bsum += sir[2] * rbs2;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];
                }
            }

            stackpointer = radius;

            for (x = 0; x < w; ++x) {
                // Emits the current average, then slides the window one pixel right. The whole
                // outgoing side is subtracted, the oldest slot leaves rout and is refilled with
                // the pixel radius+1 ahead, and that pixel is added to rinsum and the sum.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= rout;
                gsum -= gout;
                bsum -= bout;
                // Adding div before the modulo keeps the index non-negative; this is the slot
                // leaving on the left.
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                rout -= sir[0];
                gout -= sir[1];
                bout -= sir[2];
                // Clamped column indexes are the same for every row, so they are computed on the
                // first row and reused after that.
                if (rowindex == 0) {
                    rou[x] = Math.min(x + radius + 1, underw);
                }

                p = pix[yw + rou[x]];
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & '\uff00') >> 8;
                sir[2] = (p & 255);
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;

                sir2 = stack[(stackpointer) % div];

                rout += sir2[0];
                gout += sir2[1];
                bout += sir2[2];
                rinsum -= sir2[0];
                ginsum -= sir2[1];
                binsum -= sir2[2];
                ++yi;
            }

            yw += w;
            ++rowindex;
        }

        int stride;
        for (x = 0; x < w; ++x) {
            bsum = gsum = rsum = 0;
            rinsum = ginsum = binsum = 0;
            rout = gout = bout = 0;
            // yw starts radius rows above the top, and Math.max(0, yw) clamps those samples to row
            // 0.
            yw = -radius * w;

            for (i = -radius; i <= radius; ++i) {
                yi = Math.max(0, yw) + x;
                sir2 = stack[i + radius];
                sir2[0] = r[yi];
                sir2[1] = g[yi];
                sir2[2] = b[yi];
                stride = rbs3 - Math.abs(i);
                rsum += r[yi] * stride;
                gsum += g[yi] * stride;
                bsum += b[yi] * stride;
                if (i > 0) {
                    rinsum += sir2[0];
                    ginsum += sir2[1];
                    binsum += sir2[2];
                } else {
                    rout += sir2[0];
                    gout += sir2[1];
                    bout += sir2[2];
                }

                // yw stops advancing once i reaches h-1, so in a short image the lower samples
                // repeat the last row.
                if (i < underh) {
                    yw += w;
                }
            }

            yi = x;
            stackpointer = radius;

            for (y = 0; y < h; ++y) {
                // Keeps each pixel's original alpha byte and replaces only its red, green and blue
                // bytes.
                pix[yi] = pix[yi] & -16777216 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                rsum -= rout;
                gsum -= gout;
                bsum -= bout;
                stackstart = stackpointer - radius + div;
                sir2 = stack[stackstart % div];
                rout -= sir2[0];
                gout -= sir2[1];
                bout -= sir2[2];
                // Row offsets are filled on the first column, overwriting the horizontal pass's
                // column indexes; each entry is written before it is read.
                if (x == 0) {
                    rou[y] = Math.min(y + rbs3, underh) * w;
                }

                stride = x + rou[y];
                sir2[0] = r[stride];
                sir2[1] = g[stride];
                sir2[2] = b[stride];
                rinsum += sir2[0];
                ginsum += sir2[1];
                binsum += sir2[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                c = stack[stackpointer];
                rout += c[0];
                gout += c[1];
                bout += c[2];
                rinsum -= c[0];
                ginsum -= c[1];
                binsum -= c[2];
                yi += w;
            }
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }



    @Override
    protected void onPostExecute(Bitmap resultImage) {
        super.onPostExecute(resultImage);

        targetView.setAlpha(0.01f);
        targetView.setBackground(new BitmapDrawable(context.getResources(), resultImage));

        targetView.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A ViewPropertyAnimator keeps its listener for later animations on the view, so
                // the listener is cleared to stop this callback running again.
                targetView.animate().setListener(null);
                sourceView.setVisibility(View.GONE);
            }
        }).start();
    }


    @Override
    protected Bitmap doInBackground(Void... voids) {
        // The returned bitmap becomes the argument of onPostExecute.
        return blur(snapshot);
    }


}
