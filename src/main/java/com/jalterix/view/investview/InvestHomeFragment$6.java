package com.jalterix.view.investview;

import android.view.View;

class InvestHomeFragment$6 implements View.OnClickListener {
	final InvestHomeFragment fragment;

	InvestHomeFragment$6(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.reset();
	}
}
