/*
 * These tests open InvestDetailActivity from the invest tab or from a built intent. They check the
 * game's fields, its picture pager, the profit trial pickers, sharing to WeChat and QQ, and
 * subscribing. The helpers cope with data that arrives late: open waits for the detail numbers,
 * and answer keeps tapping a button until its dialog carries the expected text. Shares are checked
 * through fields that keep the last request, lastReq on the local WeChat API and lastQQShare on
 * Tencent.
 */
package com.jalterix.view.investview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.NumberPicker;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.util.WeiXinUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A game's detail: its data, big pictures, profit trial and share; subscribing one game. */
public class InvestDetailTest extends InvestTestBase {

	static InvestDetailActivity open(Intent in) {
		InvestDetailActivity d = start(InvestDetailActivity.class, in);
		// A non-empty max_total is the sign that the game's details have loaded.
		waitFor("details", () -> text(d, R.id.max_total).length() > 0);
		return d;
	}

	/** Moves a picker as a finger does: the value changes and its listener hears it. */
	static void turn(NumberPicker p, int value) {
		int old = p.getValue();
		// setValue does not call the value-change listener, so the listener the shadow recorded is
		// called by hand with the old and new values.
		p.setValue(value);
		shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
	}

	/** Taps the button until the screen's answer is the dialog saying so (the balance loads meanwhile). */
	static AlertDialog answer(View button, String part) {
		// This is a one-element array so the lambda can keep the dialog it saw.
		AlertDialog[] d = new AlertDialog[1];
		waitFor(part, () -> {
			// Each try clicks, reads the latest dialog and dismisses it, so taps made before the
			// balance loads leave no dialogs open. Once the message contains part, one more click
			// returns a fresh dialog that is left open.
			button.performClick();
			d[0] = dialog();
			d[0].dismiss();
			return message(d[0]).contains(part);
		});
		button.performClick();
		return dialog();
	}

	@Test
	public void gridItemOpensTheDetailWithPicturesTrialAndShare() throws Exception {
		signOut();
		ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class);
		item(openInvestTab(shop), "龙井品鉴计划").performClick();
		InvestDetailActivity d = open(waitForStart(shop.get(), InvestDetailActivity.class));
		assertEquals("100", text(d, R.id.text_gift));
		assertEquals("西湖龙井", text(d, R.id.title_text));
		assertEquals("168.0元", text(d, R.id.sell));
		assertEquals("2015-06-01~2015-06-30", text(d, R.id.start_date));
		assertEquals("2015-07-01~2015-09-30", text(d, R.id.end_date));
		assertEquals("300", text(d, R.id.max_day_total));
		assertEquals("达到标准销量后按份额分红", text(d, R.id.cmp_description));
		ViewPager pictures = (ViewPager) d.findViewById(R.id.info_img);
		waitFor("big pictures", () -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 3);

		d.findViewById(R.id.button_apply).performClick();
		// Turning the count picker to 150 must make the profit picker show 9000, through the
		// listener that turn calls.
		turn((NumberPicker) dialog().findViewById(R.id.num_invest_dialog), 150);
		assertEquals(9000, ((NumberPicker) dialog().findViewById(R.id.num_profit_dialog)).getValue());

		d.findViewById(R.id.image_share).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.share_list).getVisibility());
		d.findViewById(R.id.button_wechat_chat).performClick();
		// The WeChat share has to target a chat session, and it is read back from the api's
		// lastReq.
		SendMessageToWX.Req req = (SendMessageToWX.Req) ((LocalWXAPI) WeiXinUtil.api).lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		d.findViewById(R.id.button_qq).performClick();
		assertEquals("西湖龙井", Tencent.lastQQShare.getString("title"));
		assertTrue(Tencent.lastQQShare.getString("imageUrl").endsWith("n=p1008_2"));
	}

	@Test
	public void subscribesOneGameFromTheDetail() throws Exception {
		signInKept(newMember(true));
		InvestDetailActivity d = open(detailIntent(1001));
		// Taps on text_info made before the balance loads give another answer, so answer keeps
		// tapping until the confirmation appears.
		AlertDialog confirm = answer(d.findViewById(R.id.text_info), "投资后将剩余");
		assertEquals("您目前有1000礼多宝，投资后将剩余900.0礼多宝。", message(confirm));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SureInvestActivity sure = start(SureInvestActivity.class, waitForStart(d, SureInvestActivity.class));
		// Subscribing records game 5 for the user and takes the balance from 1000 to 900, as the
		// confirmation said.
		assertEquals(Arrays.asList(5), recordGames());
		assertEquals(900, balance());
		sure.findViewById(R.id.sure_invest_btn).performClick();
		// The sure button finishes the screen with result code 100.
		assertEquals(100, shadowOf(sure).getResultCode());
		assertTrue(sure.isFinishing());
	}

	@Test
	public void withoutItsGameShareAndInvestAskToWait() throws Exception {
		signInKept(newMember(true));
		// This is not opened through open, which waits for detail numbers that this product lacks.
		InvestDetailActivity d = start(InvestDetailActivity.class, detailIntent(1002));   // no game is about this product
		d.findViewById(R.id.button_qq).performClick();
		assertEquals("Please wait!", ShadowToast.getTextOfLatestToast());
		// The reset keeps the second check from passing on the toast from the QQ tap.
		ShadowToast.reset();
		// The taps repeat until the balance has loaded and text_info answers, and with no game
		// that answer is the same toast.
		waitFor("balance, then the answer", () -> {
			d.findViewById(R.id.text_info).performClick();
			return "Please wait!".equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void profitTrialFollowsItsThreeTiers() throws Exception {
		signOut();
		InvestDetailActivity d = open(detailIntent(1008));   // standard 100, target 300, 50 shares; values 1000/3000/5000
		NumberPicker count = (NumberPicker) d.findViewById(R.id.num_invest);
		NumberPicker profit = (NumberPicker) d.findViewById(R.id.num_profit);
		// The count picker stops at the target of 300.
		assertEquals(300, count.getMaxValue());
		// From 100 to 299 shares, each share earns 3000/50 = 60. So 100 gives 6000 and 299 gives
		// 17940. At 300 the rate is 5000/50 = 100, giving 30000. Below the standard the profit is
		// not a flat per-share rate: 99 gives 653.
		int[][] cases = { { 0, 0 }, { 99, 653 }, { 100, 6000 }, { 299, 17940 }, { 300, 30000 } };
		for (int[] c : cases) {
			turn(count, c[0]);
			assertEquals("profit of " + c[0], c[1], profit.getValue());
		}
	}
}
