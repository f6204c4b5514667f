package com.jalterix.view.customview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ChangeScrollView$YScrollDetector extends GestureDetector.SimpleOnGestureListener {

	final ChangeScrollView scrollView;

	ChangeScrollView$YScrollDetector(ChangeScrollView _scrollView) {
		scrollView = _scrollView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean yScrollFlag = (Math.abs(distanceY) > Math.abs(distanceX) ? true : false);
		return yScrollFlag;
	}
}
