package com.jalterix.view.customview;

/**
 * 刷新接口
 */
public interface FallScrollView$OnRefreshScrollViewListener {
	public void onRefresh();
}
