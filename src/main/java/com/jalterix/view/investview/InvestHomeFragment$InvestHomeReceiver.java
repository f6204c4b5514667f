package com.jalterix.view.investview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InvestHomeFragment$InvestHomeReceiver extends BroadcastReceiver {
	final InvestHomeFragment fragment;

	InvestHomeFragment$InvestHomeReceiver(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.indexOf("back to invest_home") != -1) {
			new InvestHomeFragment$InvestHomeReceiver$1(this).start();
		}
	}
}
