/*
 * Draws one vertical column of song rows and turns touches on those rows into tap, drag and
 * long-press callbacks. onMeasure fixes the width at 1.2 times the row height, or 1.2 times the
 * measured height while rowHeight is 0. onDraw paints a background, and drawRows then paints each
 * row. A row that holds a song event gets a coloured block, its span lines, an optional waveform
 * and automation bitmap, and a label. An empty row adds a left-edge segment to gridLines. The
 * shared Paint objects are recoloured by setColor for each row, so every row's drawing depends on
 * setColor running first. onTouchEvent records the row hit on ACTION_DOWN and decides what to
 * report on ACTION_UP, with a Handler-posted runnable standing in for long press.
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

public class SongEditorView extends View {

    /**
     * Delay in milliseconds before a held touch on an event row counts as a long press; it is
     * static, so one value applies to every instance.
     */
    public static int longPressTimeout = 600;
    public interface OnSongEditorViewListener {
        void onRowTapped(int position, int row);
        void onSongEventSelected(SongEventNative songEventNative);
        /**
         * Also fired for a plain tap on an event row, passing the event's length, the computed
         * target row and the tapped row index.
         */
        void onSongEventDragged(SongEventNative event, int length, int eventPosition, int row);
    }

    /**
     * Set by longPressRunnable so the ACTION_UP that follows a long press does not also report a
     * tap; cleared on ACTION_UP and ACTION_CANCEL.
     */
    private boolean longPressFired = false;
    private boolean touchMoved = false;
    /**
     * Row chosen by the last ACTION_DOWN; it stays -1 until the first touch.
     */
    private int selectedIndex = -1;
    private float touchX;
    private float touchY;

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so
     * longPressRunnable runs on that thread.
     */
    final Handler handler = new Handler();
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if no ACTION_UP, ACTION_CANCEL or large ACTION_MOVE removed it first; it
            // reports the event of the row picked on ACTION_DOWN.
            longPressFired = true;
            if (listener != null) {
                listener.onSongEventSelected(section.getSongEvent(selectedIndex));
            }
        }
    };


    /**
     * These paints are shared by all rows; setColor overwrites fill, outline and wave colours
     * before each event row is drawn.
     */
    Paint beatPaint = null, highlightPaint = null, wavePaint = null, outlinePaint = null, fillPaint = null, textPaint = null,
            borderPaint = null, backgroundPaint = null, gridPaint = null, automationPaint = null;

    /**
     * Write cursor into gridLines, advanced by 4 for each empty row and reset at the start of
     * every drawRows pass.
     */
    private int vertexCount;
    /**
     * Set in onMeasure and used as the drawing width everywhere else.
     */
    private int viewWidth;

    private SongSection section;
    private int position;

    private OnSongEditorViewListener listener;
    /**
     * Receives 4 floats per row (a horizontal line at the top of each row), so it must hold at
     * least rowCount * 4 entries.
     */
    private float[] gridPoints;
    /**
     * Receives a vertical left-edge segment for each row that has no spans.
     */
    private float[] gridLines;
    /**
     * Scratch buffer that drawWaveform reallocates for the waveform and again for automation.
     */
    private float[] wavePoints;
    /**
     * 5dp in pixels, used as a threshold for the row height and as the off-screen overhang of
     * rounded blocks.
     */
    private int minSpacing;
    /**
     * 1dp in pixels; most stroke widths, margins and the touch-slop distance are multiples of it.
     */
    private int strokeUnit;
    private int rowCount;
    /**
     * Height given to every row by drawRows and by the ACTION_DOWN hit test; it also drives
     * onMeasure once it is non-zero.
     */
    private float rowHeight;
    private float collapsedRowHeight;
    private float cornerRadius;

    /**
     * onDraw paints nothing while this is false; initPaints clears it.
     */
    private boolean hasData;
    private Rect textBounds;
    private RectF rect;
    private LoopLibrary loopSource;
    /**
     * Selects the shading for the whole column: the background colour in onDraw and the row fill
     * colour in drawRows.
     */
    private boolean offBeat;
    /**
     * Rendered waveform and automation bitmaps keyed by loop key plus "_" plus measure, so the
     * same measure of a loop is rendered once and then reused.
     */
    private Map<String, Bitmap> bitmapCache;


    //draw measure lines and waveform data
    private void drawRows(Canvas canvas) {
        // pointCount indexes gridPoints from zero on each pass, and vertexCount is reset here
        // because drawRow appends to gridLines through it.
        int pointCount = 0;
        vertexCount = 0;
        float yPos = 0;

        // Each row is filled and drawn before the grid and border lines are stroked after the
        // loop, so those lines sit on top of every row's fill.
        for(int i = 0; i < rowCount;i++) {

            gridPoints[pointCount++] = 0f;
            gridPoints[pointCount++] = yPos;
            gridPoints[pointCount++] = viewWidth;
            gridPoints[pointCount++] = yPos;

            // The same beat colour is used for every row, because offBeat belongs to the whole
            // column.
            if (offBeat) {
                beatPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.songoffbeat));
            } else {
                beatPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.songonbeat));
            }

            //draw fill
            canvas.drawRect(0, yPos, viewWidth, yPos + rowHeight, beatPaint);

            // drawRow either paints event content or appends the row's left-edge segment to
            // gridLines at vertexCount.
            drawRow(canvas, i, yPos, gridLines);

            yPos += rowHeight;
        }

        //draw grid lines
        canvas.drawLines(gridLines, gridPaint);

        //draw row borders
        canvas.drawLines(gridPoints, borderPaint);

    }


    /**
     * Draws one row at yPos: a row with spans becomes an event block, and a row without spans only
     * records a grid segment.
     */
    private void drawRow(Canvas canvas, int rowNum, float yPos, float[] gridLines) {

        List<LoopSpan> spans = section.getSpans(rowNum);

        if (spans != null) {
            // The current loop uses colour case -1 and skips the waveform; other rows use their
            // colour category.
            setColor(section.isCurrentLoop(rowNum)? -1 : section.getColorType(rowNum));

            // Waveforms are drawn only when the row is more than 4 * minSpacing tall (over 20dp).
            if (!section.isCurrentLoop(rowNum) && rowHeight > minSpacing * 4) {
                //don't waste time drawing waveforms if we have no space to render.
                drawWaveform(canvas, rowNum, yPos);
            }

            // ps is the vertical pixels per beat within the row; for example, 120 pixels over 4
            // beats gives 30.
            float ps = rowHeight / (section.getEndBeat(rowNum) - section.getStartBeat(rowNum));
            // The span stroke is clamped to between strokeUnit and 3 * strokeUnit; with ps 30 and
            // strokeUnit 3 it becomes 9.
            float strokeWidth = ps < strokeUnit * 3? ps : strokeUnit * 3;

            if (strokeWidth < strokeUnit) {
                strokeWidth = strokeUnit;
            }


            // Spans are placed vertically relative to the row's first beat.
            int beatOffset = section.getStartBeat(rowNum);

            //number of pixels per beat
            float cellPercentage = viewWidth / (section.getEndStep() - section.getStartStep());

            // Each span becomes one horizontal line, so 4 floats per span.
            float[] points = new float[spans.size() * 4];
            int count = 0;
            for(LoopSpan span : spans) {
                // X comes from span start and end scaled by cellPercentage, and the start is
                // nudged right by 1 pixel; y sits at the span's beat within the row.
                points[count++] = (float) (span.start * cellPercentage + 1);
                points[count++] = yPos + (span.beat - beatOffset) * ps;
                points[count++] = (float) (span.end * cellPercentage);
                points[count++] = yPos + (span.beat - beatOffset) * ps;
            }

            // Half a stroke inset keeps the outline inside the view edges.
            float pixelOffset = strokeUnit / 2f;

            outlinePaint.setStrokeWidth(pixelOffset);
            // A single-cell event is drawn as a complete rounded block inside this view.
            if (section.isSingleCell(rowNum)) {
                rect.set(pixelOffset, yPos + strokeUnit, viewWidth - pixelOffset, yPos + rowHeight - strokeUnit);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, outlinePaint);
            }
            else {
                if (!section.hasPrevious(rowNum)) {
                    // The first cell of a multi-cell event runs 3 * minSpacing past the right
                    // edge, so its right corners fall outside the view and only the left end looks
                    // rounded.
                    rect.set(pixelOffset, yPos + strokeUnit, viewWidth + minSpacing * 3, yPos + rowHeight - strokeUnit);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, outlinePaint);
                }
                if (!section.hasNext(rowNum)) {
                    // The last cell mirrors this, extending off the left edge so only its right
                    // end is rounded.
                    rect.set(-1 * minSpacing * 3, yPos + strokeUnit, viewWidth - pixelOffset, yPos + rowHeight - strokeUnit);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, outlinePaint);
                }
                // Middle cells get a plain fill with top and bottom lines, so joined views read as
                // one continuous block.
                if (section.hasNext(rowNum) && section.hasPrevious(rowNum)) {
                    canvas.drawRect(0, yPos + strokeUnit, viewWidth, yPos + rowHeight - pixelOffset, fillPaint);
                    canvas.drawLine(0, yPos + strokeUnit, viewWidth, yPos + strokeUnit, outlinePaint);
                    canvas.drawLine(0, yPos + rowHeight - strokeUnit, viewWidth, yPos + rowHeight - strokeUnit, outlinePaint);
                }
            }

            //draw loop data
            outlinePaint.setStrokeWidth(strokeWidth);

            // The span lines are drawn after the block so they show over its fill and outline.
            canvas.drawLines(points, outlinePaint);

            // Labels are attempted only when the row is more than 5 * minSpacing tall.
            if (rowHeight > minSpacing * 5) {
                // rows is how far this cell lies from the event's first measure; only offsets 0, 1
                // and 2 may show the label.
                int rows = section.getMeasure(rowNum) - section.getFirstMeasure(rowNum);
                SongEventNative songEvent = section.getSongEvent(rowNum);

                if (rows < 3 && songEvent != null) {
                    LoopNative l = songEvent.getLoop();
                    if (l != null) {
                        String text;
                        // The current loop shows a fixed string resource instead of its loop name.
                        if ( l.getIsCurrentLoop()) {
                            text = getContext().getString(R.string.current_loop);
                        } else {
                            text = l.getLoopName();
                        }

                        // The text is shifted left by one view width per offset so that its copies
                        // in neighbouring cells line up; for example, with strokeUnit 2, viewWidth
                        // 100 and rows 1 it gives 6 - 100 = -94.
                        int leftOffset = (strokeUnit * 2) - (viewWidth * (rows)) + strokeUnit;

                        // Both branches give viewWidth / 5, so the starting size is a fifth of the
                        // width.
                        float size = rows > 2 ? (float) viewWidth / 5f : (float) viewWidth / 5f;

                        //calculate right bounds
                        int endRows = section.getEventLength(rowNum) * viewWidth;
                        // The available width is the event length in view widths, capped at three;
                        // for example, length 2 with viewWidth 100 gives 200.
                        int rightBound = endRows > (viewWidth * 3) ? (viewWidth * 3) : endRows;
                        // Then 4 * strokeUnit is taken off for margins, so 200 with strokeUnit 2
                        // becomes 192.
                        rightBound = rightBound - ((strokeUnit * 2) * 2);

                        // Text bounds are measured at the starting size before any fitting.
                        textPaint.setTextSize(size);
                        textPaint.getTextBounds(text, 0, text.length(), textBounds);

                        //check if we need to resize potentially
                        int minAllow = 16;
                        // Each pass shrinks the size by 2 and minAllow by 1 until the text fits
                        // rightBound.
                        while (textBounds.width() > rightBound) {
                            //shrink the text by 2 pixels & chop a bit of text if necessary

                            if (text.length() > minAllow) {
                                // Text longer than minAllow is cut to minAllow - 5 characters plus
                                // "..."; for example, a 30-character name first becomes 11
                                // characters plus "..." (14 in all), which is not longer than the
                                // next minAllow of 15, so later passes only shrink the size.
                                text = text.substring(0, minAllow - 5);
                                text = text + "...";
                            }
                            size = size - 2;
                            minAllow--;
                            textPaint.setTextSize(size);
                            textPaint.getTextBounds(text, 0, text.length(), textBounds);
                        }

                        //draw text
                        boolean shouldDraw = false;
                        // The first cell always draws the label; later cells draw it only when the
                        // text is wide enough to reach them.
                        if (rows == 0) {
                            shouldDraw = true;
                        } else {
                            // For example, at offset 1 the text is drawn only if it is wider than
                            // one view width.
                            if (rows == 1 && textBounds.width() > viewWidth) {
                                shouldDraw = true;
                            } else if (rows == 2 && textBounds.width() > (viewWidth * 2)) {
                                shouldDraw = true;
                            }
                        }

                        if (shouldDraw) {
                            // ascent() is negative, so negating it gives the distance from the top
                            // of the text to its baseline.
                            float topOffset = textPaint.ascent() * -1f;
                            // The baseline ends up 3 * strokeUnit below the row top plus the
                            // ascent, so the text's top sits just inside the block.
                            canvas.drawText(text, leftOffset, yPos + topOffset + (strokeUnit * 2) + strokeUnit, textPaint);
                        }
                    }
                }
            }

        }
        else {


            // A row with no spans adds a vertical segment at x = 0 spanning the row's height,
            // which drawRows strokes with gridPaint after all rows are drawn.
            int index = vertexCount;
            gridLines[index] = 0f;
            vertexCount += 1;

            index = vertexCount;
            gridLines[index] = yPos;
            vertexCount += 1;

            index = vertexCount;
            gridLines[index] = 0f;
            vertexCount += 1;

            index = vertexCount;
            gridLines[index] = yPos + rowHeight;
            vertexCount += 1;
        }
    }

    /**
     * Draws a centre line, then draws the cached or newly built bitmap holding the waveform and
     * automation for this row's loop measure.
     */
    private void drawWaveform(Canvas canvas, int rowNum, float yPos) {
        //get waveform data

        LoopNative theLoop = loopSource.getLoop(section.getLoopKey(rowNum));
        if (theLoop != null) {
            // Nothing is drawn unless the loop has a wave buffer, and this includes automation.
            if (theLoop.HasWaveBuf()) {
                // The key combines loop key and measure, so each measure of a loop has its own
                // bitmap.
                String key = section.getLoopKey(rowNum) + "_" + Integer.toString(section.getMeasure(rowNum));
                float cellCenter = yPos + rowHeight / 2f;

                // The centre line goes straight onto the view canvas on every draw, so it is not
                // part of the cached bitmap.
                wavePaint.setStrokeWidth(1);
                //draw middle line
                canvas.drawLine(0, cellCenter, viewWidth, cellCenter, wavePaint);

                wavePaint.setStrokeWidth(2);

                if (bitmapCache.containsKey(key)) {
                    // The cached bitmap is drawn at the row's top and is not rebuilt.
                    canvas.drawBitmap(bitmapCache.get(key),0, yPos, null);
                } else {
                    int looptotal = theLoop.getWaveBmpSize();
                    // The waveform uses one vertical line every 4 pixels.
                    final int factor = 4;
                    // For example, viewWidth 130 gives ceil(32.5) = 33 points; this is capped at
                    // the loop's wave size and then raised by 1, giving 34.
                    int numPoints = (int) Math.ceil((double) viewWidth / (double) factor);
                    numPoints = numPoints >= looptotal ? looptotal : numPoints;

                    //draw one extra point
                    numPoints++;

                    wavePoints = new float[numPoints * 4];


                    // The bitmap is numPoints * 4 pixels wide (136 in that example), so it covers
                    // the extra point at x = 132; ARGB_4444 uses 2 bytes per pixel.
                    Bitmap waveBitmap = Bitmap.createBitmap(numPoints * 4, (int) rowHeight, Bitmap.Config.ARGB_4444);
                    Canvas waveCanvas = new Canvas(waveBitmap);


                    int measureFraction = section.getMeasure(rowNum);


                    // The gains are requested for numPoints columns within rowHeight for this
                    // measure; index i must exist for every i below numPoints.
                    int[] frameGains = theLoop.getFrameGainsForSection(numPoints, (int) rowHeight, measureFraction);


                    // With no gain data the waveform is skipped, but automation is still drawn.
                    if (frameGains != null && frameGains.length != 0) {
                        //fill buffer with coordinates
                        cellCenter = rowHeight / 2f;

                        int loc = 0;
                        int startX = 0;
                        for (int i = 0; i < numPoints; i++) {

                            // Each point is a vertical line from centre + gain to centre - gain at
                            // x = i * 4.
                            wavePoints[loc++] = startX;
                            wavePoints[loc++] = cellCenter + frameGains[i];
                            wavePoints[loc++] = startX;
                            wavePoints[loc++] = cellCenter - frameGains[i];
                            startX += factor;
                        }

                        //draw waveform record
                        waveCanvas.drawLines(wavePoints, wavePaint);
                    }


                    int trackCount = theLoop.GetAutomationTrackCount();
                    if (trackCount > 0) {
                        // Automation is sampled every 2 pixels, twice as densely as the waveform,
                        // using the same cap and extra point.
                        int autostepFactor = 2;
                        int autoPoints = (int) Math.ceil((double) viewWidth / (double) autostepFactor);
                        autoPoints = autoPoints >= looptotal ? looptotal : autoPoints;

                        //draw one extra point
                        autoPoints++;

                        // Each segment joins the previous point to the current one, so 4 floats
                        // per point are enough.
                        wavePoints = new float[autoPoints * 4];

                        // start is a margin of 2 * strokeUnit, kept at the bottom, at the top and
                        // at the ends of the loop.
                        int start = strokeUnit * 2;
                        // The margin at the left applies only in the loop's first measure, and the
                        // margin at the right only in its last measure.
                        boolean drawStart = measureFraction == 0;
                        boolean drawEnd = measureFraction + 1 == theLoop.getLoopMeasures();
                        for (int x = 0; x < trackCount; x++) {
                            // Values are requested for a height of rowHeight minus both margins,
                            // so they fit inside the row.
                            int[] autoFrameGains = theLoop.GetAutomationForSection(autoPoints, (int) rowHeight - start * 2, measureFraction, x, cornerRadius / 3.14f);
                            if (autoFrameGains != null && autoFrameGains.length != 0) {
                                //fill buffer with coordinates

                                int loc = 0;
                                int startX = 0;
                                // -1 marks "no previous point", so the first sample starts a line
                                // instead of drawing one.
                                float lastX = -1f; float lastY = -1f;
                                for (int y = 0; y < autoPoints; y++) {

                                    // Gains grow upward from the bottom margin: gain 0 lands at
                                    // rowHeight - start.
                                    float newY = rowHeight - start - autoFrameGains[y];
                                    float newX = startX;

                                    if (drawStart) {
                                        // In the first measure, points left of start are set to x
                                        // = -1; that suppresses the next segment, so the line
                                        // begins at the first x that is at least start.
                                        if (newX < start)  newX = -1;
                                    } else if (drawEnd) {
                                        // In the last measure, once x passes viewWidth - start the
                                        // previous point is cleared, so no segment is drawn past
                                        // that edge.
                                        if (newX > viewWidth - start)  lastX = -1;
                                    }
                                    if (lastX != -1) {
                                        wavePoints[loc++] = lastX;
                                        wavePoints[loc++] = lastY;
                                        wavePoints[loc++] = newX;
                                        wavePoints[loc++] = newY;
                                    }

                                    lastY = newY;
                                    lastX = newX;
                                    startX += autostepFactor;
                                }

                                //draw automation line
                                waveCanvas.drawLines(wavePoints, automationPaint);
                            }
                        }

                    }

                    // The bitmap is stored before drawing, so later frames for the same key take
                    // the cached branch.
                    bitmapCache.put(key, waveBitmap);

                    canvas.drawBitmap(waveBitmap, 0, yPos, null);
                }
            }
        }
    }

    /**
     * EXACTLY returns the spec size; otherwise padding is added, and AT_MOST caps the result back
     * to the spec size, so 400 with 10 + 10 padding stays 400 while UNSPECIFIED gives 420.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        if (specMode != MeasureSpec.EXACTLY) {
            result = specSize + getPaddingTop() + getPaddingBottom();

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }


    /**
     * This follows the same rules as measureHeight, using left and right padding.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;


        if (specMode != MeasureSpec.EXACTLY) {
            result = specSize + getPaddingLeft() + getPaddingRight();

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }


    /**
     * Colours fill, outline and wave paints by category number; values with no case keep the
     * previous colours but still get the alpha below.
     */
    private void setColor(int colorVal){
        switch(colorVal) {
            case 0:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.percussion));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.percussion));

                wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.percussion));
                break;
            case 1:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.bass));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.bass));

                wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.bass));
                break;
            case 2:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.synth));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.synth));

                wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.synth));
                break;
            case 3:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.instrument));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.instrument));

                wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.instrument));
                break;
            case 4:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.pad));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.pad));

                wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.pad));
                break;
            case 5:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.soundfx));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.soundfx));

                wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.soundfx));
                break;
            case 6:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.vocal));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.vocal));

                wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.vocal));
                break;
            case 11:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.fx_instr));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.fx_instr));

                wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.fx_instr));
                break;
            // The current loop changes fill and outline only, and the wave paint keeps its
            // previous colour.
            case -1:
                fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.current_loop));
                outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.current_loop));
                break;

        }
        // setColor on a Paint replaces its alpha, so these alphas must be applied after the
        // switch: a very faint fill and a half-faded waveform.
        fillPaint.setAlpha(10);
        wavePaint.setAlpha(50);
    }


    public SongEditorView(Context context) {
        super(context);

        initPaints(context);
    }

    public SongEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }


    @Override
    public void cancelLongPress() {
        handler.removeCallbacks(longPressRunnable);
    }

    public boolean getIsOffBeat() { return offBeat; }

    public int getPosition() {
        return position;
    }

    public SongSection getSection() {
        return section;
    }

    /**
     * Resets row state, installs an empty SongSection, and builds every Paint, the font and the
     * reusable rects; it runs from both constructors.
     */
    public void initPaints(Context context) {

        rowCount = 0;
        rowHeight = 0f;
        hasData = false;

        section = new SongSection();

        // The int cast truncates, so on displays with a density below 1.0 strokeUnit becomes 0 and
        // every multiple of it collapses.
        minSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, this.getResources().getDisplayMetrics());
        strokeUnit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, this.getResources().getDisplayMetrics());

        beatPaint = new Paint();
        beatPaint.setAntiAlias(false);
        beatPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.offbeat));
        beatPaint.setStrokeWidth(strokeUnit);
        beatPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        gridPaint = new Paint();
        // Paint.set copies beatPaint's settings, so gridPaint and fillPaint start with its
        // anti-alias setting and stroke width.
        gridPaint.set(beatPaint);
        gridPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.set(beatPaint);
        fillPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.morefadedblue));

        wavePaint = new Paint();
        wavePaint.setAntiAlias(false);
        wavePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.blue));
        wavePaint.setStrokeWidth(1);
        wavePaint.setAlpha(140);

        automationPaint = new Paint();
        automationPaint.setAntiAlias(true);
        automationPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.automation));
        automationPaint.setStrokeWidth(2);
        automationPaint.setAlpha(140);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.black));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeUnit);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(false);
        borderPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.black));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeUnit);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(false);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(strokeUnit);
        highlightPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.lightgreen));
        highlightPaint.setAlpha(155);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.fadedblack));

        // The font is loaded from app assets on every construction.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");

        textPaint = new Paint();
        textPaint.setStrokeWidth(strokeUnit);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTypeface(font);

        // rect and textBounds are reused by every drawRow call to avoid allocating during drawing.
        rect = new RectF();
        textBounds = new Rect();
    }

    /**
     * Fills the background according to offBeat and then draws the rows, but only once hasData is
     * set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasData) {

            if (offBeat) {
                //draw off beat BG color
                canvas.drawColor(ContextCompat.getColor(this.getContext(), R.color.fadedsongoffbeat));
            } else {
                //draw on beat BG color
                canvas.drawColor(ContextCompat.getColor(this.getContext(), R.color.fadedsongonbeat));
            }

            drawRows(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The width is tied to the row height so each cell keeps a 1.2 : 1 shape; the height follows
     * the spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimensions set by the superclass are replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = measureWidth(widthMeasureSpec);
        int desiredHeight = measureHeight(heightMeasureSpec);

        if (rowHeight != 0f) {
            // For example, rowHeight 100 gives a width of 120, regardless of the width spec.
            viewWidth = (int) (rowHeight * 1.2f);
            setMeasuredDimension(viewWidth, desiredHeight);
        }
        else {
            // Before the rows are sized, the height is used instead: 500 gives a width of 600.
            viewWidth = (int) (desiredHeight  * 1.2f);
            setMeasuredDimension(viewWidth, desiredHeight);
        }



    }

    /**
     * Always returns true, so this view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Any pending long press is cancelled first, so a release before the timeout never
            // fires it.
            handler.removeCallbacks(longPressRunnable);

            // A tap counts only when no long press fired, the finger stayed within the slop
            // distance, and the row is not collapsed.
            if (!longPressFired && !touchMoved && !section.isCollapsed(selectedIndex)) {
                // A measure of -1 marks a row with no event, which is reported as a row tap.
                if (section.getMeasure(selectedIndex) == -1) {
                    if (listener != null) {
                        listener.onRowTapped(position, selectedIndex);
                    }
                } else if (listener != null) {
                    // For example, firstMeasure 4, measure 5 and position 7 give newRow 4 + (7 -
                    // 5) = 6.
                    int newRow = section.getFirstMeasure(selectedIndex) + (position - section.getMeasure(selectedIndex));
                    listener.onSongEventDragged(section.getSongEvent(selectedIndex), section.getEventLength(selectedIndex), newRow, selectedIndex);
                }
            }

            longPressFired = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = x;
            touchY = y;
            touchMoved = false;

            // The hit test leaves row as 0 when rowCount is 0.
            float topBounds = 0f;
            int row = 0;
            // The hit test uses rowHeight for every row, matching drawRows. A touch exactly on a
            // boundary matches no row because the comparisons are strict.
            for(int i = 0; i < rowCount;i++) {
                float bottomBounds = topBounds + rowHeight;

                if (y > topBounds && y < bottomBounds) {
                    row = i;
                    break;
                }

                topBounds = bottomBounds;
                // a touch below all rows selects the last row
                row = i;
            }

            selectedIndex = row;

            // Only rows that hold an event arm the long press timer.
            if (section.getMeasure(selectedIndex) != -1) {
                handler.postDelayed(longPressRunnable, longPressTimeout);
            }

            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement beyond 8 * strokeUnit on either axis cancels the long press and blocks the
            // tap on release.
            if (Math.abs(touchY - y) > strokeUnit * 8 || Math.abs(touchX - x) > strokeUnit * 8) {

                touchX = 0;
                touchY = 0;
                touchMoved = true;

                handler.removeCallbacks(longPressRunnable);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture is marked as moved so no callback follows, and the long-press
            // flag is cleared for the next gesture.
            touchX = 0;
            touchY = 0;
            touchMoved = true;
            longPressFired = false;

            handler.removeCallbacks(longPressRunnable);
        }

        return true;
    }


    public void setOffBeat(boolean propertyValue) {
        offBeat = propertyValue;
    }

    public void setOnSongEditorViewListener(OnSongEditorViewListener listener) {
        this.listener = listener;
    }

    public void setPosition(int val) {
        position = val;
    }

    /**
     * Replaces the SongSection created in initPaints; all drawing and hit testing read from the
     * section set here.
     */
    public void setSection(SongSection section) {
        this.section = section;
    }
}
