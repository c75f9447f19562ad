/*
 * Draws a vertical strip of song rows for one song position and turns taps on those rows into
 * listener callbacks. Each draw fills every row, draws separators and marks rows without spans,
 * then overlays each row's cached bitmap. Missing bitmaps are rendered on the executor by
 * SectionRenderTask, which stores them in waveformCache and calls postInvalidate. Touch handling
 * picks the row under ACTION_DOWN, schedules a long press through the handler, and on ACTION_UP
 * reports a click unless a long press fired or the finger moved. Nothing is drawn until isReady is
 * true, and initialize clears it.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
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

public class SongEditorView3 extends View
{
    /**
     * Milliseconds passed to postDelayed before a held press counts as a long press; it is static,
     * so changing it affects every instance.
     */
    public static int LONG_PRESS_DELAY = 400;

    private float rowHeight;
    private float expandedRowHeight;
    private float cornerRadius;

    /**
     * rowPaint fills rows, gridPaint draws the marks on rows without spans, linePaint draws row
     * separators, labelPaint draws loop names only when non-null, and bitmapPaint carries the
     * alpha that dims muted rows.
     */
    Paint rowPaint, gridPaint, linePaint, labelPaint, bitmapPaint;

    private SongEditorListener listener;

    private int lineWidth;
    private int gridSpacing;
    private float touchDownX, touchDownY;

    private int rowCount;
    private boolean offBeat;
    private boolean isReady;
    private int emptyLineCount;

    /**
     * Keyed by loop name and measure; a null value means a render is in flight, a bitmap means it
     * is done. The UI thread and the executor thread both read and write it.
     */
    private Map<String, Bitmap> waveformCache;
    private ThreadPoolExecutor executor;

    private int position;
    private int viewWidth;

    private SongSection section;
    private LoopLibrary songProject;

    private boolean longPressFired = false;
    private boolean scrolled = false;

    /**
     * Stays -1 until the first ACTION_DOWN; ACTION_UP and the long-press runnable both index the
     * section with it.
     */
    private int pressedRow = -1;

    /**
     * Four floats (x0, y0, x1, y1) per line; rowLines is drawn in full, so it must hold exactly
     * rowCount * 4 values, while emptyRowLines is only drawn up to emptyLineCount.
     */
    private float[] rowLines;
    private float[] emptyRowLines;

    final Handler handler = new Handler();

    /**
     * Setting longPressFired makes the following ACTION_UP skip the click, so a press yields
     * either a long press or a click, never both.
     */
    Runnable longPressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            longPressFired = true;

            if (listener != null)
            {
                listener.onEventLongPressed(section.getEvent(pressedRow));
            }
        }
    };

    /**
     * Overrides View.cancelLongPress without calling super; it only removes this view's own
     * pending runnable and leaves longPressFired as it is.
     */
    @Override
    public void cancelLongPress()
    {
        handler.removeCallbacks(longPressRunnable);
    }

    /**
     * For a row whose spans are null, appends a vertical line at x = 0 covering the row. With
     * rowHeight 50, row 2 at top 100 gets the segment (0,100)-(0,150), and emptyLineCount advances
     * by 4.
     */
    private void addGridLine(int rowNum, float top)
    {
        if (section.getSpans(rowNum) == null)
        {
            emptyRowLines[emptyLineCount++] = 0;
            emptyRowLines[emptyLineCount++] = top;
            emptyRowLines[emptyLineCount++] = 0;
            emptyRowLines[emptyLineCount++] = top + rowHeight;
        }
    }

    /**
     * Fills every row and collects line coordinates in one pass, then draws the lines as two
     * batches and the bitmaps last, so bitmaps sit above fills and lines. All rows get the same
     * color because offBeat belongs to the whole view.
     */
    private void drawRows(Canvas canvas)
    {
        int rowNum = 0;
        float top = 0;

        emptyLineCount = 0;

        int rowLineIndex = 0;

        for (int i = 0; i < rowCount; i++)
        {
            // Each row gets a full-width separator at its top edge; no line is added below the
            // last row.
            rowLines[rowLineIndex++] = 0;
            rowLines[rowLineIndex++] = top;
            rowLines[rowLineIndex++] = viewWidth;
            rowLines[rowLineIndex++] = top;

            if (offBeat)
            {
                rowPaint.setColor(ContextCompat.getColor(getContext(), R.color.songoffbeat));
            }
            else
            {
                rowPaint.setColor(ContextCompat.getColor(getContext(), R.color.songonbeat));
            }

            canvas.drawRect(0, top, viewWidth, top + rowHeight, rowPaint);

            addGridLine(rowNum, top);

            top += rowHeight;
            rowNum++;
        }

        // The count argument is a number of floats, so emptyLineCount (always a multiple of 4)
        // limits drawing to the lines added in this pass.
        canvas.drawLines(emptyRowLines, 0, emptyLineCount, gridPaint);
        canvas.drawLines(rowLines, linePaint);

        drawWaveforms(canvas);
    }

    /**
     * For each row with spans there are three cases. A key missing from the cache is marked null
     * and a render is submitted. A null entry schedules a redraw. A bitmap is drawn at the row's
     * top, at alpha 60 when the row is muted and 255 otherwise.
     */
    private void drawWaveforms(Canvas canvas)
    {
        int rowNum = 0;
        float top = 0;

        while (rowNum < rowCount)
        {
            List<LoopSpan> eventSpanList = section.getSpans(rowNum);

            if (eventSpanList != null)
            {
                // Rows that share a loop name and measure share one bitmap; loop "Bass" at measure
                // 3 gives the key "Bass_3".
                String cacheKey = section.getLoopName(rowNum) + "_" + Integer.toString(section.getMeasure(rowNum));

                if (!waveformCache.containsKey(cacheKey))
                {
                    // Once the executor is shutting down, no null marker is stored, so the key
                    // stays absent and every later draw checks again.
                    if (!executor.isTerminating() && !executor.isShutdown())
                    {
                        // A null entry marks the bitmap as being rendered
                        waveformCache.put(cacheKey, null);
                        executor.submit(new SectionRenderTask(eventSpanList, cacheKey, rowNum, section));
                    }
                }
                else
                {
                    try
                    {
                        Bitmap waveBitmap = waveformCache.get(cacheKey);

                        if (waveBitmap != null && !waveBitmap.isRecycled())
                        {
                            if (section.isMuted(rowNum))
                            {
                                bitmapPaint.setAlpha(60);
                            }
                            else
                            {
                                bitmapPaint.setAlpha(255);
                            }

                            canvas.drawBitmap(waveBitmap, 0, top, bitmapPaint);
                        }
                        else if (waveBitmap == null)
                        {
                            // A Handler created here binds to the drawing thread's looper. While
                            // the bitmap is pending, each draw posts another redraw 100 ms later,
                            // so the view polls until the render stores a bitmap or removes the
                            // key.
                            new android.os.Handler().postDelayed(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            SongEditorView3.this.postInvalidate();
                                        }
                                    }, 100);
                        }
                    }
                    catch (NullPointerException e)
                    {
                        String message = "Search22233 Null Pointer Exception position = " + position;
                    }
                }
            }

            top += rowHeight;
            rowNum++;
        }
    }

    /**
     * EXACTLY returns the spec size, AT_MOST returns the smaller of spec size plus vertical
     * padding and the spec size, and UNSPECIFIED returns spec size plus padding. With AT_MOST 600
     * and padding 10 + 10, min(620, 600) gives 600.
     */
    private int measureHeight(final int measureSpec)
    {
        final int specMode = MeasureSpec.getMode(measureSpec);

        /* Determine how much size is available to us given the parent's
         * restrictions and our own desired size specification(s)*/
        final int specSize = MeasureSpec.getSize(measureSpec);

        int size;

        if (specMode == MeasureSpec.EXACTLY)
        {
            /* We were told how big to be, obey */
            size = specSize;
        }
        else
        {
            /* Otherwise, we need actually determine how big we should be by
             * taking account of our desired size and padding.*/

            final int desiredHeight = specSize + getPaddingTop() + getPaddingBottom();

            if (specMode == MeasureSpec.AT_MOST)
            {
                size = Math.min(desiredHeight, specSize);
            }
            else
            {
                size = desiredHeight;
            }
        }

        return size;
    }

    public void initialize(Context c)
    {
        rowHeight = 0;
        rowCount = 0;
        isReady = false;
    }

    public SongEditorView3(Context context)
    {
        super(context);

        initialize(context);
    }

    /**
     * The faded background covers the whole canvas, including space below the last row, before the
     * rows are drawn over it.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (isReady)
        {
            if (offBeat)
            {
                canvas.drawColor(ContextCompat.getColor(getContext(), R.color.fadedsongoffbeat));
            }
            else
            {
                canvas.drawColor(ContextCompat.getColor(getContext(), R.color.fadedsongonbeat));
            }

            drawRows(canvas);
        }
    }

    /**
     * The width comes from the row height, not from the width spec, and viewWidth set here is the
     * width every later draw and render uses. rowHeight 100 gives width 120; with rowHeight 0 and
     * height 500 the width is 600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = measureHeight(heightMeasureSpec);

        if (rowHeight != 0)
        {
            viewWidth = (int) (rowHeight * 1.2f);

            setMeasuredDimension(viewWidth, height);
        }
        else
        {
            viewWidth = (int) (height * 1.2f);

            setMeasuredDimension(viewWidth, height);
        }
    }

    /**
     * Always returns true, so this view consumes every event it receives. The base class still
     * sees the event first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        float eventX = event.getX();
        float eventY = event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            handler.removeCallbacks(longPressRunnable);

            // Expanded rows take no click. A measure of -1 means the row holds no event and is
            // reported as an empty-row click.
            if (!longPressFired && !scrolled)
            {
                if (!section.isExpanded(pressedRow))
                {
                    if (section.getMeasure(pressedRow) == -1)
                    {
                        if (listener != null)
                        {
                            listener.onEmptyRowClicked(position, pressedRow);
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            // The event length goes into the eventPosition argument. The offset is
                            // position minus the row's measure plus its start measure: position
                            // 10, measure 2, start measure 0 gives 8.
                            listener.onEventClicked(section.getEvent(pressedRow), section.getEventLength(pressedRow),
                                    position - section.getMeasure(pressedRow) + section.getStartMeasure(pressedRow), pressedRow);
                        }
                    }
                }
            }
            // Cleared on every ACTION_UP, so the next gesture starts without a stale long-press
            // flag.
            longPressFired = false;
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchDownX = eventX;
            touchDownY = eventY;

            scrolled = false;
            longPressFired = false;
            float top = 0;
            float bottom = 0;

            int rowNum = 0, prevRowNum = 0;

            // Walks rows top to bottom until the touch y falls inside one. With rowHeight 50, y =
            // 120 stops at row 2 (100 < 120 < 150).
            while (rowNum < rowCount)
            {
                // Rows are hit-tested at rowHeight, as they are drawn. The comparisons are strict,
                // so a touch exactly on a boundary matches no row.
                bottom = top + rowHeight;

                if (eventY > top && eventY < bottom)
                    break;

                top = bottom;
                prevRowNum = rowNum++;
            }

            // No row was hit: fall back to the last row checked
            if (rowNum >= rowCount)
            {
                rowNum = prevRowNum;
            }

            pressedRow = rowNum;

            /* Long press only applies to rows that hold an event */
            if (section.getMeasure(pressedRow) != -1)
            {
                // Posted only for rows with an event, so holding an empty row never fires
                // onEventLongPressed.
                handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY);
            }

            // Returning true on ACTION_DOWN makes Android deliver the rest of the gesture to this
            // view.
            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Movement past eight line widths on either axis counts as a scroll; with lineWidth 2
            // the threshold is 16 pixels. A scroll cancels the long press and suppresses the click
            // on ACTION_UP.
            if (Math.abs(touchDownY - eventY) > lineWidth * 8 || Math.abs(touchDownX - eventX) > lineWidth * 8)
            {
                touchDownX = 0;
                touchDownY = 0;

                scrolled = true;

                handler.removeCallbacks(longPressRunnable);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // A cancelled gesture is treated like a scroll, so no click or long press follows it.
            touchDownX = 0;
            touchDownY = 0;

            scrolled = true;

            handler.removeCallbacks(longPressRunnable);
        }

        return true;
    }

    public boolean getIsOffBeat()
    {
        return offBeat;
    }

    /**
     * Only stored; the new color shows on the next draw, since nothing here invalidates the view.
     */
    public void setOffBeat(boolean onOffBeat)
    {
        offBeat = onOffBeat;
    }

    /**
     * The view is not invalidated and the cache is not cleared; cache keys hold only loop name and
     * measure, so bitmaps from an earlier section can be reused.
     */
    public void setSection(SongSection songSection)
    {
        section = songSection;
    }

    public SongSection getSection()
    {
        return section;
    }

    /**
     * Passed to onEmptyRowClicked and used in the event offset given to onEventClicked.
     */
    public void setPosition(int setPosition)
    {
        position = setPosition;
    }

    public int getPosition()
    {
        return position;
    }

    public SongEditorView3(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initialize(context);
    }

    public void setOnSongEditorViewListener(SongEditorListener l)
    {
        listener = l;
    }

    /**
     * onEmptyRowClicked and onEventClicked are called from onTouchEvent; onEventLongPressed is
     * called from the runnable posted on handler.
     */
    public interface SongEditorListener
    {
        void onEmptyRowClicked(int position, int row);

        void onEventLongPressed(SongEventNative event);

        void onEventClicked(SongEventNative event, int eventPosition, int eventOffset, int eventRow);
    }

    /**
     * A user color other than -2 is used as is; otherwise the track type picks a palette color,
     * and unlisted types keep the paint's previous color. Alpha is then forced to 75 in both
     * cases, so track type 3 gives the instrument color at alpha 75.
     */
    private void setTrackPaintColor(Paint paint, int trackPosition, int userColor)
    {
        // -2 means no user color was chosen
        if (userColor != -2)
        {
            paint.setColor(userColor);
        }
        else
        {
            switch (trackPosition)
            {
                case 0:
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.percussion));
                    break;
                case 1:
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.bass));
                    break;
                case 2:
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.synth));
                    break;
                case 3:
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.instrument));
                    break;
                case 4:
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.pad));
                    break;
                case 5:
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.soundfx));
                    break;
                case 6:
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.vocal));
                    break;
                case 11:
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.fx_instr));
                    break;
            }
        }

        paint.setAlpha(75);
    }

    /**
     * Same selection as setTrackPaintColor, plus -1 for the current loop. Only the fill is dropped
     * to alpha 10; the stroke keeps the alpha its color carries.
     */
    private void setRowColors(int position, Paint fillPaint, Paint strokePaint, int userColor)
    {
        // -2 means no user color was chosen
        if (userColor != -2)
        {
            fillPaint.setColor(userColor);
            strokePaint.setColor(userColor);
        }
        else
        {
            switch (position)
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
                case -1:
                    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_loop));
                    strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.current_loop));
                    break;
                case 11:
                    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.fx_instr));
                    strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.fx_instr));
                    break;
            }
        }

        fillPaint.setAlpha(10);
    }

    /**
     * Captures the section and row at submit time and runs on the executor. Exceptions are caught,
     * and the key's null marker is removed so a later draw can try again.
     */
    private class SectionRenderTask implements Callable<Void>
    {
        List<LoopSpan> clips;
        String key;
        int index;
        SongSection section;

        public SectionRenderTask(List<LoopSpan> clipId, String dKey, int pos, SongSection sec)
        {
            clips = clipId;
            key = dKey;
            index = pos;
            section = sec;
        }

        /**
         * Any exception from renderSection leaves the key out of the cache, so the next
         * drawWaveforms call submits a fresh render.
         */
        @Override
        public Void call()
        {
            try
            {
                renderSection(clips, key, index, section);
            }
            catch (Exception e)
            {
                String message = "Search22233 Exception in Callable Draw Wave error = " + e.toString();
                waveformCache.remove(key);
            }

            return null;
        }

        /**
         * Paints onto the row bitmap in three layers: a thin center line, vertical gain bars every
         * 4 pixels, then one polyline per automation track at 2 pixels per sample. lineArray holds
         * four floats per bar, and width is the sample count chosen by renderSection.
         */
        private void drawAutomation(Canvas canvas, int position, int width, int loopSamples, LoopNative loop, SongSection section)
        {
            int lineArrayIndex = 0;
            int[] generatedArray;
            float[] lineArray = new float[width * 4];
            float l1 = -1, t1 = -1;

            Paint linePaint = new Paint();

            linePaint.setAntiAlias(false);
            setTrackPaintColor(linePaint, section.getTrackType(position), section.getTrackColor(position));

            float nextHeight = rowHeight / 2;
            int point = 0;
            float x = 0;

            linePaint.setStrokeWidth(1);
            canvas.drawLine(0, nextHeight, viewWidth, nextHeight, linePaint);

            linePaint.setStrokeWidth(lineWidth * 2);

            int measure = section.getMeasure(position);

            // Each gain value is drawn symmetrically about the center. With rowHeight 100 and a
            // value of 20, the bar spans y 30 to 70.
            generatedArray = loop.getFrameGainsForSection(width, (int) rowHeight - (int) cornerRadius, measure);

            // The loop reads width entries, so a non-empty array must hold at least width values.
            if (generatedArray != null && generatedArray.length != 0)
            {
                float centerHeight = rowHeight / 2;

                x = 0;

                for (point = 0; point < width; point++)
                {
                    lineArray[lineArrayIndex++] = x;
                    lineArray[lineArrayIndex++] = centerHeight + generatedArray[point];
                    lineArray[lineArrayIndex++] = x;
                    lineArray[lineArrayIndex++] = centerHeight - generatedArray[point];

                    // The 4-pixel step matches the bitmap width of loopSamples * 4 set in
                    // renderSection.
                    x += 4;
                }

                canvas.drawLines(lineArray, linePaint);
            }

            int automationTrackCount = loop.GetAutomationTrackCount();

            if (automationTrackCount > 0)
            {
                linePaint.setStrokeWidth(lineWidth * 1.5f);
                linePaint.setAntiAlias(true);
                linePaint.setColor(ContextCompat.getColor(getContext(), R.color.automation));

                int samplesPerPixelLine = 2;

                // Automation uses half the view width in samples. viewWidth 120 gives 60, so
                // loopSamples is capped at 60 and then becomes 61, and points every 2 pixels span
                // 0 to 120.
                int samplesAutomation = (int) Math.ceil(viewWidth / 2.0);

                if (samplesAutomation < loopSamples)
                {
                    loopSamples = samplesAutomation;
                }

                loopSamples += 1;

                lineArray = new float[loopSamples * 4];

                int prevPixel;

                int pixelPadding = lineWidth * 2;
                l1 = -1;
                t1 = -1;

                prevPixel = 0;
                point = 0;

                boolean startProcessed, endProcessed;

                // startProcessed marks the loop's first measure and endProcessed its last, so only
                // those columns trim the polyline at the padded edges.
                startProcessed = measure == 0;
                endProcessed = measure + 1 == loop.getLoopMeasures();

                for (int track = 0; track < automationTrackCount; track++)
                {
                    lineArrayIndex = 0;
                    // Values are flipped so larger values sit higher: y = rowHeight - padding -
                    // value. With rowHeight 100 and lineWidth 2 the padding is 4, so a value of 0
                    // lands at y 96.
                    generatedArray = loop.GetAutomationForSection(loopSamples, (int) rowHeight - pixelPadding * 2, measure, track, cornerRadius / 3.14f);

                    if (generatedArray != null && generatedArray.length != 0)
                    {
                        l1 = -1;
                        t1 = -1;

                        prevPixel = 0;
                        point = 0;

                        while (point < loopSamples)
                        {
                            float offset = rowHeight - pixelPadding - generatedArray[point];
                            float nextPoint = prevPixel;

                            // In the first measure, points left of the padding become -1, so no
                            // segment starts there. With padding 4, x = 0 and 2 are dropped, x = 4
                            // becomes the first point, and the first segment runs from 4 to 6.
                            if (startProcessed)
                            {
                                if (nextPoint < pixelPadding)
                                {
                                    nextPoint = -1;
                                }
                                else
                                {
                                    nextPoint = prevPixel;
                                }
                            }
                            else if (endProcessed)
                            {
                                nextPoint = prevPixel;

                                // In the last measure, a point past viewWidth - padding clears l1,
                                // so no segment is drawn to it; with viewWidth 120 and padding 4,
                                // that is every x above 116.
                                if (nextPoint > viewWidth - pixelPadding)
                                {
                                    l1 = -1;
                                }
                            }
                            else
                            {
                                nextPoint = prevPixel;
                            }

                            // -1 marks a point that starts no segment
                            if (l1 != -1)
                            {
                                lineArray[lineArrayIndex++] = l1;
                                lineArray[lineArrayIndex++] = t1;
                                lineArray[lineArrayIndex++] = nextPoint;
                                lineArray[lineArrayIndex++] = offset;
                            }

                            l1 = nextPoint;
                            t1 = offset;

                            point++;

                            prevPixel += samplesPerPixelLine;
                        }

                        canvas.drawLines(lineArray, linePaint);
                    }
                }
            }
        }

        /**
         * Resolves the row's loop by name, falling back to the current loop when enabled. It then
         * builds a bitmap of (min(waveBmpSize, ceil(viewWidth / 4)) + 1) * 4 pixels by rowHeight;
         * viewWidth 120 gives 31 samples and 124 pixels. Layers are drawn in order: automation,
         * the rounded body, note lines, the label. The bitmap then goes into the cache and the
         * view is invalidated from this worker thread.
         */
        private void renderSection(List<LoopSpan> clips, String key, int index, SongSection section)
        {
            LoopNative loop = null;

            String loopName = section.getLoopName(index);
            loop = songProject.findLoop(loopName);

            // When neither lookup finds a loop, the first use of loop below throws, and call()
            // drops the cache key so a later draw retries.
            if (loop == null)
            {
                if (songProject.currentLoopEnabled)
                {
                    loop = songProject.getCurrentLoop();
                }
            }

            RectF rect = new RectF();
            Rect textBounds = new Rect();
            int waveBmpSize = loop.getWaveBmpSize();
            int loopSamples = waveBmpSize;
            int width = (int) Math.ceil(viewWidth / 4.0);

            if (width < loopSamples)
            {
                loopSamples = width;
            }

            loopSamples += 1;

            Bitmap bitmap = Bitmap.createBitmap(loopSamples * 4, (int) rowHeight, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bitmap);

            float widthRatio, heightRatio;

            if (!section.isCurrentLoop(index))
            {
                // Gain and automation are drawn only for loops other than the current loop, only
                // in rows taller than four grid spacings, and only when the loop has a wave
                // buffer.
                if (rowHeight > gridSpacing * 4)
                {
                    if (loop.HasWaveBuf())
                    {
                        drawAutomation(c, index, loopSamples, waveBmpSize, loop, section);
                    }
                }
            }

            // Pixels per semitone between the lowest and highest note; Math.max keeps the divisor
            // at least 1. Notes 60 to 72 in a 100-pixel row give about 8.33.
            heightRatio = rowHeight / (float) Math.max(1, section.getHighestNote(index) - section.getLowestNote(index));

            float lineStroke;

            // Stroke is heightRatio clamped to between lineWidth and three lineWidths; with
            // lineWidth 2, a ratio of 8.33 gives 6 and a ratio of 1 gives 2.
            if (heightRatio < lineWidth * 3)
            {
                lineStroke = heightRatio;
            }
            else
            {
                lineStroke = lineWidth * 3;
            }

            if (lineStroke < lineWidth)
            {
                lineStroke = lineWidth;
            }

            widthRatio = viewWidth / (section.getEndTick() - section.getStartTick());

            float y = 0;
            float localOffset = (float) section.getLowestNote(index);

            float[] lineArray = new float[clips.size() * 4];

            int lineIndex = 0;

            for (LoopSpan e : clips)
            {
                // Each span becomes a horizontal segment at its note's height, lowest note at y 0,
                // with x scaled from ticks by widthRatio and the start moved right by 1 pixel.
                lineArray[lineIndex++] = 1 + (float) e.start * widthRatio;
                lineArray[lineIndex++] = y + (float) (e.note - localOffset) * heightRatio;
                lineArray[lineIndex++] = (float) e.end * widthRatio;
                lineArray[lineIndex++] = y + (float) (e.note - localOffset) * heightRatio;
            }

            Paint canvasPaint = new Paint(rowPaint);
            canvasPaint.setColor(ContextCompat.getColor(getContext(), R.color.morefadedblue));

            Paint paint = new Paint();

            paint.setAntiAlias(true);

            paint.setColor(ContextCompat.getColor(getContext(), R.color.black));

            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(lineWidth);

            float margin = lineWidth / 2f;

            // Current-loop rows pass -1 and -2, which selects the current_loop color regardless of
            // track type or user color.
            int position = section.isCurrentLoop(index) ? -1 : section.getTrackType(index);
            int userColor = section.isCurrentLoop(index) ? -2 : section.getTrackColor(index);

            setRowColors(position, canvasPaint, paint, userColor);

            paint.setStrokeWidth(margin);

            // A single-measure event gets a closed rounded rectangle, inset by margin horizontally
            // and lineWidth vertically.
            if (section.isSingleMeasure(index))
            {
                rect.set(margin, lineWidth, viewWidth - margin, rowHeight - lineWidth);
                c.drawRoundRect(rect, cornerRadius, cornerRadius, canvasPaint);
                c.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
            else
            {
                // Rounded left end, body runs past the right edge
                if (!section.continuesFromLeft(index))
                {
                    // The rectangle runs three grid spacings past viewWidth, so only its left
                    // corners stay inside the drawn width and the body reads as continuing right.
                    rect.set(margin, lineWidth, viewWidth + gridSpacing * 3, rowHeight - lineWidth);
                    c.drawRoundRect(rect, cornerRadius, cornerRadius, canvasPaint);
                    c.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                }

                // Rounded right end, body runs past the left edge
                if (!section.continuesToRight(index))
                {
                    rect.set(-gridSpacing * 3, lineWidth, viewWidth - margin, rowHeight - lineWidth);
                    c.drawRoundRect(rect, cornerRadius, cornerRadius, canvasPaint);
                    c.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                }

                // A middle column gets a flat fill with only top and bottom border lines, joining
                // its neighbors without corners.
                if (section.continuesToRight(index) && section.continuesFromLeft(index))
                {
                    c.drawRect(0, lineWidth, viewWidth, rowHeight - margin, canvasPaint);
                    c.drawLine(0, lineWidth, viewWidth, lineWidth, paint);
                    c.drawLine(0, rowHeight - lineWidth, viewWidth, rowHeight - lineWidth, paint);
                }
            }

            paint.setStrokeWidth(lineStroke);
            c.drawLines(lineArray, paint);

            // Labels need a label paint and a row taller than five grid spacings, and are drawn
            // only in the event's first three columns.
            if (labelPaint != null && rowHeight > gridSpacing * 5)
            {
                int eventDuration = section.getMeasure(index) - section.getStartMeasure(index);
                SongEventNative se = section.getEvent(index);

                if (eventDuration < 3 && se != null)
                {
                    LoopNative score = se.getLoop();

                    if (score != null)
                    {
                        String name = "";

                        if (score.getIsCurrentLoop())
                        {
                            name = getContext().getString(R.string.current_loop);
                        }
                        else
                        {
                            name = score.getLoopName();
                        }

                        float shiftPixels = lineWidth * 2;

                        // Moving x left by viewWidth per column already covered lets each column
                        // draw its slice of one label that starts in the event's first column.
                        // viewWidth 120, eventDuration 1 and lineWidth 2 give -120 + 4 + 2 = -114.
                        float currentX = -viewWidth * eventDuration;

                        currentX += shiftPixels;
                        currentX += lineWidth;

                        float boundsMax = viewWidth / 5f;
                        // The space for the label is the event length in columns, capped at three,
                        // minus the shift on both sides; length 2 with viewWidth 120 gives 240 - 8
                        // = 232.
                        int bounds = section.getEventLength(index) * viewWidth;

                        if (bounds > viewWidth * 3)
                        {
                            bounds = viewWidth * 3;
                        }

                        bounds -= shiftPixels * 2;

                        labelPaint.setTextSize(boundsMax);
                        labelPaint.getTextBounds(name, 0, name.length(), textBounds);

                        int min = 16;

                        // Shorten the name and shrink the text until it fits
                        while (textBounds.width() > bounds)
                        {
                            if (name.length() > min)
                            {
                                name = name.substring(0, min - 5) + "...";
                            }

                            boundsMax -= 2;
                            min--;

                            labelPaint.setTextSize(boundsMax);
                            labelPaint.getTextBounds(name, 0, name.length(), textBounds);
                        }

                        // Column 0 always draws the label. Columns 1 and 2 draw it only when the
                        // text reaches past the columns before them, as with 150-pixel text and
                        // viewWidth 120 in column 1.
                        if (eventDuration == 0
                                || (eventDuration == 1 && textBounds.width() > (viewWidth))
                                || (eventDuration == 2 && textBounds.width() > (viewWidth * 2)))
                        {
                            // Negating the ascent puts the top of the glyphs about shiftPixels +
                            // lineWidth below the bitmap's top edge.
                            c.drawText(name, currentX, labelPaint.ascent()
                                    * -1.0f + shiftPixels + lineWidth, labelPaint);
                        }
                    }
                }
            }

            // Replaces the null marker, so the next drawWaveforms draws this bitmap instead of
            // polling again.
            waveformCache.put(key, bitmap);

            SongEditorView3.this.postInvalidate();
        }
    }
}
