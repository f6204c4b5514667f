package com.jalterix.view.customview;

import android.widget.Toast;

class FallScrollView$2 implements Runnable {

	final FallScrollView scrollView;

	FallScrollView$2(FallScrollView _scrollView) {
		scrollView = _scrollView;
	}

	@Override
	public void run() {
		if (scrollView.refreshListener != null) {
			scrollView.refreshListener.onRefresh();
			Toast.makeText(scrollView.getContext(), "更新成功", Toast.LENGTH_SHORT).show();
		}
		scrollView.refreshing = false;
		scrollView.resetHeader();
	}

}
