/*
 * Icons, group and listener are set from outside. Each draw derives every size from the view's
 * height and width, and stores the info icon's box so the next touch can be tested against it. The
 * info icon is drawn even before a group is set, and the four stats only after.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.model.CollabGroup;

/**
 * The back of a group card: tempo, song count, time signature and member count of the bound
 * group, each after its icon, and an info icon at the right end. A tap on the info icon goes to
 * the listener; any other tap is an ordinary click.
 */
public class LoopAmountViewBarWave extends View {

    public interface LoopAmountViewListener {
        void onInfoClick();
    }

    private LoopAmountViewListener listener;
    private CollabGroup groupData;
    private Drawable metronomeIcon, songIcon, timeSigIcon, friendIcon, infoIcon;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect infoBounds = new Rect();

    public LoopAmountViewBarWave(Context context) {
        super(context);
        init();
    }

    public LoopAmountViewBarWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.WHITE);
    }

    public void setIcons(Drawable metronomeIcon, Drawable songIcon, Drawable timeSigIcon,
                         Drawable friendIcon, Drawable infoIcon) {
        this.metronomeIcon = metronomeIcon;
        this.songIcon = songIcon;
        this.timeSigIcon = timeSigIcon;
        this.friendIcon = friendIcon;
        this.infoIcon = infoIcon;
        invalidate();
    }

    public CollabGroup getGroupData() {
        return groupData;
    }

    public void setGroupData(CollabGroup groupData) {
        this.groupData = groupData;
        invalidate();
    }

    public void setOnLoopAmountViewListener(LoopAmountViewListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();
        if (h <= 0 || w <= 0)
            return;
        // Icons take two thirds of the height, and top is the equal margin above and below: for h
        // = 60, icon = 40, top = 10 and the text size is 32.
        int icon = h * 2 / 3;
        int top = (h - icon) / 2;
        textPaint.setTextSize(icon * 0.8f);
        // The info box sits one margin in from the right end: with w = 400 it is (350, 10, 390,
        // 50).
        infoBounds.set(w - icon - top, top, w - top, top + icon);
        if (infoIcon != null) {
            infoIcon.setBounds(infoBounds);
            infoIcon.draw(canvas);
        }
        if (groupData == null)
            return;
        Drawable[] icons = {metronomeIcon, songIcon, timeSigIcon, friendIcon};
        // A missing tempo or time signature shows nothing, and a missing song or member list shows
        // 0.
        String[] texts = {
                groupData.getTempo() == null ? "" : Integer.toString(groupData.getTempo()),
                groupData.getSongIds() == null ? "0" : Integer.toString(groupData.getSongIds().size()),
                groupData.getTimeSigUpper() == null || groupData.getTimeSigLower() == null ? ""
                        : groupData.getTimeSigUpper() + "/" + groupData.getTimeSigLower(),
                groupData.getMemberIds() == null ? "0" : Integer.toString(groupData.getMemberIds().size())};
        // The width left of the info icon is split evenly into four cells: (400 − 40 − 20) / 4 =
        // 85, so the cells start at x = 10, 95, 180 and 265.
        int cell = (w - icon - 2 * top) / icons.length;
        float baseline = top + icon * 0.8f;
        for (int i = 0; i < icons.length; i++) {
            int x = i * cell + top;
            if (icons[i] != null) {
                icons[i].setBounds(x, top, x + icon, top + icon);
                icons[i].draw(canvas);
            }
            // Each value starts one margin after its icon, on a baseline 0.8 of an icon below top,
            // which is 42 in the example.
            canvas.drawText(texts[i], x + icon + top, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested, against the box from the last draw. Down, move, cancel and
        // releases elsewhere go to the default View handling.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null
                && infoBounds.contains((int) event.getX(), (int) event.getY())) {
            listener.onInfoClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
