/*
 * A LinearLayout that inflates the scroll_footer layout into itself as its content and adds no
 * behaviour of its own.
 */
package com.jalterix.view.customview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalterix.R;

/**
 * FallScrollView的底部“加载更多”视图
 */
public class ScrollFooter extends LinearLayout {

	public ScrollFooter(Context context) {
		super(context);
		View.inflate(context, R.layout.scroll_footer, this);
	}
}
