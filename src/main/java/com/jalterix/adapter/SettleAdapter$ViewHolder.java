package com.jalterix.adapter;

import android.widget.TextView;

class SettleAdapter$ViewHolder {
	final SettleAdapter owner;
    TextView titleView;
    TextView nameView;
    TextView countView;
    TextView totalView;
    TextView infoView;
    TextView dateView;
    TextView amountView;

	SettleAdapter$ViewHolder(final SettleAdapter owner) {
		super();
		this.owner = owner;
	}
}
