/*
 * A ViewPager that asks its ancestors not to intercept each touch event it receives, so an
 * enclosing vertical scroller cannot steal horizontal swipes.
 */
package com.jalterix.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在ScrollView里的ViewPager：手指按在上面时不让外层ScrollView拦截触摸事件，
 * 这样首页广告图可以左右滑动
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
