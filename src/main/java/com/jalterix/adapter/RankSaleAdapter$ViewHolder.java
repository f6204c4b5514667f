package com.jalterix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RankSaleAdapter$ViewHolder {
	final RankSaleAdapter owner;
    TextView amountView;
    ImageView imageView;
    TextView percentView;
    TextView totalView;
    public TextView rankView;

	RankSaleAdapter$ViewHolder(final RankSaleAdapter owner) {
		super();
		this.owner = owner;
	}
}
