package com.jalterix.view.customview;

/**
 * 滚动变化接口
 */
public interface FallScrollView$OnScrollListener {

}
