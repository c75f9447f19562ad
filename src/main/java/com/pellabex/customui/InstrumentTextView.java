/*
 * Draws a track row label: the instrument icon, an on indicator, selection icons and an FX badge
 * go on the canvas around the track name, and touches become tap, icon and track callbacks. init
 * prepares the paints, pixel dimensions and indicator bitmaps, and bindTrack fills in the text,
 * size, tints, row background, badge and missing or automation state from a TrackNative. onMeasure
 * stores the view size and derives iconSizeF, and onDraw skips every bitmap until that value is
 * nonzero. onTouchEvent splits the width into zones and posts a delayed long-press runnable on the
 * view's Handler; an ACTION_UP, a move beyond 25 px or an ACTION_CANCEL removes it.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

/**
 * Track label that draws the instrument icon, the on indicator, the selection
 * icon and an FX badge around the track name, and reports taps and long presses.
 */
public class InstrumentTextView extends AppCompatTextView {

    private final String logTag = "InstrTextView";

    private int index;

    /**
     * Delay in milliseconds before the long-press runnable fires; being static, it is shared by
     * every instance.
     */
    public static int  longPressTimeout = 600;

    /**
     * Created with the constructing thread's looper, so the long-press runnable runs on that
     * thread.
     */
    final Handler handler = new Handler();

    /**
     * Recorded at ACTION_DOWN and reset to zero when the gesture is abandoned by moving or
     * cancelling.
     */
    private float touchX;
    private float touchY;

    /**
     * Cleared on each ACTION_DOWN; when it is set, the next ACTION_UP skips the tap and clears it.
     */
    public boolean longPressed;
    /**
     * True from ACTION_DOWN until ACTION_UP, a large move or a cancel; a down in the icon area or
     * the right three quarters clears it at once, so only a press that starts in the left quarter
     * can reach onTap.
     */
    private boolean pressed;

    /**
     * Song views skip decoding, scaling and drawing the selection icons and the FX badge, and use
     * a smaller label fraction in onMeasure.
     */
    private boolean isSong;
    private boolean selected;
    private boolean autoTrack;

    boolean isOn;
    private boolean loading;
    /**
     * While true, touches are swallowed after the base handling and the instrument icon is drawn
     * centred at padding * 3 pixels.
     */
    private boolean locked;
    private boolean missing;

    private LoopNative loop;
    private String loopId;
    private String label;

    private int gap;
    /**
     * Half the smaller measured dimension; it stays zero until the first onMeasure, and onDraw
     * draws no bitmaps while it is zero.
     */
    float iconSizeF;
    int viewWidth;
    int viewHeight;
    float labelSize;
    /**
     * margin is 2 dp in pixels and padding is margin * 2.5, truncated; at a density of 3 they are
     * 6 and 15.
     */
    int margin;
    int padding;

    /**
     * 15 dp in pixels; this is the size of the selection icons and the basis of their touch area.
     */
    private int iconSize;

    /**
     * onDraw replaces several of these bitmaps with scaled copies while drawing.
     */
    Bitmap instrIcon;
    Bitmap onIndicator;
    Bitmap fxBadge;
    Bitmap selectedIcon;
    Bitmap normalIcon;

    OnInstrTextViewListener listener;



    /**
     * fillPaint tints the instrument icon, iconPaint tints the on indicator, textPaint draws the
     * overlay text and backgroundPaint the loading overlay.
     */
    Paint fillPaint;
    Paint iconPaint;
    Paint textPaint;
    Paint backgroundPaint;

    /**
     * isSong is assigned before init because init decodes the selection icons only for views that
     * are not songs.
     */
    public InstrumentTextView(Context context,boolean isSong) {
        super(context);

        this.isSong = isSong;

        init(context);
    }

    /**
     * Views inflated from XML are always treated as tracks, not songs.
     */
    public InstrumentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        isSong = false;

        init(context);
    }

    private void init(Context context) {
        autoTrack = false;
        // The label is appended to the loading text in onDraw.
        label = "foo";

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        Resources r = getResources();
        // 10 sp converted to pixels for the overlay text size.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                10, r.getDisplayMetrics());

        String fontFullPath = "jura_light.otf";

        Typeface myFont = Typeface.createFromAsset(context.getAssets(), fontFullPath);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(px);
        textPaint.setTypeface(myFont);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_75_transparent));


        margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        padding = (int)(margin * 2.5f);

        iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());

        // The on indicator is decoded for every view; only the selection icons depend on isSong.
        onIndicator = BitmapFactory.decodeResource(getResources(), R.drawable.loop_on_indicator);

        if (!isSong) {
            selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_selected);
            normalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_stop);
        }

        // The selection icons are decoded only for views that are not songs.
        isOn = true;
    }

    /**
     * onTap, onTrackTouched and onIconTapped are called from onTouchEvent.
     */
    public interface OnInstrTextViewListener {
        void onTap();
        void onLongPress();
        void onTrackTouched();
        void onIconTapped();
    }


    /**
     * Bitmaps are drawn first, the base class then draws the text over them, and a loading or
     * missing overlay goes on top of both.
     */
    @Override
    protected void onDraw(Canvas canvas){
        if (iconSizeF != 0) {
            if (onIndicator != null) {
                // Example: a 180x60 view has iconSizeF 30, so the indicator becomes 100 (180 /
                // 1.8) by 58 (30 * 1.95, truncated) pixels; it is rescaled from the current bitmap
                // on each draw.
                final int w = (int)(viewWidth / 1.8f);
                final int h = (int)(iconSizeF * 1.95f);
                onIndicator = Bitmap.createScaledBitmap (onIndicator, w, h, false);
            }

            if (instrIcon != null) {
                // Unlocked, the icon is iconSizeF square and sits at the bottom right, inset by
                // 1.5 * margin from the right and by margin from the bottom.
                if (!locked) {
                    final int iconS = (int) iconSizeF;
                    instrIcon = Bitmap.createScaledBitmap(instrIcon, iconS, iconS, false);

                    canvas.drawBitmap(instrIcon, viewWidth - instrIcon.getWidth() - (margin * 1.5f),
                            viewHeight -  instrIcon.getHeight() - margin, fillPaint);


                } else {
                    // Locked overwrites iconSizeF with padding * 3, which holds until the next
                    // onMeasure recomputes it.
                    iconSizeF = padding * 3;
                    final int iconS = (int) iconSizeF;
                    instrIcon = Bitmap.createScaledBitmap(instrIcon, iconS, iconS, false);
                    canvas.drawBitmap(instrIcon, ((viewWidth / 2) - (instrIcon.getWidth()) / 2),
                            ((viewHeight / 2) - (instrIcon.getHeight() / 2)), fillPaint);
                }
            }
            if (isOn) {
                if (onIndicator != null) {
                    // The indicator sits margin / 2.4 from the left edge, centred vertically.
                    canvas.drawBitmap(onIndicator, margin / 2.4f,
                            ((viewHeight / 2) - onIndicator.getHeight() / 2), iconPaint);
                }
            }
            if (!isSong) {
                if (selected) {
                    // Selection icons sit in the top right corner, iconSize from the right edge;
                    // applyIconAndColors scales them to that size.
                    canvas.drawBitmap(selectedIcon, viewWidth - iconSize, 0, null);
                } else {
                    canvas.drawBitmap(normalIcon, viewWidth - iconSize, 0, null);
                }

                if (fxBadge != null) {
                    // The badge is 0.6 * iconSizeF square, drawn at 2.5 * margin from the left and
                    // 1.5 * margin from the top.
                    fxBadge = Bitmap.createScaledBitmap(fxBadge, (int) (iconSizeF * 0.6f), (int) (iconSizeF * 0.6f), false);
                    canvas.drawBitmap(fxBadge, (margin * 2.5f), margin * 1.5f, null);
                }
            }
        }

        super.onDraw(canvas);

        // Loading takes priority over missing: a translucent rectangle covers the whole view, and
        // the text is centred horizontally by the paint's CENTER alignment, with the baseline
        // lowered by half the label's bounds height.
        if(loading){

            int yPos=(int)((viewHeight / 2.0f) );
            int xPos = (int)(viewWidth / 2.0f);

            canvas.drawRect(0,0,viewWidth,viewHeight,backgroundPaint);

            if (label != null) {
                Rect bounds = new Rect();
                textPaint.getTextBounds(label, 0, label.length(), bounds);

                canvas.drawText(getContext().getString(R.string.loading) + "  " + label, xPos, yPos + bounds.height() / 2, textPaint);
            }
        } else if (missing) {
            int yPos = (int) ((viewHeight / 2.0f));
            int xPos = (int) (viewWidth / 2.0f);

            // The previous color and size are restored after drawing, so a later loading label
            // keeps them.
            final int prevColor = textPaint.getColor();
            final float prevSize = textPaint.getTextSize();
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_missing_inst));
            textPaint.setTextSize(viewHeight * 0.6f);

            Rect bounds = new Rect();
            // The height of "G" is used to centre the marker vertically at the enlarged text size.
            textPaint.getTextBounds("G", 0, 1, bounds);

            canvas.drawText("!!!", xPos, yPos + bounds.height() / 2, textPaint);
            textPaint.setColor(prevColor);
            textPaint.setTextSize(prevSize);
        }
    }

    /**
     * colorIndex indexes both the instr_colors and record_instr_colors arrays and must lie inside
     * them; SRC_ATOP keeps each bitmap's alpha and replaces its colour with the tint.
     */
    public void applyIconAndColors(int iconRes, int colorIndex) {
        instrIcon = BitmapFactory.decodeResource(getResources(), iconRes);

        int[] colors = getResources().getIntArray(R.array.instr_colors);


        fillPaint.setColorFilter(new PorterDuffColorFilter(colors[colorIndex], PorterDuff.Mode.SRC_ATOP));

        colors = getResources().getIntArray(R.array.record_instr_colors);

        iconPaint.setColorFilter(new PorterDuffColorFilter(colors[colorIndex], PorterDuff.Mode.SRC_ATOP));

        if (!isSong) {
            // Scales the selection icons to iconSize; the scaled copies are what onDraw places in
            // the corner.
            normalIcon = Bitmap.createScaledBitmap(normalIcon, iconSize, iconSize, false);
            selectedIcon = Bitmap.createScaledBitmap(selectedIcon, iconSize, iconSize, false);
        }
    }

    /**
     * Even indices get new_item_bg_2 and odd ones new_item_bg, which alternates the row
     * backgrounds; index 0 uses new_item_bg_2.
     */
    public void setTrackIndex(int index) {
        this.index = index;
        if (index % 2 == 0) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.new_item_bg_2));
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.new_item_bg));
        }
    }

    /**
     * A true value decodes the badge bitmap again; false drops it, so onDraw draws no badge.
     */
    public void setHasFX(boolean hasFX) {
        if (hasFX) {
            fxBadge = BitmapFactory.decodeResource(getResources(), R.drawable.badge_fx_white_w_border);
        } else {
            fxBadge = null;
        }
        invalidate();
    }

    public void bindTrack(TrackNative track,float labelSize) {
        String name = track.GetSampleName();
        String newName;
        // Names of 20 or more characters are cut to 20 and given "..": a 25-character name shows
        // as 22 characters, and a name of exactly 20 characters also gets the suffix.
        if (name.length() >= 20) {
            newName = name.substring(0,20) + "..";
        } else {
            newName = name;
        }
        setText(newName);
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        // The size is clamped to 7–14 sp; for example, 18 becomes 14 and 5 becomes 7.
        if (labelSize > 14) {
            labelSize = 14;
        }
        if (labelSize < 7) {
            labelSize = 7;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
        setGravity(Gravity.CENTER);

        // The instrument type serves as both the icon index and the colour index.
        TypedArray iconRes = getResources().obtainTypedArray(R.array.instr_icons);
        int res = iconRes.getResourceId(track.getInstrType(),-1);
        iconRes.recycle();

        applyIconAndColors(res, track.getInstrType());
        setTrackIndex(track.getTrackIndex());
        // The right padding is three times the left, for example 15 and 45 px at a density of 3.
        setPadding(padding,0, (padding * 3),0);

        // A null FX channel is only logged to Crashlytics; binding continues and the badge stays
        // hidden.
        if (track.getFxChannel() == null) {
            FirebaseCrashlytics.getInstance().log("InstrTextView setTrackNative track fx channel is null, track name = "
                    + track.GetSampleName() + "  track Index = " + track.getTrackIndex());
        }

        // The badge is shown only when the track has an FX channel with processors.
        setHasFX(track.getFxChannel() != null && track.getFxChannel().getProcessorCnt() > 0);

        missing = track.getIsMissing();

        // Automation tracks replace the icon chosen above and override both tints with light blue;
        // any other instrument code on an automation track keeps the instr_icons icon.
        if (track.getTrack_type() == NativeAudioEngineConstants.AUTO_TRK) {
            autoTrack = true;
            if (track.getInstr_code() == NativeAudioEngineConstants.INSTR_AUTOMATION_TRK) {
                instrIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_auto_new);
            } else if (track.getInstr_code() == NativeAudioEngineConstants.INSTR_AUTOMATION_CTRLR) {
                instrIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_auto_midi);
            }
            fillPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.light_bright_blue), PorterDuff.Mode.SRC_ATOP));
            iconPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.light_bright_blue), PorterDuff.Mode.SRC_ATOP));
        }

    }

    public int getIndex() {
        return index;
    }

    public void setIsLoading(boolean isLoading) {
        loading = isLoading;
        postInvalidate();
    }

    public boolean getIsLoading() {
        return loading;
    }

    public void setLoadingProgress(float progress) {
    }

    /**
     * Returns 1 when no loop is held.
     */
    public float getLoopCacheProg() {
        if (loop != null) {
            return loop.GetCacheProgress();
        }
        return 1;
    }

    public float getLoopCachePrevProg() {
        if (loop != null) {
            return loop.GetCachePrevProgress();
        }
        return 1;
    }

    public LoopNative getLoopNative() {
        return loop;
    }

    /**
     * Returns the string "-1" when no loop id is held.
     */
    public String getLoopId() {
        if (loopId != null) {
            return loopId;
        }
        return "-1";
    }

    public void setOn(boolean on) {
        isOn = on;
        invalidate();
    }

    public boolean getIsOn() {
        return isOn;
    }

    public void setSel(boolean isSelected){
        selected=isSelected;
        invalidate();
    }

    public void setIsSong(boolean is) {
        isSong = is;
    }

    /**
     * Example: a 180x60 measure gives iconSizeF 30, gap 4 (60 / 14, truncated) and labelSize 45
     * for tracks or 36 for songs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        viewWidth = measuredWidth;
        viewHeight = measuredHeight;

        iconSizeF = Math.min(viewWidth,viewHeight);

        iconSizeF /= 2;

        gap = (int)((float)viewHeight / (float)14);
        if (isSong) {
            labelSize = (float)viewHeight * 0.6f;
        } else {
            labelSize = (float)viewHeight * 0.75f;
        }
    }

    /**
     * EXACTLY returns the spec size; otherwise the padding is added, and AT_MOST clamps the result
     * to the spec size.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int padding = getPaddingLeft() + getPaddingRight();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + padding;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Applies the width rule vertically, using top and bottom padding.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int padding = getPaddingTop() + getPaddingBottom();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + padding;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Posted on each ACTION_DOWN, and removed by cancelLongPress, ACTION_UP, a large move and
     * ACTION_CANCEL.
     */
    Runnable longPressRunnable = new LongPressRunnable(this);

    /**
     * Only removes the pending long-press runnable; the base implementation is not called.
     */
    @Override
    public void cancelLongPress() {
        handler.removeCallbacks(longPressRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The base class handles each event first; returning true below keeps the rest of the
        // gesture coming to this view.
        super.onTouchEvent(event);

        if (locked) {
            return true;
        }

        final float x = event.getX();
        final float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {

            handler.removeCallbacks(longPressRunnable);

            if (!longPressed) {
                if (pressed) {
                    RectF iconRect = new RectF();
                    iconRect.set(viewWidth - iconSize - (margin*4),0,viewWidth,iconSize + (margin * 4));
                    // touchX is the down position, so a tap needs a down in the left quarter that
                    // stayed pressed; at width 200, that means x ≤ 50.
                    if (touchX <= (viewWidth / 4)) {
                        if (listener != null) {
                            listener.onTap();
                        }
                    }
                }
            } else {
                longPressed = false;
            }

            pressed = false;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = y;
            touchX = x;
            pressed = true;
            longPressed = false;

            // The long-press runnable is posted for every down, including downs in the icon area.
            handler.postDelayed(longPressRunnable, longPressTimeout);


            RectF iconRect = new RectF();
            // Example: width 200, iconSize 45 and margin 6 give an icon hit area of x 131–200 and
            // y 0–69.
            iconRect.set(viewWidth - iconSize - (margin*4),0,viewWidth,iconSize + (margin * 4));
            if (iconRect.contains(touchX,touchY)) {
                if (listener != null) {
                    listener.onIconTapped();
                }
                pressed = false;
            } else if (touchX > viewWidth - (viewWidth/4)) {
                if (listener != null) {
                    listener.onTrackTouched();
                }
                pressed = false;
            } else if (touchX <= (viewWidth - (viewWidth/4)) && touchX > (viewWidth / 4)){
                if (listener != null) {
                    listener.onTrackTouched();
                }
                pressed = false;

            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The threshold is 25 raw pixels on either axis; crossing it abandons both the tap and
            // the long press.
            if (Math.abs(touchY - y) > 25.0f || Math.abs(touchX - x) > 25.0f) {
                touchX = 0;
                touchY = 0;
                pressed = false;
                handler.removeCallbacks(longPressRunnable);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchX = 0;
            touchY = 0;
            pressed = false;
            handler.removeCallbacks(longPressRunnable);
        }



        return true;
    }



    public void setOnInstrTextViewListener(OnInstrTextViewListener l) {
        listener = l;
    }

}
