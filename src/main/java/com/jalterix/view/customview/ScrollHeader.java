/*
 * Pull-to-refresh header that inflates scroll_header and exposes its top margin, so a scrolling
 * container can reveal or hide it while dragging. It also has three display states that set the
 * hint text and the spinner.
 */
package com.jalterix.view.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalterix.R;

/**
 * FallScrollView的下拉刷新头部，通过顶部外边距控制露出多少
 */
public class ScrollHeader extends LinearLayout {

	private TextView hintText;
	private ProgressBar progressBar;

	public ScrollHeader(Context context) {
		super(context);
		View.inflate(context, R.layout.scroll_header, this);
		hintText = (TextView) findViewById(R.id.scroll_header_hint);
		progressBar = (ProgressBar) findViewById(R.id.scroll_header_progress);
		// Starts in state 0, so the hint text is set before the first display.
		setState(0);
	}

	public int getTopMargin() {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		// Returns 0 until the header has layout params; once it has them, the parent's params must
		// be MarginLayoutParams or the cast fails.
		return params == null ? 0 : params.topMargin;
	}

	public void setTopMargin(int topMargin) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		if (params == null) {
			return;
		}
		params.topMargin = topMargin;
		// Setting the params again makes the new margin trigger a relayout; changing the field
		// alone would not.
		setLayoutParams(params);
	}

	/**
	 * 0 正常(下拉刷新)，1 已拉下(松开刷新)，2 正在刷新
	 */
	public void setState(int state) {
		// Any value other than 1 or 2 falls back to the normal state.
		switch (state) {
		case 1:
			hintText.setText("松开刷新");
			progressBar.setVisibility(View.GONE);
			break;
		case 2:
			hintText.setText("正在刷新...");
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			hintText.setText("下拉刷新");
			progressBar.setVisibility(View.GONE);
			break;
		}
	}
}
