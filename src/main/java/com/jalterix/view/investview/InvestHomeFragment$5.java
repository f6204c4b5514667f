package com.jalterix.view.investview;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalterix.view.memberview.SignInActivity;

class InvestHomeFragment$5 implements View.OnClickListener {
	final InvestHomeFragment fragment;

	InvestHomeFragment$5(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {

		if (fragment.actionButton.getText().toString().indexOf("申购") != -1) {
			fragment.confirmPurchase();
		}

		if (fragment.actionButton.getText().toString().indexOf("小秘诀") != -1) {
			if (InvestHomeFragment.popup != null && !InvestHomeFragment.popup.isShowing()) {
				Drawable drawable = fragment.activity.getResources().getDrawable(2130903150);
				InvestHomeFragment.popup.setBackgroundDrawable(drawable);
				InvestHomeFragment.popup.showAsDropDown(fragment.actionButton, -100, -77);
			} else
				InvestHomeFragment.popup.dismiss();

		}

		if (fragment.actionButton.getText().toString().indexOf("登录") != -1) {
			Intent intent = new Intent(fragment.activity, SignInActivity.class);
			intent.putExtra("idea", "invest_home");
			fragment.startActivity(intent);
		}
	}
}
