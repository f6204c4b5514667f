package com.jalterix.adapter;

import android.widget.TextView;

class PreAdapter$ViewHolder {
	final PreAdapter owner;
    TextView nameView;
    TextView countView;
    TextView statusView;
    TextView dateView;
    TextView amountView;

	PreAdapter$ViewHolder(final PreAdapter owner) {
		super();
		this.owner = owner;
	}
}
