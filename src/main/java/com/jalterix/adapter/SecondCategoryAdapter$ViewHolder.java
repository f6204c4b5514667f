package com.jalterix.adapter;

import android.widget.TextView;

class SecondCategoryAdapter$ViewHolder {
	final SecondCategoryAdapter owner;
    TextView nameView;

	SecondCategoryAdapter$ViewHolder(final SecondCategoryAdapter owner) {
		super();
		this.owner = owner;
	}
}
