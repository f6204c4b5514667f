/*
 * Plain mutable holder for the widgets of one list row, cached with a row view so later binds
 * avoid repeated lookups; fields that a row layout lacks stay null.
 */
package com.jalterix.util;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项控件缓存
 * */

public class ViewHolder {
	public TextView amountView;
	public TextView countView;
	public ImageView imageView;
	public TextView nameText;
	public TextView priceText;
	public CheckBox checkBox;
	public TextView countText;
	public TextView styleText;
	public TextView infoView;
	public TextView statusView;
	public TextView titleView;
	public TextView timeView;
	public TextView dateView;
	public TextView numberView;

	public ViewHolder() {
	}
}
