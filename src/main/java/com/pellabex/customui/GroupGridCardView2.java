/*
 * Every card of an adapter gets the same icons, paints and Rects through setDrawResources, and
 * each row is then bound with bind (or bindGroup) and a listener. onDraw paints from these and, as
 * it goes, lays out the hit areas that onTouchEvent reads on release, so a tap is matched against
 * the areas of the last draw. The favourite ImageView sits outside this view: setFavoriteView
 * wires its click, and each draw refreshes its selected state from the user's favourites.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;

import app.model.CollabGroup;
import app.model.UserProfile;

/**
 * The front of a group card, drawn over the cover photo: the group name at the top, its lock
 * state at the top right, the loop count after the loop icon at the bottom left and the member
 * count at the bottom right. Drawing resources are shared by all cards of an adapter.
 * Taps: lock icon - action, loop count - flip, member count - members, elsewhere - the card; the
 * favourite icon laid over the card (selected when the user's favourites hold the group) toggles
 * the favourite through onUploadClick, which the adapter hands on to its listener's onGroupUpload.
 */
public class GroupGridCardView2 extends View {

    /**
     * The adapter implements this. Every call except onPressedChanged and onFlip hands over the
     * bound group, and the action and member taps also pass the position given to bind.
     */
    public interface OnGroupGridCardListener {
        void onCardClick(CollabGroup group);
        void onMembersClick(CollabGroup group, int position);
        void onFlip();
        void onActionClick(CollabGroup group, int position);
        void onPressedChanged(boolean animationOn);
        void onUploadClick(CollabGroup group);
    }

    private OnGroupGridCardListener listener;
    private ApplicationClass app;
    private Drawable loopIcon, unlockIcon, lockIcon;
    /**
     * These are shared with the adapter's other cards. Each card's draw rewrites loopBounds, which
     * onTouchEvent reads back, and nameBounds receives the measured name.
     */
    private Rect nameBounds, loopBounds, coverBounds, tagBounds;
    private int strokeWidthPx;
    private int[] sizes;
    private Paint textPaint, strokePaint;

    private UserProfile user;
    private CollabGroup group;
    private GroupHandler groupHandler;
    private int position;

    /**
     * Unlike the Rects from setDrawResources, these two belong to this card. They are filled in
     * onDraw, so until the first draw they are empty and match no tap.
     */
    private final Rect actionRect = new Rect();
    private final Rect membersRect = new Rect();
    private ImageView favoriteView;

    public GroupGridCardView2(Context context) {
        super(context);
    }

    public GroupGridCardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawResources(ApplicationClass app, Drawable loopIcon, Drawable unlockIcon,
                                 Drawable lockIcon, Rect nameBounds, Rect loopBounds, Rect coverBounds,
                                 Rect tagBounds, int strokeWidthPx, int[] sizes, Paint textPaint,
                                 Paint strokePaint) {
        this.app = app;
        this.loopIcon = loopIcon;
        this.unlockIcon = unlockIcon;
        this.lockIcon = lockIcon;
        this.nameBounds = nameBounds;
        this.loopBounds = loopBounds;
        this.coverBounds = coverBounds;
        this.tagBounds = tagBounds;
        this.strokeWidthPx = strokeWidthPx;
        this.sizes = sizes;
        this.textPaint = textPaint;
        this.strokePaint = strokePaint;
    }

    /**
     * position is kept for onActionClick and onMembersClick. The redraw also refreshes the
     * favourite state and the hit areas.
     */
    public void bind(UserProfile user, CollabGroup group, int position) {
        this.user = user;
        this.group = group;
        this.position = position;
        invalidate();
    }

    public void setGroupHandler(GroupHandler groupHandler) {
        this.groupHandler = groupHandler;
        invalidate();
    }

    public void bindGroup(CollabGroup group, GroupHandler groupHandler) {
        this.group = group;
        this.groupHandler = groupHandler;
        invalidate();
    }

    public void setOnGroupGridCardListener(OnGroupGridCardListener listener) {
        this.listener = listener;
    }

    public void setFavoriteView(ImageView favoriteView) {
        this.favoriteView = favoriteView;
        // A tap before a group is bound, or with no listener set, does nothing.
        favoriteView.setOnClickListener(v -> {
            if (listener != null && group != null)
                listener.onUploadClick(group);
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn again after a favourite tap, once the user's favourites have changed.
        if (favoriteView != null && group != null)
            favoriteView.setSelected(user != null && user.getFavorites() != null && user.getFavorites().contains(group.getId()));
        int w = getWidth();
        int h = getHeight();
        // Nothing below is drawn before bind and setDrawResources have run, or while the view has
        // no size.
        if (group == null || textPaint == null || w <= 0 || h <= 0)
            return;
        int pad = strokeWidthPx;
        // One icon is a sixth of the card's height: on a 300 px card it is 50 px, and the text
        // size is 40 px.
        int icon = h / 6;
        // The border rectangle is inset by an eighth of the stroke width on each side.
        float half = strokeWidthPx / 8f;
        canvas.drawRect(half, half, w - half, h - half, strokePaint);

        // Sizes shared by every card of the adapter, measured once for this card size.
        sizes[0] = icon;
        textPaint.setTextSize(icon * 0.8f);
        String name = group.getGroupName() == null ? "" : group.getGroupName();
        textPaint.getTextBounds(name, 0, name.length(), nameBounds);
        canvas.drawText(name, w / 2f, pad + icon * 0.8f, textPaint);

        // This is the top-right square of one icon, inset by pad: with w = 300, pad = 4 and icon =
        // 50 it is (246, 4, 296, 54).
        actionRect.set(w - pad - icon, pad, w - pad, pad + icon);
        // A null openToPublic counts as closed and shows the lock icon.
        Drawable lock = Boolean.TRUE.equals(group.getOpenToPublic()) ? unlockIcon : lockIcon;
        if (lock != null) {
            lock.setBounds(actionRect);
            lock.draw(canvas);
        }

        loopBounds.set(pad, h - pad - icon, pad + icon, h - pad);
        if (loopIcon != null) {
            loopIcon.setBounds(loopBounds);
            loopIcon.draw(canvas);
        }
        int loops = group.getLoopList() == null ? 0 : group.getLoopList().size();
        canvas.drawText(Integer.toString(loops), loopBounds.right + icon, h - pad - icon * 0.2f, textPaint);

        int members = group.getMemberIds() == null ? 0 : group.getMemberIds().size();
        // The area is two icons wide at the bottom right, and onTouchEvent treats any release
        // inside it as a members tap.
        membersRect.set(w - pad - 2 * icon, h - pad - icon, w - pad, h - pad);
        canvas.drawText(Integer.toString(members), membersRect.centerX(), h - pad - icon * 0.2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener or group, the card behaves as a plain View.
        if (listener == null || group == null)
            return super.onTouchEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what lets the view receive the later up or cancel.
                listener.onPressedChanged(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onPressedChanged(false);
                return true;
            case MotionEvent.ACTION_UP:
                listener.onPressedChanged(false);
                // The areas are checked in this order, so where they overlap the first match wins,
                // and a release outside all three counts as a tap on the card. Moves fall through
                // to the default handling.
                if (actionRect.contains(x, y)) {
                    listener.onActionClick(group, position);
                } else if (loopBounds != null && loopBounds.contains(x, y)) {
                    listener.onFlip();
                } else if (membersRect.contains(x, y)) {
                    listener.onMembersClick(group, position);
                } else {
                    listener.onCardClick(group);
                }
                // This is called after the listener, so accessibility and any OnClickListener also
                // see the tap.
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * It is overridden only to pair with the custom onTouchEvent, which calls it on each release.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
