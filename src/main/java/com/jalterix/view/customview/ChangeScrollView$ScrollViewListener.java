package com.jalterix.view.customview;

public interface ChangeScrollView$ScrollViewListener {

	public void onScrollChanged(ChangeScrollView scrollView, int xPosition, int yPosition, int oldxPosition,
			int oldyPosition);

}
