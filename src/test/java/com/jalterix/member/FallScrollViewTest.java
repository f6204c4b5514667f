/*
 * Drives the pull-to-refresh view with hand-built touch events and checks its header hint. With no
 * listener set, the hint must go from the refreshing text back to the release-to-refresh text once
 * the refresh ends on its own.
 */
package com.jalterix.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalterix.AppTestBase;
import com.jalterix.R;
import com.jalterix.view.customview.FallScrollView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pull-to-refresh scroll view. */
public class FallScrollViewTest extends AppTestBase {

	/**
	 * A down at the top and then a move 1000 pixels lower, with no lift; that is far enough for
	 * the header to reach its release-to-refresh state.
	 */
	private static void pull(FallScrollView view) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
	}

	@Test
	public void aRefreshWithoutListenerEndsAndTheViewPullsAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FallScrollView view = new FallScrollView(activity);
		activity.setContentView(view);
		waitFor("layout", () -> true);
		TextView hint = (TextView) view.findViewById(R.id.scroll_header_hint);
		pull(view);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		assertEquals("正在刷新...", hint.getText().toString());
		// Advances the main looper three seconds so the listener-less refresh finishes before the
		// second pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pull(view);
		assertEquals("松开刷新", hint.getText().toString());
	}
}
