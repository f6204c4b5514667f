package com.jalterix.view.customview;

/**
 * 加载更多接口
 */
public interface FallScrollView$OnPullLoadListener {

}
