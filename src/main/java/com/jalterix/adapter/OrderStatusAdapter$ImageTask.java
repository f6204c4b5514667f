package com.jalterix.adapter;

import android.graphics.Bitmap;

class OrderStatusAdapter$ImageTask {
	final OrderStatusAdapter owner;
    String key;
    Bitmap bitmap;

	OrderStatusAdapter$ImageTask(final OrderStatusAdapter owner) {
		super();
		this.owner = owner;
	}
}
