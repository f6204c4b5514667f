package com.jalterix.view.investview;

import com.jalterix.biz.MultiInvestsBiz;

class InvestHomeFragment$9 implements Runnable {
	final InvestHomeFragment fragment;

	InvestHomeFragment$9(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		new MultiInvestsBiz().invest(fragment.handler, fragment.selectedIds);
	}

}
