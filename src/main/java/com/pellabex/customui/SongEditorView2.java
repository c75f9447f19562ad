/*
 * Draws one vertical column of a song grid and turns taps and long presses on it into listener
 * callbacks. The column is a stack of sections, each sectionHeight tall, showing the loop spans,
 * outline, cached waveform and name of the song event at that column. setData must run before
 * anything is drawn, because it supplies the shared wave cache, the executor, the line arrays and
 * the section count. onMeasure then sets viewWidth from the section height, and onDraw fills the
 * background and calls drawSections, which hands each section to drawSection. Missing waveform
 * bitmaps are rendered by WaveDrawTask on the shared executor and stored in the shared cache, and
 * postInvalidate makes a later onDraw pick them up.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.LoopLibrary;
import com.pellabex.grouploop.LoopSpan;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SongSection;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

public class SongEditorView2 extends View {

    /**
     * Fills each section's background; drawSections resets its colour to the on-beat or off-beat
     * colour on every pass.
     */
    Paint beatFillPaint;
    Paint strokePaint;
    Paint textPaint;
    Paint gridPaint;
    Paint gridLinePaint;
    /**
     * Translucent fill behind a section's spans; setColor picks its colour per section and then
     * forces alpha 10.
     */
    Paint fillPaint;
    Paint highlightPaint;

    private RectF rect;
    private Rect textBounds;
    /**
     * Vertical marker lines for sections with no spans, four floats per line, sized in setData and
     * filled through drawIndex on each draw.
     */
    private float[] gridLines;
    /**
     * Top border line of every section, four floats per section, sized in setData.
     */
    private float[] rectLines;
    /**
     * Wave bitmaps keyed by loop id and loop measure, shared with other columns and written from
     * executor threads by WaveDrawTask.
     */
    private Map<String, Bitmap> waveCache;
    private ThreadPoolExecutor waveExecutor;

    private float cornerRadius;

    private boolean longPressTriggered = false;
    private boolean touchMoved = false;
    private float touchY;
    private float touchX;
    /**
     * Section under the current gesture, chosen on ACTION_DOWN and read by the long-press runnable
     * and by ACTION_UP.
     */
    private int touchedIndex = -1;
    private boolean offBeat;
    private boolean dataLoaded;
    private SongSection section;
    /**
     * Write cursor into gridLines; drawSections resets it to 0 before each pass.
     */
    private int drawIndex;
    /**
     * Set only in onMeasure, so drawing and wave tasks use the width from the last measure pass.
     */
    private int viewWidth;
    private int smallSpacing;
    private int unitPx;
    private int sectionCount;
    private float sectionHeight;
    private float altSectionHeight;

    /**
     * Column index of this view, passed back in listener callbacks and used to derive the column
     * where an event starts.
     */
    private int position;

    private LoopLibrary loopLibrary;

    private SongEditorListener listener;

    /**
     * Static, so this delay in milliseconds is shared by every instance.
     */
    public static int longPressDelay = 600;

    public interface SongEditorListener {
        void onSectionClicked(int x, int y);
        void onEventLongPressed(SongEventNative event);
        void onEventReleased(SongEventNative event, int column, int position, int index);
    }

    /**
     * Created on the constructing thread, so the long-press runnable runs on that thread's looper.
     */
    final Handler handler = new Handler();

    /**
     * Fires once the finger has stayed down longPressDelay ms without moving; setting
     * longPressTriggered stops ACTION_UP from also reporting a release.
     */
    Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {

            longPressTriggered = true;
            if(listener != null)
            {
                listener.onEventLongPressed(section.getSongEvent(touchedIndex));
            }
        }
    };

    /**
     * Cancels by removing the pending long-press runnable from the handler; the View base
     * behaviour is not invoked.
     */
    @Override
    public void cancelLongPress()
    {
        handler.removeCallbacks(longPressRunnable);
    }

    /**
     * Renders one section's waveform and automation curves into a bitmap off the UI thread and
     * stores it in waveCache under the key it was given.
     */
    private class WaveDrawTask implements Callable<Void>
    {
        LoopNative loop;
        String key;
        int sectionIndex;
        SongSection taskSection;

        public WaveDrawTask(LoopNative l, String k, int si)
        {
            loop = l;
            key = k;
            sectionIndex = si;
            // Captures the section current at submit time, so a later setSection does not change
            // what this task reads.
            taskSection = section;
        }

        private void drawWave(LoopNative loop, String wavCacheKey, int sectionIndex)
        {
            Paint wavePaint = new Paint();
            wavePaint.setAntiAlias(false);
            wavePaint.setStrokeWidth(1);
            setTrackPaintColor(wavePaint, taskSection.getTrackType(sectionIndex));
            int bmpWidth = loop.getWaveBmpSize();
            // One gain sample every 4 pixels: viewWidth 120 gives ceil(30) = 30 samples, capped by
            // the loop's bitmap size, plus one so the last bar lands at x = 120; the bitmap is
            // then 31 * 4 = 124 pixels wide.
            int width = (int)Math.ceil(viewWidth / 4.0);
            width = Math.min(bmpWidth, width);
            width++;
            // The same count serves as the bitmap width in pixels and as the float count of
            // waveLines, four floats (x, lower y, x, upper y) per sample.
            int size = width * 4;
            float[] waveLines = new float[size];

            Bitmap drawBmp = Bitmap.createBitmap(size, (int)sectionHeight, Bitmap.Config.ARGB_4444);

            int bitmapIndex = 0;
            Canvas c = new Canvas(drawBmp);
            float centerHeight = sectionHeight / 2;
            wavePaint.setStrokeWidth(1);
            // Thin centre line first, then stroke width 2 for the gain bars.
            c.drawLine(0, centerHeight, viewWidth, centerHeight, wavePaint);
            wavePaint.setStrokeWidth(2);

            int measure = taskSection.getLoopMeasure(sectionIndex);
            // Requests width gain values scaled to the section height for this loop measure; each
            // becomes a vertical bar mirrored about the centre line.
            int[] frameGains = loop.getFrameGainsForSection(width, (int)sectionHeight, measure);

            if((frameGains != null) && (frameGains.length != 0)) {
                bitmapIndex = 0;
                int x = 0;
                centerHeight = sectionHeight / 2;


                for (int i = 0; i < width; i++) {
                    waveLines[bitmapIndex++] = x;
                    waveLines[bitmapIndex++] = centerHeight + frameGains[i];
                    waveLines[bitmapIndex++] = x;
                    waveLines[bitmapIndex++] = centerHeight - frameGains[i];
                    x = x + 4;
                }

                c.drawLines(waveLines, wavePaint);
            }

            int automationCount = loop.GetAutomationTrackCount();

            if(automationCount > 0) {

                wavePaint.setColor(ContextCompat.getColor(getContext(), R.color.automation));
                // Automation is sampled every 2 pixels, twice as often as the wave; each segment
                // joining a point to the one before it takes four floats.
                int autoxinc = 2;
                int autowidth = (int) Math.ceil(viewWidth / ((double) autoxinc));
                autowidth = Math.min(bmpWidth, autowidth);
                autowidth++;
                float[] automationLines = new float[autowidth * 2 * autoxinc];
                // Keeps curves 2 units away from the top and bottom: the requested range shrinks
                // by twice this, and values are measured upward from this distance above the
                // bottom.
                int autoPaddingTop = unitPx * 2;

                // Only in the loop's first measure are the leftmost autoPaddingTop pixels trimmed,
                // and only in its last measure the rightmost.
                boolean hasLeftAuto = (measure == 0);
                boolean hasRightAuto = ((measure + 1) == loop.getLoopMeasures());

                for (int autoTrack = 0; autoTrack < automationCount; autoTrack++) {

                    int[] automationTrackInfo = loop.GetAutomationForSection(autowidth,
                            ((int) sectionHeight) - (autoPaddingTop*2), measure, autoTrack, (cornerRadius / 3.14f));

                    int aIndex = 0;

                    float preX = -1;
                    float preY = -1;

                    if ((automationTrackInfo != null) && (automationTrackInfo.length != 0)) {

                        int ax = 0;

                        for (int aindex = 0; aindex < autowidth; aindex++) {

                            float currentAx = ax;
                            float aY = (sectionHeight - autoPaddingTop) - automationTrackInfo[aindex];

                            if (hasLeftAuto) {

                                // Marking the point as -1 stops the next point from joining it, so
                                // no segment starts inside the left margin.
                                if (ax < autoPaddingTop) {

                                    currentAx = -1;
                                }
                            }
                            if (hasRightAuto) {

                                // Clearing preX stops this point from joining the previous one, so
                                // no segment ends inside the right margin.
                                if (ax > (viewWidth - autoPaddingTop)) {

                                    preX = -1;
                                }
                            }

                            if (preX != -1) {

                                automationLines[aIndex++] = preX;
                                automationLines[aIndex++] = preY;
                                automationLines[aIndex++] = currentAx;
                                automationLines[aIndex++] = aY;
                            }

                            preX = currentAx;
                            preY = aY;

                            ax += autoxinc;
                        }
                        c.drawLines(automationLines, wavePaint);
                    }
                }
            }

            // Stored from the executor thread; postInvalidate schedules a redraw from any thread
            // so onDraw can find the bitmap.
            waveCache.put(wavCacheKey, drawBmp);
            postInvalidate();
        }

        /**
         * Logs any failure rather than leaving it in the discarded Future; nothing is cached then,
         * so the next draw submits the task again.
         */
        @Override
        public Void call() {

            try {
                drawWave(loop, key, sectionIndex);
            }
            catch (Exception e)
            {
                String e1 = "Search222 Exception in Callable Draw Wave error = " + e.toString();
                Log.e("SongEditorView2", e1, e);
            }

            return null;
        }
    }

    public SongEditorView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SongEditorView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Sets up paints and pixel sizes: unitPx is 1 dp and smallSpacing 5 dp, truncated to int, e.g.
     * 3 and 15 pixels at density 3.
     */
    public void init(Context context)
    {
        sectionHeight = 0;
        sectionCount = 0;
        dataLoaded = false;

        section = new SongSection();

        smallSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        unitPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        beatFillPaint = new Paint();
        beatFillPaint.setAntiAlias(false);
        beatFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.offbeat));
        beatFillPaint.setStrokeWidth(unitPx);
        beatFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint = new Paint();
        // Paint.set copies every setting, so gridPaint and fillPaint start with beatFillPaint's
        // colour, width and antialias setting, and later colour changes to beatFillPaint don't
        // reach them.
        gridPaint.set(beatFillPaint);
        gridPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.set(beatFillPaint);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.morefadedblue));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(unitPx);

        gridLinePaint = new Paint();
        gridLinePaint.setAntiAlias(false);
        gridLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setStrokeWidth(unitPx);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(false);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(unitPx);
        highlightPaint.setColor(ContextCompat.getColor(getContext(), R.color.lightgreen));
        highlightPaint.setAlpha(155);

        // The typeface is loaded from the app's assets on every init.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");

        textPaint = new Paint();
        textPaint.setStrokeWidth(unitPx);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTypeface(font);

        rect = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws nothing until setData has supplied the arrays, the cache and the section count.
        if(dataLoaded) {

            if (offBeat) {

                canvas.drawColor(ContextCompat.getColor(getContext(), R.color.fadedsongoffbeat));
            } else {

                canvas.drawColor(ContextCompat.getColor(getContext(), R.color.fadedsongonbeat));
            }

            drawSections(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = measureWidth(widthMeasureSpec);
        int desiredHeight = measureHeight(heightMeasureSpec);

        int viewSize = 0;

        // The view is 1.2 times as wide as a section is tall, e.g. sectionHeight 100 gives 120
        // pixels; before setData it falls back to 1.2 times the measured height, while the height
        // comes from the spec.
        if(sectionHeight != 0) {
            viewSize = (int) (sectionHeight * 1.2f);
        }
        else
        {
            viewSize = (int) (desiredHeight * 1.2f);
        }

        // Drawing and wave tasks read this width, so it changes only after a measure pass.
        viewWidth = viewSize;
        setMeasuredDimension(viewSize, desiredHeight);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
//	          We were told how big to be
            result = specSize;
        } else {
            // Without an exact size, padding is added to the spec size, and under UNSPECIFIED that
            // sum is the result.
            int desired = getPaddingLeft() + specSize
                    + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
//	              Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(desired, specSize);
            } else {
                result = desired;
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
//	          We were told how big to be
            result = specSize;
        } else {
            // Same rule as measureWidth, applied to the vertical padding.
            int desired = getPaddingTop() + specSize
                    + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
//	              Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(desired, specSize);
            } else {
                result = desired;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The base result is ignored; every event is consumed by returning true, so the rest of
        // the gesture keeps arriving.
        super.onTouchEvent(event);

        float y = event.getY();
        float x = event.getX();

        if(event.getAction() == MotionEvent.ACTION_UP){

            handler.removeCallbacks(longPressRunnable);

            // A tap counts only if no long press fired, the finger stayed within the move
            // threshold and the section isn't collapsed.
            if(!longPressTriggered && !touchMoved && !section.isCollapsed(touchedIndex)) {

                // Loop measure -1 marks a section with no event here, which is reported as a click
                // with the column position and the section index.
                if(section.getLoopMeasure(touchedIndex) == -1)
                {
                    if(listener != null)
                    {
                        listener.onSectionClicked(position, touchedIndex);
                    }
                }
                else {
                    if (listener != null) {
                        // The start column is position minus the offset into the event's run:
                        // position 7, loop measure 3 and start measure 1 give 7 - 2 = 5.
                        listener.onEventReleased(section.getSongEvent(touchedIndex),
                                section.getMeasureSpan(touchedIndex), (position - section.getLoopMeasure(touchedIndex)) + section.getStartMeasure(touchedIndex), touchedIndex);
                    }
                }
            }

            // Reset here so the next gesture starts fresh; touchMoved is reset on ACTION_DOWN
            // instead.
            longPressTriggered = false;

        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN) {

            touchY = y;
            touchX = x;
            touchMoved = false;

            float currentYVale = 0;

            // With no sections dex stays 0.
            int dex = 0;

            // Falls back to the last section when the touch is below all sections
            for(int index = 0; index < sectionCount; index++)
            {
                // Every section takes sectionHeight here, as in drawSections. The bounds are strict, so a touch
                // exactly on a border goes to the following section.
                float newYVal = currentYVale + sectionHeight;

                if((y > currentYVale) && (y < newYVal))
                {
                    dex = index;

                    break;
                }

                currentYVale = newYVal;
                dex = index;
            }

            touchedIndex = dex;

            // Only sections holding an event start the long-press timer.
            if(section.getLoopMeasure(touchedIndex) != -1) {
                handler.postDelayed(longPressRunnable, longPressDelay);
            }

            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Moving more than 8 dp on either axis turns the gesture into a drag, so there is no
            // long press and no tap on release.
            if((Math.abs(touchY - y) > (unitPx * 8)) || (Math.abs(touchX - x) > (unitPx * 8))) {
                touchX = 0;
                touchY = 0;
                touchMoved = true;
                handler.removeCallbacks(longPressRunnable);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // A cancelled gesture is handled like a drag, so ACTION_UP can't report a tap.
            touchX = 0;
            touchY = 0;
            touchMoved = true;
            handler.removeCallbacks(longPressRunnable);
        }

        return true;
    }

    private void drawSections(Canvas canvas)
    {
        // drawIndex must restart at 0 on each pass, since drawSection appends into gridLines
        // through it.
        drawIndex = 0;
        float currentYVale = 0;
        int rectIndex = 0;

        for(int index = 0; index < sectionCount; index++)
        {
            // Top border of every section, drawn in black after the loop.
            rectLines[rectIndex++] = 0;
            rectLines[rectIndex++] = currentYVale;
            rectLines[rectIndex++] = viewWidth;
            rectLines[rectIndex++] = currentYVale;

            if (offBeat) {
                beatFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.songoffbeat));
            }
            else {
                beatFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.songonbeat));
            }

            // Full-width background of the section, drawn before drawSection so the spans and
            // outline sit on top.
            canvas.drawRect(0,
                    currentYVale,
                    viewWidth,
                    currentYVale + sectionHeight,
                    beatFillPaint);

            drawSection(canvas, index, currentYVale, gridLines);
            currentYVale += sectionHeight;
        }

        // gridPaint keeps the colour it copied in init, whatever beatFillPaint is set to now.
        canvas.drawLines(gridLines, gridPaint);
        canvas.drawLines(rectLines, gridLinePaint);
    }

    private void drawSection(Canvas canvas, int drawSectionIndex, float cumulativeHeight, float[] grideLineArray)
    {
        // A null span list means the section has no loop here; the else branch then adds a
        // vertical line at the left edge instead.
        List<LoopSpan> spanList = section.getLoopSpans(drawSectionIndex);

        if(spanList != null)
        {
            // Current-loop sections use colour -1 and others their track type; an unknown type
            // keeps the colour left by the previous section.
            setColor(section.isCurrentLoop(drawSectionIndex) ? -1 : section.getTrackType(drawSectionIndex));

            // Waveforms are skipped for the current loop and when the section is no taller than 4
            // small spacings (20 dp).
            if((!section.isCurrentLoop(drawSectionIndex)) && (sectionHeight > (smallSpacing * 4))) {
                drawWave(canvas, drawSectionIndex, cumulativeHeight);
            }

            // Row spacing: sectionHeight 60 over rows 0 to 12 gives 5 pixels per row.
            float vertDiv = ((float)sectionHeight / (float)(section.getMaxRow(drawSectionIndex) - section.getMinRow(drawSectionIndex)));

            // Line thickness is clamped, the row spacing is not
            float lineWidth = vertDiv;

            // With unitPx 2 the line width stays between 2 and 6, so the 5 from that example is
            // kept.
            if(lineWidth >= (unitPx * 3))
            {
                lineWidth = (unitPx * 3);
            }

            if(lineWidth < unitPx)
            {
                lineWidth = unitPx;
            }

            int baseVertical = section.getMinRow(drawSectionIndex);

            // The column range comes from the whole SongSection, not from this section: viewWidth
            // 120 over columns 0 to 16 gives 7.5, so a span from 4 to 8 runs from x 31 to 60.
            float horizDiv = (float)viewWidth / (float)(section.getMaxColumn() - section.getMinColumn());
            int linesIndex = 0;

            float[] lines = new float[spanList.size() * 4];

            for(LoopSpan span : spanList)
            {
                lines[linesIndex++] = (span.start * horizDiv) + 1;
                // Each span is a horizontal line at its row's offset from the section top.
                lines[linesIndex++] = cumulativeHeight + ((span.row - baseVertical) * vertDiv);
                lines[linesIndex++] = span.end * horizDiv;
                lines[linesIndex++] = cumulativeHeight + ((span.row - baseVertical) * vertDiv);
            }

            // The outline stroke is half a unit, and the box is inset by that much horizontally.
            float offset = unitPx / 2.0f;

            strokePaint.setStrokeWidth(offset);

            // A one-measure event gets a fully rounded box; longer events are split over
            // neighbouring columns.
            if(section.isSingleMeasure(drawSectionIndex))
            {
                rect.set(offset, cumulativeHeight + unitPx, viewWidth - offset,
                        cumulativeHeight + sectionHeight - unitPx);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
            }
            else {

                if(!section.hasPreviousMeasure(drawSectionIndex)) {

                    // First measure of a run: the box overshoots the right edge by 3 small
                    // spacings, so only its left corners show and it joins the next column.
                    rect.set(offset, cumulativeHeight + unitPx, viewWidth + (smallSpacing * 3),
                            cumulativeHeight + sectionHeight - unitPx);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
                }

                if(!section.hasNextMeasure(drawSectionIndex)) {

                    // Last measure: mirrored, overshooting the left edge so only the right corners
                    // show.
                    rect.set(-1 * (smallSpacing * 3), cumulativeHeight + unitPx, viewWidth - offset,
                            cumulativeHeight + sectionHeight - unitPx);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
                }

                // Middle measure: a flat fill with top and bottom lines and no side edges.
                if(section.hasNextMeasure(drawSectionIndex) && section.hasPreviousMeasure(drawSectionIndex))
                {
                    canvas.drawRect(0,
                            cumulativeHeight + unitPx,
                            viewWidth,
                            cumulativeHeight + sectionHeight - offset,
                    fillPaint);

                    canvas.drawLine(0,
                            cumulativeHeight + unitPx,
                            viewWidth,
                            cumulativeHeight + unitPx,
                            strokePaint);

                    canvas.drawLine(0,
                            cumulativeHeight + sectionHeight - unitPx,
                            viewWidth,
                            cumulativeHeight + sectionHeight - unitPx,
                            strokePaint);
                }
            }

            // Span lines use the row-based width from above, so this must come after the outline
            // drawing that used the thin stroke.
            strokePaint.setStrokeWidth(lineWidth);
            canvas.drawLines(lines, strokePaint);

            if (sectionHeight > (smallSpacing * 5))
            {
                // Offset of this column within the event's run; only columns 0, 1 and 2 of a run
                // may draw the name.
                int loopMeasures = section.getLoopMeasure(drawSectionIndex) - section.getStartMeasure(drawSectionIndex);
                SongEventNative event = section.getSongEvent(drawSectionIndex);

                if ((loopMeasures < 3) && (event != null)) {
                    LoopNative loop = event.getLoop();

                    if (loop != null) {
                        String displayName;
                        int textHeight = unitPx * 2;

                        if (loop.getIsCurrentLoop()) {
                            displayName = getContext().getString(R.string.current_loop);
                        } else {
                            displayName = loop.getLoopName();
                        }

                        // The name is placed as if drawn from the run's first column, shifted left
                        // one view width per column, so each column draws its own slice of one
                        // continuous string.
                        float posLeft = (-1 * viewWidth * loopMeasures) + (textHeight + unitPx);
                        // Starts at a fifth of the view width; the room is the event's span in
                        // columns, capped at three, less two textHeight margins, e.g. span 2 at
                        // viewWidth 120 and unitPx 2 gives 240 - 8 = 232.
                        float textSize = viewWidth / 5.0f;
                        int viewLength = (section.getMeasureSpan(drawSectionIndex) * viewWidth);
                        viewLength = viewLength > (viewWidth * 3) ? (viewWidth * 3) : viewLength;
                        viewLength = viewLength - (textHeight * 2);

                        textPaint.setTextSize(textSize);

                        textPaint.getTextBounds(displayName, 0, displayName.length(), this.textBounds);

                        int charSize = 16;

                        // Shrinks the font 2 pixels per pass, and charSize drops by one each pass;
                        // a name longer than charSize is cut to charSize - 5 characters plus an
                        // ellipsis, so a 20-character name first becomes 11 + 3 = 14 characters.
                        while (textBounds.width() > viewLength) {
                            if (displayName.length() > charSize) {
                                displayName = displayName.substring(0, charSize - 5);
                                displayName = displayName + "...";
                            }

                            textSize = textSize - 2;
                            charSize--;

                            textPaint.setTextSize(textSize);
                            textPaint.getTextBounds(displayName, 0, displayName.length(), this.textBounds);
                        }

                        // Column 0 always draws; columns 1 and 2 draw only if the text reaches
                        // them, that is, if it is wider than one or two view widths.
                        if ((loopMeasures == 0) ||
                                ((loopMeasures == 1) && this.textBounds.width() > viewWidth) ||
                                ((loopMeasures == 2) && textBounds.width() > (viewWidth * 2))) {
                            // The baseline is offset by the ascent so the top of the text sits
                            // about textHeight + unitPx below the section top.
                            canvas.drawText(displayName, posLeft, cumulativeHeight + (-1 * textPaint.ascent()) + textHeight + unitPx, textPaint);
                        }
                    }
                }
            }
        }
        else
        {
            // Vertical line at x = 0 down the whole empty section, drawn later by drawSections
            // with gridPaint.
            grideLineArray[drawIndex++] = 0;
            grideLineArray[drawIndex++] = cumulativeHeight;
            grideLineArray[drawIndex++] = 0;
            grideLineArray[drawIndex++] = cumulativeHeight + sectionHeight;
        }
    }

    private void drawWave(Canvas canvas, int sectionIndex, float cumulativeHeight)
    {

        // Looks the loop up in the library by the section's loop id; nothing is drawn unless the
        // loop has a wave buffer.
        LoopNative loop = loopLibrary.getLoopById(section.getLoopId(sectionIndex));

        if((loop != null) && loop.HasWaveBuf()) {
            // One bitmap per loop and loop measure, shared by every column showing that measure.
            String cacheKey = (section.getLoopId(sectionIndex) + "_" +
                    Integer.toString(section.getLoopMeasure(sectionIndex)));


            if ((waveCache.containsKey(cacheKey)) && (waveCache.get(cacheKey) != null)) {
                // Drawn at the section's top-left at its own size, which was fixed when the task
                // ran.
                canvas.drawBitmap(waveCache.get(cacheKey), 0, cumulativeHeight, null);
            }
            else {

                // Cache misses are rendered asynchronously, and only while the executor still
                // accepts work; until the task stores its bitmap, each redraw submits another task
                // for the same key.
                if (!((waveExecutor.isTerminating()) || (waveExecutor.isShutdown()))) {

                    waveExecutor.submit(new WaveDrawTask(loop, cacheKey, sectionIndex));
                }
            }
        }
    }

    /**
     * Maps a track type to the colour of both fillPaint and strokePaint, with -1 for the current
     * loop; the fill always ends at alpha 10 while the stroke keeps the colour's own alpha.
     */
    private void setColor(int color)
    {
        switch(color)
        {
            case 0:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.percussion));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.percussion));
                break;
            case 1:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.bass));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.bass));
                break;
            case 2:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.synth));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.synth));
                break;
            case 3:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.instrument));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.instrument));
                break;
            case 4:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.pad));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.pad));
                break;
            case 5:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.soundfx));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.soundfx));
                break;
            case 6:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.vocal));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.vocal));
                break;
            case 11:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.fx_instr));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.fx_instr));
                break;
            case -1:
                fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_loop));
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.current_loop));
                break;
            default:
                break;
        }

        fillPaint.setAlpha(10);
    }

    /**
     * Same type-to-colour mapping for a wave paint, without the current-loop case, always ending
     * at alpha 50.
     */
    private void setTrackPaintColor(Paint p, int color)
    {
        switch(color)
        {
            case 0:
                p.setColor(ContextCompat.getColor(getContext(), R.color.percussion));
                break;
            case 1:
                p.setColor(ContextCompat.getColor(getContext(), R.color.bass));
                break;
            case 2:
                p.setColor(ContextCompat.getColor(getContext(), R.color.synth));
                break;
            case 3:
                p.setColor(ContextCompat.getColor(getContext(), R.color.instrument));
                break;
            case 4:
                p.setColor(ContextCompat.getColor(getContext(), R.color.pad));
                break;
            case 5:
                p.setColor(ContextCompat.getColor(getContext(), R.color.soundfx));
                break;
            case 6:
                p.setColor(ContextCompat.getColor(getContext(), R.color.vocal));
                break;
            case 11:
                p.setColor(ContextCompat.getColor(getContext(), R.color.fx_instr));
                break;
            default:
                break;
        }

        p.setAlpha(50);
    }

    public boolean getIsOffBeat()
    {
        return offBeat;
    }

    public int getPosition()
    {
        return position;
    }

    public SongSection getSection()
    {
        return section;
    }

    /**
     * Takes effect on the next draw; this setter does not invalidate.
     */
    public void setOffBeat(boolean isOffBeat)
    {
        offBeat = isOffBeat;
    }

    public void setOnSongEditorViewListener(SongEditorListener l) {
        listener = l;
    }

    public void setPosition(int pos)
    {
        position = pos;
    }

    /**
     * Replaces the section model without a redraw; wave tasks already submitted keep the section
     * they captured.
     */
    public void setSection(SongSection section)
    {
        this.section = section;
    }

    /**
     * Gives the column the loops its waves are drawn from, the wave cache and executor the columns
     * share (the cache is written from the executor's threads), and the number and height of its
     * sections, then lays it out and draws it.
     */
    public void setData(LoopLibrary library, Map<String, Bitmap> cache, ThreadPoolExecutor executor, int count, float height)
    {
        loopLibrary = library;
        waveCache = cache;
        waveExecutor = executor;
        sectionCount = count;
        sectionHeight = height;
        // Each section adds at most one 4-float line to each array.
        gridLines = new float[count * 4];
        rectLines = new float[count * 4];
        dataLoaded = true;
        // requestLayout reruns onMeasure so viewWidth follows the new section height.
        requestLayout();
        invalidate();
    }
}
