/*
 * Pull-to-refresh scroll view whose single child is a vertical LinearLayout headed by a header
 * hidden with a negative top margin equal to its height. While scrolled to the top, finger moves
 * change that margin to drag the header out. Releasing with the margin above zero starts a
 * refresh, and a task posted for 3000 ms later calls the refresh listener and hides the header.
 * Every release-time header move goes through resetHeader, which starts a Scroller animation that
 * computeScroll turns into margin updates frame by frame.
 */
package com.jalterix.view.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Toast;

public class FallScrollView extends ScrollView {

	/**
	 * Despite the label, this holds the Y of the latest down or move event, so each move measures
	 * only the distance since the previous event.
	 */
	private int lastTouchY; // 手指按下时Y坐标
	// 整个FallScrollView的基本布局
	public LinearLayout contentLayout;
	// 头部View
	ScrollHeader header;
	private ScrollFooter footer;
	
	// 头部View的高度
	int headerHeight = 0;
	// 设置头部View偏移量
	private int initialOffset = 0;
	// 是否可以加载更多标志
	private boolean loadMoreEnabled = true;
	// 松开刷新标志
	private boolean pullingFlag = false;
	// 刷新使能标志
	private boolean enableRefresh = true;
	// 刷新标记（正在刷新或者已刷新)
	boolean refreshing = false;
	// 滑动监听
	private OnScrollListener scrollListener;
	// 加载更多监听器
	private OnPullLoadListener pullLoadListener;
	// 动画
	private Scroller scroller = null;
	// 刷新监听器
	OnRefreshScrollViewListener refreshListener = null;

	public FallScrollView(Context context) {
		super(context);
		initView(context);
	}

	public FallScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FallScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only this constructor skips initView in the layout editor.
		if (!isInEditMode()) {
			initView(context);
		}
	}

	private void initView(Context context) {
		scroller = new Scroller(context);

		header = new ScrollHeader(context);
		RelativeLayout.LayoutParams layout = 
				new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		footer = new ScrollFooter(context);
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// ScrollView takes a single child, so content must go into contentLayout below the header.
		contentLayout.addView(header, layout);
		addView(contentLayout);
		
		//初始化即获取头部高，并初始化头部偏移
		header.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderLayoutListener(this));
	}

	/** 复位header */
	public void resetHeader() {
		int topMargin = header.getTopMargin();
		if (topMargin == -headerHeight) {
			return;
		}
		
		// While refreshing, a partly shown header is left where it is.
		if (topMargin < 0 && refreshing) {
			return;
		}

		int delayFactor = 0;
		// With headerHeight 100, a refresh released at margin 30 animates to margin 0 and the
		// header stays shown. Once the refresh ends, margin 0 animates to -100. A release at
		// margin -40 also ends at -100.
		if (topMargin > 0 || refreshing == true) {
			delayFactor = 0;
		} else {
			delayFactor = headerHeight;
		}

		//移动位置
		scroller.startScroll(0, -topMargin, 0, topMargin + delayFactor, 400);
		invalidate();
	}

	/* 下拉header */
	public void pullHeader(float deltaY) {
		// The margin changes even when refresh is disabled or running; only the state update below
		// is skipped.
		int newTopMargin = (int) (header.getTopMargin() + deltaY);
		header.setTopMargin(newTopMargin);
		
		if (!enableRefresh) {
			return;
		}
		
		if (refreshing) {
			return;
		}

		if (newTopMargin > 0)
			header.setState(1); // 未刷新状态下下拉
		else
			header.setState(0); // 没下拉重置正常状态
	}

	@Override
	public void computeScroll() {
		// 根据滚动的情况滚动
		if (scroller.computeScrollOffset()) {
			// Scroller positions are the negated margin, matching the start value in resetHeader.
			// postInvalidate keeps frames coming until the animation ends.
			header.setTopMargin(-scroller.getCurrY());
			postInvalidate();
		}

		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean deal = true;//传递事件标志
		
		// 测量顶部子视图
		View topView = this.getChildAt(0);
		topView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// 获取其测量高度，也就是刚好全部显示数据层数据的视图高度
		topView.getMeasuredHeight();
		// 当前垂直滚动轴位置
		getScrollY();
		// 视图可视高度
		getHeight();

		switch (event.getAction()) {
		//按压
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) event.getY();
			break;
		//松开
		case MotionEvent.ACTION_UP:
			// 若松手时 header 没完全显示出来，则弹回去
			if (getScrollY() == 0) {
				if (header.getTopMargin() > 0 
						&& enableRefresh 
						&& !refreshing) {
					refreshing = true;
					header.setState(2);
					// RefreshTask runs 3000 ms later. The resetHeader call below keeps the header
					// shown because refreshing is already true.
					new Handler().postDelayed(new RefreshTask(this), 3000);
				}
				resetHeader();
			}
			break;
		//滑动
		case MotionEvent.ACTION_MOVE:
			// 实时获取Y坐标位移
			int changeY = (int) (event.getY() - lastTouchY);
			lastTouchY = (int) event.getY();
			
			// 滚动到顶部并且还继续下滑 或 HEADER将要隐藏时，才将事件控制权交由FallScrollView			
			if (getScrollY() == 0 && 
					(changeY > 0 || header.getTopMargin() > -headerHeight)) {
				// A move from Y 200 to 236 gives changeY 36 and a margin change of 20. Returning
				// here stops ScrollView from also scrolling. The second condition lets an upward
				// move shrink a visible header first.
				pullHeader(changeY / 1.8f);
				return deal;
			}
			break;
		default:
			break;
		}
		
		if (deal)
			deal = super.onTouchEvent(event);
		
		return deal;
	}

	/**
	 * 设置是否允许刷新
	 */
	public void setEnableRefresh(boolean enable) {
		this.enableRefresh = enable;
	}

	/**
	 * 设置滚动监听器
	 */
	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * 设置加载更多监听器
	 */
	public void setOnPullLoadListener(OnPullLoadListener pullLoadListener) {
		this.pullLoadListener = pullLoadListener;
	}

	public void setOnRefreshScrollViewListener(
			OnRefreshScrollViewListener listener) {
		this.refreshListener = listener;
	}

	static class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		final FallScrollView scrollView;

		HeaderLayoutListener(FallScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public void onGlobalLayout() {
			// Runs once the header has a real height, then unregisters so later layouts don't hide
			// it again; until then headerHeight is 0.
			scrollView.headerHeight = scrollView.header.getHeight();
			scrollView.header.setTopMargin(-scrollView.headerHeight);
			scrollView.header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	static class RefreshTask implements Runnable {

		final FallScrollView scrollView;

		RefreshTask(FallScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public void run() {
			if (scrollView.refreshListener != null) {
				scrollView.refreshListener.onRefresh();
				Toast.makeText(scrollView.getContext(), "更新成功", Toast.LENGTH_SHORT).show();
			}
			// Cleared even without a listener, so resetHeader can hide the header.
			scrollView.refreshing = false;
			scrollView.resetHeader();
		}

	}

	/**
	 * 加载更多接口
	 */
	public interface OnPullLoadListener {

	}

	/**
	 * 刷新接口
	 */
	public interface OnRefreshScrollViewListener {
		void onRefresh();
	}

	/**
	 * 滚动变化接口
	 */
	public interface OnScrollListener {

	}
}
