package com.jalterix.view.investview;

import android.content.Intent;
import android.view.View;

import com.jalterix.activity.ShopActivity;

class PreFragment$1 implements View.OnClickListener {
	final PreFragment fragment;

	PreFragment$1(PreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ShopActivity.class);
		
		intent.putExtra("target", 1);
		
		fragment.startActivity(intent);
		fragment.getActivity().finish();
	}
}
