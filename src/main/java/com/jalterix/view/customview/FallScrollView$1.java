package com.jalterix.view.customview;

import android.view.ViewTreeObserver;

class FallScrollView$1 implements ViewTreeObserver.OnGlobalLayoutListener {

	final FallScrollView scrollView;

	FallScrollView$1(FallScrollView _scrollView) {
		scrollView = _scrollView;
	}

	@Override
	public void onGlobalLayout() {
		scrollView.headerHeight = scrollView.header.getHeight();
		scrollView.header.setTopMargin(-scrollView.headerHeight);
		scrollView.header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
