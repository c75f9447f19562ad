/*
 * Draws a wavy, gradient-stroked chart of a group's loop events split into seven types, with each
 * event shown as a round member avatar that glides from the foot of its type's column to a random
 * spot inside it. setGroupData stores the group and requests layout. onMeasure fixes the size and
 * column width, and onLayout sets the dot radius, runs refreshData while data is not laid out, and
 * rebuilds the shader and background. refreshData counts events and places dots in layoutDots,
 * then starts a ValueAnimator whose frames call setFakeHeights and invalidate. onDraw reads those
 * animated heights and the progress to build two curves and position the dots, so event types must
 * lie in 0 to 6.
 */
package com.pellabex.customui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.MemberProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LoopsAmountViewRatio extends ImageView {

    private float measuredWidth;
    private float measuredHeight;
    private int contentWidth;
    private int contentHeight;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint dotPaint;
    private CollabGroup groupData;
    private ValueAnimator animator;
    private float barSpacing;
    private Bitmap backgroundBitmap;
    private boolean dataReady;
    /**
     * Animation progress from 0 to 1, written by setFakeHeights on each animator frame and read by
     * drawDots to interpolate dot positions.
     */
    private Float progress;
    private boolean loadStarted;
    private boolean loading;
    private boolean doneLoading;

    /**
     * Per-type event totals from layoutDots, and those totals scaled by progress in
     * setFakeHeights.
     */
    private int[] typeCounts;
    private int[] visibleCounts;

    /**
     * Each array has seven slots, one per event type, allocated in init and indexed by
     * LoopEvent.getType().
     */
    private float[] maxHeights;
    private float[] animHeights;
    private float[] baseHeights;
    private float[] fadingHeights;
    private float[] waveOffsets;
    private float[] waveBase;

    /**
     * Animator duration in milliseconds.
     */
    private int ANIM_DURATION = 2500;
    private Path topPath;
    private Path bottomPath;

    /**
     * Pixel sizes converted from 1, 3 and 5 dp in init.
     */
    private int thinWidth;
    private int spacing;
    private int margin;

    /**
     * Set in onLayout to 9% of the content height, so avatars are square bitmaps of twice this
     * size; a content height of 200 gives 18 and 36x36 avatars.
     */
    private int dotRadius;
    /**
     * Seven lists, one per type, emptied and refilled by each layoutDots run.
     */
    private List<List<Dot>> dotsByType;
    private Map<Long, Integer> counts;
    /**
     * Circular avatars keyed by member name, plus the fallback icon under "*"; entries are only
     * added, so each name is decoded at most once.
     */
    private Map<String, Bitmap> avatarBitmaps;
    private Random random;
    private  Drawable fadeDrawable;

    private final String label = "LooperView mini";


    public LoopsAmountViewRatio(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private class Dot {
        String name;
        Point position = new Point();
    }

    /**
     * Linear scan by exact name match; returns false when the group has no member list.
     */
    private boolean hasMember(String name){
        if (groupData.getMemberInfoList() != null) {
            for (MemberProfile member : groupData.getMemberInfoList()) {
                if (member.getMemberName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each dot starts at the horizontal centre of its type's column, just above the bottom margin,
     * and moves linearly to its stored position as progress goes from 0 to 1. With barSpacing 100
     * and type 2 the start x is 250, so at progress 0.5 a dot whose target x is 230 is drawn at
     * 240. The avatar is drawn centred on that point, then a ring in the type's colour is drawn
     * over it.
     */
    private void drawDots(Canvas canvas, int type){
        dotPaint.setColor(getResources().getIntArray(R.array.typecolors)[type]);

        if (typeCounts[type] > 0){
            Point point = new Point();
            for (int d = 0; d < dotsByType.get(type).size(); d++) {
                String name = dotsByType.get(type).get(d).name;
                Point pos = dotsByType.get(type).get(d).position;
                float left = (int)(barSpacing * type + barSpacing / (float) 2);
                float fullHeight = contentHeight - margin - (float) dotRadius * 2;
                point.x = (int)((1 - progress) * left + progress * (float)pos.x);
                point.y = (int)((1 - progress) * fullHeight + progress * (float)pos.y);

                // A name with no entry or a null entry falls back to the shared "*" icon.
                if (avatarBitmaps.containsKey(name) && avatarBitmaps.get(name) != null) {
                    canvas.drawBitmap(avatarBitmaps.get(name), point.x - dotRadius, point.y - dotRadius, null);
                } else {
                    canvas.drawBitmap(avatarBitmaps.get("*"), point.x - dotRadius, point.y - dotRadius, null);
                }

                canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
            }

        }
    }

    /**
     * Decodes Base64 image data, scales it to the dot diameter and crops it to a circle; returns
     * null for null input or when any step throws.
     */
    private Bitmap decodeAvatar(String pic) {
        try {
            if (pic != null) {
                byte[] byteArray = Base64.decode(pic, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                Bitmap fullAvatar = Bitmap.createScaledBitmap(bmp, dotRadius * 2, dotRadius * 2, false);
                return toCircle(fullAvatar);
            }
        } catch (Exception e) {
            String m = e.getMessage();
        }
        return null;
    }
    /**
     * Returns the picture of the first member with this exact name, or null when none matches.
     */
    private String findAvatarData(String memberName) {
        for (MemberProfile member : groupData.getMemberInfoList()) {
            if (member.getMemberName().equals(memberName)) {
                return member.getPicture();
            }
        }
        return null;
    }

    /**
     * Allocates the seven per-type arrays and dot lists and converts the dp sizes; measured sizes
     * are still zero at this point.
     */
    private void init(Context context) {
        dataReady = false;
        random = new Random();
        counts = new HashMap<>();
        avatarBitmaps = new HashMap<>();
        maxHeights = new float[7];
        animHeights = new float[7];
        baseHeights = new float[7];
        fadingHeights = new float[7];
        waveBase = new float[7];
        waveOffsets = new float[7];
        animator = new ValueAnimator();
        topPath = new Path();
        bottomPath = new Path();
        dotsByType = new ArrayList<>();
        for (int t = 0; t < 7; t++){
            List<Dot> dots = new ArrayList<>();
            dotsByType.add(dots);
        }


        if (groupData != null){
            refreshData();
        }


        thinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());

        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(thinWidth);

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth((float)thinWidth / (float) 2);
        dotPaint.setAntiAlias(true);

        fillPaint = new Paint();

        // contentWidth is still 0 here, so this yields 0 until onMeasure sets the real column
        // width.
        barSpacing = (float) contentWidth / (float) 7;

        fadeDrawable = ContextCompat.getDrawable(context, R.drawable.white_looper_fade);
        // 68 of 255 makes the fade band mostly transparent.
        fadeDrawable.setAlpha(68);
    }


    /**
     * EXACTLY returns the given size; otherwise horizontal padding is added, and AT_MOST caps the
     * result at the limit. For size 300 with 10 px padding on each side, UNSPECIFIED gives 320 and
     * AT_MOST gives 300.
     */
    private int measureSize(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = size + getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }
    /**
     * Seven colours in type order, used as the stops of the stroke gradient in onLayout.
     */
    private int[] getRainbowColors() {
        int[] rainbow = new int[]{
                ContextCompat.getColor(getContext(), R.color.percussion),
                ContextCompat.getColor(getContext(), R.color.bass),
                ContextCompat.getColor(getContext(), R.color.synth),
                ContextCompat.getColor(getContext(), R.color.instrument),
                ContextCompat.getColor(getContext(), R.color.pad),
                ContextCompat.getColor(getContext(), R.color.soundfx),
                ContextCompat.getColor(getContext(), R.color.vocal)
        };

        return rainbow;

    }
    /**
     * Builds per-type heights and dot targets from the loop list and fills the avatar cache.
     */
    private void layoutDots() {
        int max = 0;
        typeCounts = new int[7];
        visibleCounts = new int[7];

        // get total counts for each type
        if (groupData.getLoopList() != null) {
            for (LoopEvent event : groupData.getLoopList()) {
                typeCounts[event.getType()]++;
            }
        }

        for (int count : typeCounts) {
            if (count > max) {
                max = count;
            }
        }

        // Picks one pixel height per event so the busiest type fits. With contentHeight 200 and
        // max 3, interval is 200/2/4 = 25, so that type reaches 75; with max 10 it is 200/1.7/10 ≈
        // 11.76, cast to 11, reaching 110. When there are no events the increment stays 0 and
        // every height is flat.
        int increment = 0;
        if (max != 0) {
            float interval = 0;
            if (max < 5) {
                interval = ((float) contentHeight / 2) / 4;
            } else {
                interval = ((float) contentHeight / 1.7f) / max;
            }
            increment = (int) interval;

        }
        for (int t = 0; t < maxHeights.length; t++){
            maxHeights[t] =  increment * typeCounts[t];
            baseHeights[t] =  increment * typeCounts[t];
            // The bottom wave's amplitude base is 60% of the type's height.
            waveBase[t] = increment * typeCounts[t] * 0.6f;
        }

        // create dots
        for (List<Dot> list : dotsByType){
            list.clear();
        }

        if (groupData.getLoopList() != null) {
            for (LoopEvent event : groupData.getLoopList()) {
                int type = event.getType();
                String name = event.getMemberName();
                Dot dot = new Dot();
                dot.name = name;
                Point point = dot.position;

                List<Point> points = new ArrayList<>();
                for (Dot d : dotsByType.get(type)){
                    points.add( d.position );
                }
                // The horizontal fraction is clamped to 0.2–0.8 so dots stay inside their column;
                // with barSpacing 100, type 3 and a draw of 0.1, x becomes 320.
                float grade = random.nextFloat();
                if (grade < 0.2f){
                    grade = 0.2f;
                }
                if (grade > 0.8f){
                    grade = 0.8f;
                }
                point.x = (int)(barSpacing * (float) type + barSpacing * grade);
                // The vertical fraction is not clamped, so a dot can sit anywhere from the
                // baseline up to the type's full height, lifted by one diameter.
                grade = random.nextFloat();
                point.y = (int)((float)contentHeight - margin - baseHeights[type] * grade) - dotRadius * 2;
                dotsByType.get(type).add(dot);

                // A failed decode stores null under the name, so that name is not retried and
                // drawDots uses "*"; the fallback is built from the friend icon once.
                if (!avatarBitmaps.containsKey(name)) {
                    if (hasMember(name) && findAvatarData(name) != null) {
                        avatarBitmaps.put(name, decodeAvatar(findAvatarData(name)));
                    }
                    if (avatarBitmaps.get(name) == null) {
                        if (!avatarBitmaps.containsKey("*")) {
                            Bitmap fullAvatar = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                            R.drawable.friend_icon),
                                    dotRadius * 2, dotRadius * 2, false);
                            Bitmap circleAvatar = toCircle(fullAvatar);
                            avatarBitmaps.put("*",  circleAvatar);

                        }
                    }

                }




            }
        }
    }

    /**
     * Recomputes dots and heights and restarts the animation from zero; setting dataReady stops
     * onLayout from running this again until setGroupData clears it.
     */
    private void refreshData(){
        loading = true;
        loadStarted = true;
        if (fadingHeights != null) {
            for (int f = 0; f < fadingHeights.length; f++) {
                fadingHeights[f] = 0f;
            }
        }

        counts.clear();
        layoutDots();
        startAnimation();
        dataReady = true;

    }

    /**
     * Fills an opaque oval on a transparent bitmap, then draws the source with SRC_IN so only
     * pixels inside the oval survive. The input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    public Bitmap toCircle(Bitmap bm){
        Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rect, paint);

        bm.recycle();

        return output;

    }

    public void startAnimation() {
        // Cancelling first keeps an older animator from also driving the heights.
        animator.cancel();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame feeds the eased 0–1 value into the height arrays, then requests a
                // redraw.
                Float progress = (Float) animation.getAnimatedValue();
                setFakeHeights(progress);
                invalidate();

            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (groupData != null){
            int centerHeight = (int)(measuredHeight / (float) 2);
            topPath.reset();
            bottomPath.reset();
            // When loading is done, the bottom path starts one margin above the centre line and
            // ends one margin below it.
            int effectMargin = (doneLoading) ? margin : 0;
            topPath.moveTo(getPaddingStart() + 5, centerHeight);
            bottomPath.moveTo(getPaddingStart() + 5, centerHeight - (float)effectMargin);
            for (int h = 0; h < 7; h++){
                float cp1x = barSpacing * h + barSpacing / 4;
                if (cp1x < getPaddingStart()){
                    cp1x = getPaddingStart();
                }
                float cp1y = centerHeight - animHeights[h];
                float ep1x =  barSpacing * h + barSpacing / 2;
                if (ep1x < getPaddingStart()){
                    ep1x = getPaddingStart();
                }
                float ep1y =  centerHeight;

                float cp1x2 = barSpacing * h + barSpacing / 4;
                if (cp1x2 < getPaddingStart()){
                    cp1x2 = getPaddingStart();
                }
                float cp1y2 = centerHeight + waveOffsets[h];
                float ep1x2 = barSpacing * h + barSpacing / 2;
                if (ep1x2 < getPaddingStart()){
                    ep1x2 = getPaddingStart();
                }
                float ep1y2 =  centerHeight;
                topPath.quadTo(cp1x, cp1y, ep1x, ep1y);
                bottomPath.quadTo(cp1x2, cp1y2, ep1x2, ep1y2);
                // The last column has no right neighbour, so its closing segment is drawn after
                // the loop to the right content edge.
                if (h < 6) {
                    float cp2x = barSpacing * h + barSpacing * .75f;
                    if (cp2x < getPaddingStart()) {
                        cp2x = getPaddingStart();
                    }
                    float cp2y = centerHeight + animHeights[h] * .6f;
                    float ep2x = barSpacing * (h + 1);
                    if (ep2x < getPaddingStart()) {
                        ep2x = getPaddingStart();
                    }
                    float ep2y = centerHeight + (float) (animHeights[h] * .6f -  animHeights[h + 1]  * .6f) / 2;

                    float cp2x2 = barSpacing * h + barSpacing * .75f;
                    if (cp2x2 < getPaddingStart()) {
                        cp2x2 = getPaddingStart();
                    }
                    float cp2y2 = centerHeight - waveOffsets[h] * .8f;
                    float ep2x2 = barSpacing * (h + 1);
                    if (ep2x2 < getPaddingStart()) {
                        ep2x2 = getPaddingStart();
                    }
                    float ep2y2 = centerHeight - (float) (waveOffsets[h] * .8f -  waveOffsets[h + 1]  * .8f) / 2;

                    topPath.quadTo(cp2x, cp2y, ep2x, ep2y);
                    bottomPath.quadTo(cp2x2, cp2y2, ep2x2, ep2y2);
                }


            }

            float cp7x = barSpacing * 6 +  barSpacing * .75f;
            float cp7y = centerHeight + animHeights[6] ;
            float ep7x = contentWidth - getPaddingEnd();
            float ep7y =  centerHeight;

            float cp7x2 = barSpacing * 6 + barSpacing * .75f;
            float cp7y2 =  centerHeight - waveOffsets[6] ;
            float ep7x2 = contentWidth - getPaddingEnd();
            float ep7y2 =  centerHeight + effectMargin;

            topPath.quadTo(cp7x, cp7y, ep7x, ep7y);
            bottomPath.quadTo(cp7x2, cp7y2, ep7x2, ep7y2);
            canvas.drawPath(topPath, strokePaint);
            canvas.drawPath(bottomPath, strokePaint);
            for (int t = 0; t < 7; t++) {
                drawDots(canvas, t);
            }
        } else{
            // Without data only a flat centre line is drawn.
            canvas.drawLine(0, measuredHeight / (float)2, measuredWidth, measuredHeight / (float)2, strokePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The radius must be set before refreshData, since layoutDots sizes avatars and lifts dots
        // by it.
        dotRadius = (int)((float) contentHeight * .09f);
        if (groupData != null && !dataReady){
            refreshData();
        }
        int[] rainbow = getRainbowColors();
        // The gradient runs vertically over contentWidth pixels and is rotated 90 degrees so the
        // colours spread across the width, mirroring beyond it.
        Shader s = new LinearGradient(0, 0,  0, contentWidth,
                rainbow, null, Shader.TileMode.MIRROR);
        Matrix m = new Matrix();
        m.setRotate(90);
        s.setLocalMatrix(m);
        strokePaint.setShader(s);
        // Paint.set copies strokePaint's full state, which also clears the DST_IN mode left on
        // fillPaint by the previous pass.
        fillPaint.set(strokePaint);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAlpha(170);

        // draw fade on background bitmap

        backgroundBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(backgroundBitmap);

        RectF rect = new RectF(getPaddingStart() + getPaddingEnd(), getPaddingTop() + getPaddingBottom(), contentWidth - getPaddingEnd(), contentHeight);
        canvas.drawRoundRect(rect, margin * 2, margin * 2, fillPaint);
        // DST_IN keeps the filled rounded rectangle only where the background image has coverage.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.looper_view_bg), contentWidth, contentHeight, false);
        canvas.drawBitmap(bitmap, 0, getPaddingTop(), fillPaint);
        bitmap.recycle();
        // The fade band is six margins tall, centred on the chart's centre line.
        fadeDrawable.setBounds(getPaddingStart(), (int)(measuredHeight / (float) 2) - margin * 3, contentWidth,  (int)(measuredHeight / (float) 2) + margin * 3 );
        fadeDrawable.draw(canvas);
        setBackground(new BitmapDrawable(getResources(), backgroundBitmap));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureSize(widthMeasureSpec);
        // Height is fixed at 48% of width, so a width of 500 gives 240.
        int height = (int)(width * .48f);
        setMeasuredDimension(width, height);
        measuredWidth = width;
        measuredHeight = height;

        contentWidth = (int)(measuredWidth - getPaddingStart() - getPaddingEnd());
        contentHeight = (int)(measuredHeight - getPaddingTop() - getPaddingBottom());
        // Integer division truncates the column width; a content width of 480 gives 68.
        barSpacing = (int)(contentWidth / 7);

    }


    /**
     * Unlike setFakeHeights, heights follow a sine of progress, so they swing negative and flip
     * the top curve below the centre line.
     */
    public void setAnimHeights(float progress){
        for (int h = 0; h < maxHeights.length; h++){
                animHeights[h] = maxHeights[h] * (float) Math.sin(progress * 14.1372);
                waveOffsets[h] = (waveBase[h] + spacing * 2) * (float) Math.sin(20.4204f * progress);
        }
    }
    /**
     * Heights and visible counts grow linearly with progress, while the bottom wave follows a
     * sine; with 5 events at progress 0.5 the visible count is 2.
     */
    public void setFakeHeights(float progress){
        this.progress = progress;
        for (int h = 0; h < maxHeights.length; h++){
            animHeights[h] = maxHeights[h] * progress;
            visibleCounts[h] = (int)(typeCounts[h] * progress);
            fadingHeights[h] = baseHeights[h] * progress * .9f;
            waveOffsets[h] = (waveBase[h] + spacing * 2) * (float) Math.sin(14.13717f * progress);
        }

    }

    // getters and setters

    public CollabGroup getGroupData() {
        return groupData;
    }

    /**
     * The data is laid out on the next layout pass, once the sizes and dot radius are known.
     */
    public void setGroupData(CollabGroup groupData) {
        this.groupData = groupData;
        // Clearing dataReady makes the next onLayout call refreshData, which requestLayout
        // triggers.
        dataReady = false;
        requestLayout();
    }


    /**
     * Only changes effectMargin in onDraw and does not invalidate, so it shows on the next redraw.
     */
    public void setDoneLoading(boolean doneLoading) {
        this.doneLoading = doneLoading;
    }
}
