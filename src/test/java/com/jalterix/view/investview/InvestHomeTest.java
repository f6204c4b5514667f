/*
 * Drives the invest tab of ShopActivity through touch and clicks, checking it against server data
 * the test fetches on its own. pull feeds the pull-to-refresh view a DOWN, three MOVEs and an UP
 * as a finger would. The first test, signed out, matches every grid item to gameList in order,
 * refreshes from the top and pages from the bottom, signs in through the form and follows the
 * action and balance views. The second test selects two games by long press and checks that
 * confirming subscribes both, comparing the screen with the server's records and balance.
 */
package com.jalterix.view.investview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.entity.InvestInfo;
import com.jalterix.view.memberview.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The invest tab: the grid, its pages and refresh, sign-in and balance; several games subscribed at once. */
public class InvestHomeTest extends InvestTestBase {

	/** Drags the pull-to-refresh view by dy (down: positive) the way a finger does. */
	static void pull(PullToRefreshScrollView v, float dy) {
		// Without this idle the view may not be laid out yet, so getHeight could be 0 and the
		// start point for an upward pull would be wrong.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // lets the tab lay out
		// A downward pull starts 10 px from the top and an upward one 10 px from the bottom. slop
		// is two pixels past the touch slop, so the first move already counts as a drag.
		float y = dy > 0 ? 10 : v.getHeight() - 10, slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 2;
		long t = SystemClock.uptimeMillis();
		// For example, with dy = 600 and slop = s, ys is {10, 10+s, 30, 610}: past the slop, then
		// 20 px in, then the full distance.
		float[] ys = { y, y + Math.signum(dy) * slop, y + Math.signum(dy) * 20, y + dy };
		// The loop runs ys.length + 1 = 5 times: index 0 is DOWN, 1 to 3 are MOVEs, and 4 is UP.
		// Math.min keeps the UP at the last y, and event times rise by 1 ms each.
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50, ys[Math.min(i, ys.length - 1)], 0));
		}
	}

	@Test
	public void gridShowsPagesRefreshesAndSignsInToTheBalance() throws Exception {
		// Signed out, the action button reads as the sign-in label checked further down.
		signOut();
		List games = gameList();
		ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class);
		InvestHomeFragment f = openInvestTab(shop);
		waitFor("all games", () -> items(f).size() == games.size());
		// More than one game makes the order check span more than one of the grid's columns.
		assertTrue(games.size() > 1);
		for (int i = 0; i < games.size(); i++) {
			InvestInfo g = (InvestInfo) games.get(i);
			View v = items(f).get(i);
			assertEquals(g.getName(), text(v, R.id.invest_item_title));
			// The subtitle is "@" plus the investment cut to an int, so an investment of 100.0
			// reads "@100".
			assertEquals("@" + (int) g.getInvestment(), text(v, R.id.invest_item_subtitle));
			// The full badge must be visible exactly when sold equals the number of shares, and
			// hidden otherwise.
			assertEquals(g.getSold() == g.getSharesNumber(), v.findViewById(R.id.invest_item_full_badge).getVisibility() == View.VISIBLE);
		}
		assertTrue(items(f).get(0).isShown());
		waitFor("images", () -> items(f).stream().allMatch(v -> ((ImageView) v.findViewById(R.id.invest_item_image)).getDrawable() != null));

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) f.getView().findViewById(R.id.invest_home_refresh_scroll);
		// Keeping the old first view lets the reload wait tell a rebuilt grid (new views) from an
		// unchanged one.
		View first = items(f).get(0);
		pull(scroll, 600);
		assertTrue(scroll.isRefreshing());
		waitFor("reload", () -> !scroll.isRefreshing() && items(f).size() == games.size() && items(f).get(0) != first);
		// ScrollView clamps the offset, so the large value lands at the bottom, where an upward
		// pull loads the next page.
		scroll.getRefreshableView().scrollTo(0, 100000);
		pull(scroll, -600);
		assertTrue(scroll.isRefreshing());
		waitFor("next page", () -> !scroll.isRefreshing());
		// The next page adds no items here: the count stays at the size of the list fetched with
		// pages=30.
		assertEquals(games.size(), items(f).size());

		TextView action = (TextView) f.getView().findViewById(R.id.invest_home_action_button);
		TextView balance = (TextView) f.getView().findViewById(R.id.invest_home_balance_text);
		assertEquals("登录\n会员", action.getText().toString());
		action.performClick();
		Intent in = waitForStart(shop.get(), SignInActivity.class);
		assertEquals("invest_home", in.getStringExtra("idea"));
		// newMember signs the new member in to set the account up, so signOut follows to leave the
		// sign-in form to do the real sign-in.
		String tel = newMember(true);
		signOut();
		SignInActivity s = start(SignInActivity.class, in);
		((TextView) s.findViewById(R.id.sign_in_phone)).setText(tel);
		((TextView) s.findViewById(R.id.sign_in_password)).setText("123456");
		s.findViewById(R.id.sign_in_button).performClick();
		// A rich member starts with 1000, and the balance view shows it without reopening the tab.
		waitFor("balance after sign-in", () -> balance.getText().toString().equals("投资余额\n @1000"));
		// Pausing and resuming the shop makes the action button show its signed-in label.
		shop.pause().resume();
		assertEquals("操作\n小秘诀", action.getText().toString());
		action.performClick();
		assertTrue(InvestHomeFragment.popup.isShowing());
		// A click on the popup's content dismisses it.
		InvestHomeFragment.popup.getContentView().performClick();
		assertFalse(InvestHomeFragment.popup.isShowing());
		waitFor("balance", () -> balance.getText().toString().equals("投资余额\n @1000"));
		balance.performClick();
		waitForStart(shop.get(), InvestHistoryActivity.class);
	}

	@Test
	public void longPressSelectsGamesAndConfirmSubscribesThemAtOnce() throws Exception {
		newMember(true);
		InvestHomeFragment f = openInvestTab(Robolectric.buildActivity(ShopActivity.class));
		waitFor("records", () -> f.investRecords != null);
		// Message 4 is handled on the main looper, and idle() drains it before the balance check.
		// The balance must still read 1000.
		f.investRecords.add(999);                    // a record of a game with no view on the loaded pages
		f.handler.sendEmptyMessage(4);
		shadowOf(Looper.getMainLooper()).idle();
		TextView balance = (TextView) f.getView().findViewById(R.id.invest_home_balance_text);
		waitFor("balance", () -> balance.getText().toString().equals("投资余额\n @1000"));
		View a = item(f, "洗护家庭计划"), b = item(f, "夏装新品计划");
		// Each long press selects its game and shows its mark. The balance text drops from 1000 to
		// 700 as a preview, so the two games cost 300 together, before anything is sent.
		a.performLongClick();
		b.performLongClick();
		assertEquals(View.VISIBLE, b.findViewById(R.id.invest_item_mark).getVisibility());
		assertEquals("投资余额\n @700", balance.getText().toString());
		TextView action = (TextView) f.getView().findViewById(R.id.invest_home_action_button);
		assertEquals("确认\n申购", action.getText().toString());
		action.performClick();
		// The confirm dialog counts the selected games.
		assertEquals("您选定了2样商品，是否确定申购？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("summary", () -> message(f.progressDialog).equals("您此次总共申购2笔，\n 成功2笔\n 失败0笔"));
		// The server now holds records of games 5 and 7, and its balance matches the 700 shown
		// before confirming.
		assertEquals(Arrays.asList(5, 7), recordGames());
		assertEquals(700, balance());
		// After subscribing, the grid marks the game as invested and keeps showing the new
		// balance.
		waitFor("invested marks", () -> item(f, "夏装新品计划").findViewById(R.id.invest_item_invested_icon).getVisibility() == View.VISIBLE
				&& balance.getText().toString().equals("投资余额\n @700"));
	}
}
