package com.jalterix.view.investview;

import android.graphics.Bitmap;

class InvestHomeFragment$ImageTask {
	String url;
	Bitmap bitmap;
	final InvestHomeFragment fragment;

	InvestHomeFragment$ImageTask(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}
}
