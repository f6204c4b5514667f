package com.jalterix.view.investview;

import android.content.Intent;
import android.view.View;

class InvestHomeFragment$7 implements View.OnClickListener {
	final InvestHomeFragment fragment;

	InvestHomeFragment$7(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String text = fragment.balanceText.getText().toString().trim();
		if (text.indexOf("余额") != -1) {
			Intent intent = new Intent(fragment.activity, InvestHistoryActivity.class);
			fragment.startActivity(intent);
		}
	}
}
