/*
 * Draws one looper row's inset background, with the loop name at the top left and the creator's
 * name near the bottom. The paints come from setPaints and must be set before anything draws. bind
 * and refreshState decide the muted flag: muting halves the background's alpha and drops the text
 * alpha to 120. onDraw puts each paint's alpha back after using it, so the next view drawing with
 * the same paint starts from full alpha. After reset, only the background is drawn.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.ui.LoopInfo;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The text layer of a looper row: the loop's name and its creator, over a background that dims
 * while the loop is muted. The adapter hands every row the same paints (setPaints) and binds a
 * LoopInfo snapshot; LooperProgBar3 draws the progress above it.
 */
public class LooperItemView3 extends View {

    private TextPaint textPaint;
    private Paint centerTextPaint;
    private Paint backgroundPaint;
    private Rect textBounds;
    private int strokeWidth;

    private LoopInfo info;
    private String loopName;
    private boolean muted;
    private boolean volumeMode;
    private boolean soloMode;
    private boolean previewing;

    public LooperItemView3(Context context) {
        super(context);
    }

    public LooperItemView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps references to the given objects; onDraw changes their text size and alpha in place.
     */
    public void setPaints(TextPaint textPaint, Paint centerTextPaint, Paint backgroundPaint, Rect textBounds, int strokeWidth) {
        this.textPaint = textPaint;
        this.centerTextPaint = centerTextPaint;
        this.backgroundPaint = backgroundPaint;
        this.textBounds = textBounds;
        this.strokeWidth = strokeWidth;
    }

    public void bind(LoopInfo info, Map<String, Bitmap> bitmapCache, boolean isShowingLoops, boolean isLooped, int position,
                     boolean soloMode, ThreadPoolExecutor executor, boolean isPreviewing) {
        this.info = info;
        this.loopName = info.getLoopName();
        this.soloMode = soloMode;
        this.previewing = isPreviewing;
        // In solo mode the mute state comes from the song's looper flag, otherwise from the loop's
        // own flag; with no native loop the row draws unmuted.
        this.muted = info.getLoop() != null && (soloMode ? info.getLoop().getSong_mute_looper_flag() : info.getLoop().getIsMuted());
        invalidate();
    }

    /** Reads the loop's mute state again: the song's looper flag while a song plays, else the loop's own. */
    public void refreshState(boolean playingSong, boolean volumeMode) {
        // The stored volumeMode is what hides the creator's name in onDraw.
        this.volumeMode = volumeMode;
        if (info != null && info.getLoop() != null)
            muted = playingSong ? info.getLoop().getSong_mute_looper_flag() : info.getLoop().getIsMuted();
        invalidate();
    }

    public String getLoopId() {
        // Null before the first bind and after reset.
        return info == null ? null : info.getLoopId();
    }

    /**
     * Only the drawn name changes; info keeps its own name, so the next bind draws info's name
     * again.
     */
    public void setNewLoopName(String name) {
        loopName = name;
        invalidate();
    }

    public void reset() {
        info = null;
        loopName = null;
        muted = false;
        invalidate();
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setPaints has supplied these paints.
        if (backgroundPaint == null || textPaint == null) return;
        int alpha = backgroundPaint.getAlpha();
        // While muted the alpha is halved, e.g. 200 becomes 100, and restored right after the
        // rectangle so later draws with this paint are unaffected.
        if (muted) backgroundPaint.setAlpha(alpha / 2);
        canvas.drawRect(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, backgroundPaint);
        backgroundPaint.setAlpha(alpha);
        if (loopName == null) return;

        // Name text is a fifth of the row height, e.g. 20 px on a 100 px row, and the creator's is
        // 16 px.
        float textSize = getHeight() * 0.2f;
        textPaint.setTextSize(textSize);
        textPaint.setAlpha(muted ? 120 : 255);
        // Padding is four stroke widths, e.g. 8 px for a stroke of 2, so the name is cut to width
        // minus 16 px with an ellipsis at its end.
        float pad = strokeWidth * 4;
        CharSequence name = TextUtils.ellipsize(loopName, textPaint, getWidth() - pad * 2, TextUtils.TruncateAt.END);
        // The ellipsized text is measured so the baseline can sit its own height below the
        // padding, bringing the glyph tops down to about the padding line.
        textPaint.getTextBounds(name.toString(), 0, name.length(), textBounds);
        canvas.drawText(name, 0, name.length(), pad, pad + textBounds.height(), textPaint);

        if (info != null && info.getUserName() != null && !volumeMode) {
            centerTextPaint.setTextSize(textSize * 0.8f);
            centerTextPaint.setAlpha(muted ? 120 : 255);
            // Drawn at the horizontal centre, with the baseline one padding above the bottom edge.
            canvas.drawText(info.getUserName(), getWidth() / 2f, getHeight() - pad, centerTextPaint);
        }
        // Both alphas go back to full for the next draw that uses these paints.
        textPaint.setAlpha(255);
        centerTextPaint.setAlpha(255);
    }
}
