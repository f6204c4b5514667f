package com.jalterix.adapter;

import android.graphics.Bitmap;

class RankSaleAdapter$ImageTask {
	final RankSaleAdapter owner;
    String key;
    Bitmap bitmap;

	RankSaleAdapter$ImageTask(final RankSaleAdapter owner) {
		super();
		this.owner = owner;
	}
}
