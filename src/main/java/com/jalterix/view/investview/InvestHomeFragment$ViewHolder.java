package com.jalterix.view.investview;

import android.widget.ImageView;
import android.widget.TextView;

class InvestHomeFragment$ViewHolder {
	ImageView arrowView;
	ImageView iconView;
	TextView titleView;
	TextView subtitleView;
	ImageView thumbView;
	final InvestHomeFragment fragment;

	InvestHomeFragment$ViewHolder(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}
}
