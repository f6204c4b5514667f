package com.jalterix.view.investview;

import android.widget.ImageView;
import android.widget.TextView;

class InvestHomeFragment$ViewHolder {
	ImageView imageView;
	ImageView iconView;
	TextView titleText;
	TextView detailText;
	ImageView markView;
	final InvestHomeFragment fragment;

	InvestHomeFragment$ViewHolder(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}
}
