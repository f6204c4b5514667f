package com.jalterix.view.investview;

import android.view.View;

class InvestHomeFragment$4 implements View.OnClickListener {
	final InvestHomeFragment fragment;

	InvestHomeFragment$4(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		if (InvestHomeFragment.popup.isShowing())
			InvestHomeFragment.popup.dismiss();
	}
}
