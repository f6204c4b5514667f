/*
 * Shows a small rounded coloured label, such as a count, over a corner or the centre of another
 * view. Given a target, the constructor styles the text and puts a FrameLayout into the target's
 * slot in its parent. It moves the target inside, filling it, and adds the badge hidden on top.
 * show() then builds the background from the current colour and places the badge by the current
 * position, so setBadgePosition and setBadgeBackgroundColor take effect only at the next show().
 */
package com.jalterix.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 徽章：在目标控件的角上显示一个数字(如购物车商品数)
 * 构造时把目标控件换成一个FrameLayout，目标和徽章都放在里面
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_LR_PADDING_DIP = 5;
	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

	/**
	 * Top right is the default; any value outside 1 to 5 also falls into the top-right branch of
	 * applyLayoutParams.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeColor = Color.RED;

	public BadgeView(Context context, View target) {
		super(context);
		int padding = dipToPixels(DEFAULT_LR_PADDING_DIP);
		setPadding(padding, 0, padding, 0);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// With a null target the badge is only a styled TextView that the caller must add to a
		// layout itself.
		if (target != null) {
			applyTo(target);
		}
	}

	// 用FrameLayout替换目标控件在父布局中的位置
	private void applyTo(View target) {
		// The target must already have a ViewGroup parent; without one, group is null and the next
		// call throws.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewGroup group = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// The original index and LayoutParams are reused, so the container takes the target's
		// exact place and size in the parent.
		int index = group.indexOfChild(target);
		group.removeView(target);
		group.addView(container, index, lp);
		// The target fills the container, so the container keeps the target's size.
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Added hidden and after the target, so once shown it draws on top.
		setVisibility(View.GONE);
		container.addView(this);
		group.invalidate();
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
	}

	public void setBadgeBackgroundColor(int color) {
		this.badgeColor = color;
	}

	public void show() {
		// The background and layout params are rebuilt on each show, so the latest colour and
		// position are used.
		setBackgroundDrawable(createBackground());
		applyLayoutParams();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private ShapeDrawable createBackground() {
		int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
		// Eight radii, one x/y pair per corner, all equal; 8 dip at density 2 makes each 16 px.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR,
				null, null));
		drawable.getPaint().setColor(badgeColor);
		return drawable;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// A 5 dip margin from the two edges of the chosen corner; the centre case uses no margin.
		int margin = dipToPixels(DEFAULT_MARGIN_DIP);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(margin, margin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(margin, 0, 0, margin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, margin, margin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default: // POSITION_TOP_RIGHT
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, margin, margin, 0);
			break;
		}
		setLayoutParams(lp);
	}

	private int dipToPixels(int dip) {
		// Converts dip to pixels by screen density and truncates; 5 dip at density 1.5 gives 7.5,
		// which becomes 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getResources().getDisplayMetrics());
	}
}
