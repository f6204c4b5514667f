/*
 * Tests the rules the invest screens depend on. game fetches one real game JSON and overrides its
 * id, list wraps items in the success/data/count shape the parser reads, and popupImage tells
 * which image the long-press popup uses. The first test shows how the list parser keeps items,
 * stops at a bad one and treats a failure. The second covers each refused long press and its
 * matching answer on the detail screen. The third checks a subscription refused because the game
 * was taken in the meantime.
 */
package com.jalterix.view.investview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.InvestInfo;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.memberview.InvestInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rules the invest jobs rest on: the list parser, the answers to a long press, a refused subscription. */
public class InvestRulesTest extends InvestTestBase {

	static JSONObject game(int id) throws Exception {
		// Taking a real server item keeps every key the parser reads; only the id is changed by
		// the caller's value.
		JSONObject g = new JSONObject((String) HttpUtil.fetchUrl(1, SR + "GAME/get.ashx?pid=1008", null))
				.getJSONObject("data").getJSONObject("0");
		return g.put("id", id);
	}

	static String list(JSONObject... items) throws Exception {
		// Items are keyed "0", "1", ... with count holding how many, e.g. three items give keys
		// "0" to "2" and count 3.
		JSONObject data = new JSONObject().put("count", items.length);
		for (int i = 0; i < items.length; i++) {
			data.put("" + i, items[i]);
		}
		return new JSONObject().put("success", true).put("data", data).toString();
	}

	static int popupImage() {
		// The drawable's shadow reports the resource it was created from, which is how the test
		// tells the full, invested and no-balance popups apart.
		return shadowOf(InvestHomeFragment.popup.getBackground()).getCreatedFromResId();
	}

	@Test
	public void parsersReadEveryItemStopAtABadOneAndRefuseAFailure() throws Exception {
		List all = ResponseParserBiz.parseInvestInfoList(list(game(7), game(8), game(9)));
		assertEquals(3, all.size());
		// Order is kept: the third item has the overridden id 9 and the fetched product id 1008.
		assertEquals(9, ((InvestInfo) all.get(2)).getId());
		assertEquals(1008, ((InvestInfo) all.get(2)).getProductId());
		JSONObject bad = game(8);
		bad.remove("img1");
		// Removing img1 from the middle item leaves one result, so parsing stops at the bad item
		// and drops game 9 after it as well.
		assertEquals(1, ResponseParserBiz.parseInvestInfoList(list(game(7), bad, game(9))).size());
		// Both the missing key and an explicit JSON null are checked.
		JSONObject noSales = game(8), nullSales = game(9).put("salecount", JSONObject.NULL);
		noSales.remove("salecount");
		List unsold = ResponseParserBiz.parseInvestInfoList(list(game(7), noSales, nullSales));
		assertEquals(3, unsold.size());                                 // no sale count reads as 0
		assertEquals(0, ((InvestInfo) unsold.get(1)).getSaleCount());
		assertEquals(0, ((InvestInfo) unsold.get(2)).getSaleCount());
		for (JSONObject g : new JSONObject[] { noSales, nullSales }) {
			// The single-item parser reads the same list shape, here with one item.
			InvestInfo one = ResponseParserBiz.parseInvestInfo(list(g));
			assertEquals(0, one.getSaleCount());
			assertEquals(300, one.getTargetsNumber());                         // the keys after it are read too
		}
		// A failed response gives an empty list rather than null.
		assertEquals(0, ResponseParserBiz.parseInvestInfoList("{\"success\":false,\"msg\":\"x\"}").size());
		assertNull(ResponseParserBiz.parseInvestInfo("{\"success\":true,\"data\":{\"count\":0}}"));
		// Valid data under success false still gives null, so the flag is checked before the data.
		assertNull(ResponseParserBiz.parseInvestInfo("{\"success\":false,\"data\":" + new JSONObject(list(game(7))).get("data") + "}"));
	}

	@Test
	public void longPressAnswersFullInvestedNoBalanceAndNoQualification() throws Exception {
		signIn(SMALL, "123456");   // balance 50, records of games 1..4
		InvestHomeFragment f = openInvestTab(Robolectric.buildActivity(ShopActivity.class));
		// Waiting until the invested icon shows means the records are applied, so each long press
		// answers with them in place.
		waitFor("records", () -> f.investRecords != null
				&& item(f, "龙井品鉴计划").findViewById(R.id.invest_item_invested_icon).getVisibility() == View.VISIBLE);
		String[] games = { "坚果零食计划", "龙井品鉴计划", "洗护家庭计划" };
		// The popup images line up with games by index: a full game, one already invested, and one
		// too dear for a balance of 50.
		int[] popups = { R.mipmap.invest_popup_full, R.mipmap.invest_popup_invested, R.mipmap.invest_popup_no_balance };
		for (int i = 0; i < games.length; i++) {
			item(f, games[i]).performLongClick();
			assertEquals(games[i], popups[i], popupImage());
			// A refused long press leaves the game unselected.
			assertEquals(View.INVISIBLE, item(f, games[i]).findViewById(R.id.invest_item_mark).getVisibility());
			InvestHomeFragment.popup.dismiss();
		}
		InvestDetailActivity d = InvestDetailTest.open(detailIntent(1001));
		assertEquals("礼多宝数额不足，请申请更多礼多宝后再试。", message(InvestDetailTest.answer(d.findViewById(R.id.text_info), "不足")));

		// Without the rich steps the new member has no qualification, so the long press is refused
		// with a toast and not a popup.
		newMember(false);
		InvestHomeFragment g = openInvestTab(Robolectric.buildActivity(ShopActivity.class));
		waitFor("records", () -> g.investRecords != null);
		item(g, "洗护家庭计划").performLongClick();
		assertEquals("尚未申请大投家资格，请前往「个人信息-->大投家帐户」申请", ShadowToast.getTextOfLatestToast());
		d = InvestDetailTest.open(detailIntent(1001));
		AlertDialog apply = InvestDetailTest.answer(d.findViewById(R.id.text_info), "前往申请");
		apply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The apply dialog's positive button opens InvestInfoActivity, tagged through the idea
		// extra.
		assertEquals("apply for investing", waitForStart(d, InvestInfoActivity.class).getStringExtra("idea"));
	}

	@Test
	public void aRefusedSubscriptionIsNotCountedAsDone() throws Exception {
		// signInKept also writes the preferences, so the app sees the member as signed in.
		signInKept(newMember(true));
		InvestHomeFragment f = openInvestTab(Robolectric.buildActivity(ShopActivity.class));
		waitFor("records", () -> f.investRecords != null);
		item(f, "健身蛋白计划").performLongClick();
		item(f, "夏装新品计划").performLongClick();
		// Game 7 is one of the two just selected, so the app's own request for it comes too late.
		assertTrue(call("USER/GAME/add.ashx?gid=7").getBoolean("success"));   // meanwhile, from elsewhere
		f.getView().findViewById(R.id.invest_home_action_button).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The summary counts the refused subscription as a failure and gives the server's reason.
		waitFor("summary", () -> message(f.progressDialog).equals("您此次总共申购2笔，\n 成功1笔\n 失败1笔，失败原因：已经満投"));
		// Game 7 comes from the direct call and game 8 from the app, and together they take the
		// balance from 1000 to 500.
		assertEquals(Arrays.asList(7, 8), recordGames());
		assertEquals(500, balance());

		InvestDetailActivity d = InvestDetailTest.open(detailIntent(1019));   // game 7 again
		InvestDetailTest.answer(d.findViewById(R.id.text_info), "投资后将剩余").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The detail screen refuses the repeat with a toast and starts no next screen.
		waitFor("refusal", () -> "您已投资过该项目".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(d).getNextStartedActivity());
	}
}
