/*
 * Turns the horizontal ViewPager into a vertical one through two pieces that must agree. A page
 * transformer undoes each page's horizontal offset and moves the page by the same fraction of its
 * height. Touch handling swaps each event's x and y, in proportion to the view's size, before
 * ViewPager sees the event. A scroller swapped in by reflection stretches or shortens page-change
 * animations. Paging can be switched off or suspended while the keyboard shows, and a listener
 * hears each selected page.
 */
package com.pellabex.grouploop.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import androidx.viewpager.widget.ViewPager;

/**
 * The sequencer's vertical pager: a ViewPager whose pages slide up and down (each page is
 * translated against the horizontal scroll and touch events are swapped on the diagonal).
 * OnViewPagerListener hears each settled page change.
 */
public class MyVerticalViewPager extends ViewPager {

    private OnViewPagerListener listener;
    /**
     * When paging is off or the keyboard is shown, both touch methods return false at once, so no
     * touch reaches ViewPager's dragging.
     */
    private boolean pagingEnabled = true;
    private boolean keyboardVisible = false;
    /**
     * Null when the reflected swap failed; setScrollDurationFactor then does nothing.
     */
    private ScrollerCustomDuration scroller;
    private final VerticalPageTransformer transformer = new VerticalPageTransformer();

    public MyVerticalViewPager(Context context) {
        super(context);
        init();
    }

    public MyVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, transformer);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The pager's scroller is private to ViewPager; it is swapped by reflection so that the
        // scroll duration can be stretched. On failure the default scroller stays.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext());
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            scroller = null;
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page can be selected before any listener is set, and the null check covers
                // that case.
                if (listener != null) {
                    listener.onPageChanged();
                }
            }
        });
    }

    public void setOnVerViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    /**
     * The page the pager is on, read at once (no pending scroll taken into account).
     */
    public int getCurrentItemReal() {
        return getCurrentItem();
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
    }

    /**
     * The factor multiplies the duration of every later scroll, so 2.0 turns a 250 ms page change
     * into 500 ms.
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    public void setCurrentItemSmooth(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    public void setCurrentItemAnimated(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    public void scrollToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    /** The pages placed again are transformed where they now are, so the page shown stays visible. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The width test guards the division below and skips the pass before the first measure.
        // For example, with width 1080 and scrollX 1080, a page whose left edge is at 2160 gets
        // position 1.0.
        for (int i = 0; i < getChildCount() && getWidth() > 0; i++) {
            View page = getChildAt(i);
            transformer.transformPage(page, (page.getLeft() - getScrollX()) / (float) getWidth());
        }
    }

    /**
     * Maps x to y and y to x in proportion to the view's sizes: on a 1080 by 1920 view, a touch at
     * (270, 1440) becomes (810, 480). The event is changed in place, and applying the swap twice
     * restores the original point.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pagingEnabled || keyboardVisible) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The same event object then goes on to the children, so it is swapped back to its real
        // coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagingEnabled || keyboardVisible) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away are hidden. At position 0.5 a 1080 by 1920 page gets
            // translation (-540, 960), which places it half a page below instead of half a page to
            // the right.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    private static class ScrollerCustomDuration extends Scroller {

        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context) {
            super(context, new DecelerateInterpolator());
        }

        void setScrollDurationFactor(double factor) {
            scrollFactor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast truncates, so 333 ms times 1.5 gives 499.5, which is sent as 499.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }

    public interface OnViewPagerListener {
        void onPageChanged();
    }
}
