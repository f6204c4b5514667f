package com.jalterix.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ChangeScrollView extends ScrollView {

    public ChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context,
                new ChangeScrollView$YScrollDetector(this));
    }

    private ChangeScrollView$ScrollViewListener scrollListener = null;
    private GestureDetector gestureDetector;

    protected void onScrollChanged(int xPosition, int yPosition,
            int oldxPosition, int oldyPosition) {
        super.onScrollChanged(xPosition, yPosition, oldxPosition, oldyPosition);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, xPosition, yPosition,
                    oldxPosition, oldyPosition);
        }
    }

    public void setOnScrollListener(
            ChangeScrollView$ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    // 仅在纵向滑动时拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
