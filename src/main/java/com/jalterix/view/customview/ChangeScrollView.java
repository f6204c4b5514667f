/*
 * Vertical scroll container that reports each scroll offset change to one optional listener and
 * takes touch events from its children only when a drag is mainly vertical. A GestureDetector with
 * the nested listener compares the two drag distances, and its answer is combined with the normal
 * ScrollView interception decision.
 */
package com.jalterix.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ChangeScrollView extends ScrollView {

    public ChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector's result for a move event is whatever the listener's onScroll returns.
        gestureDetector = new GestureDetector(context,
                new YScrollDetector(this));
    }

    private ScrollViewListener scrollListener = null;
    private GestureDetector gestureDetector;

    /**
     * Forwards to the listener after the superclass has updated its own scroll state; nothing is
     * reported when no listener is set.
     */
    protected void onScrollChanged(int xPosition, int yPosition,
            int oldxPosition, int oldyPosition) {
        super.onScrollChanged(xPosition, yPosition, oldxPosition, oldyPosition);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, xPosition, yPosition,
                    oldxPosition, oldyPosition);
        }
    }

    public void setOnScrollListener(
            ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    // 仅在纵向滑动时拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when both agree. For example, a move with distanceX 12 and distanceY 3
        // makes onScroll return false, so the child keeps the horizontal swipe.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    public interface ScrollViewListener {

        void onScrollChanged(ChangeScrollView scrollView, int xPosition, int yPosition, int oldxPosition,
                int oldyPosition);

    }

    static class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        final ChangeScrollView scrollView;

        YScrollDetector(ChangeScrollView scrollView) {
            this.scrollView = scrollView;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
