/*
 * Robolectric tests of the express screens, run against a live server through the base class's
 * sign-in and polling helpers. They check that each rating board lists every courier of the point,
 * ordered by average score with the highest first. They check that the courier-list parser rejects
 * the whole list on any gap, and that the edit forms flag a missing number. They also check that
 * one swipe opens the scanner only once, and that each kind of refusal ends in its own toast
 * rather than a new screen. Results that arrive asynchronously are polled with waitFor instead of
 * read at once.
 */
package com.jalterix.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.Company;
import com.jalterix.entity.Express;
import com.jalterix.view.expressView.ExpressActivity;
import com.jalterix.view.expressView.ExpressInfoActivity;
import com.jalterix.view.expressView.LatticeActivity;
import com.jalterix.view.expressView.LatticeInfoActivity;
import com.jalterix.view.expressView.RatingActivity;
import com.jalterix.view.expressView.ReceiveActivity;
import com.jalterix.view.shopview.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules the express screens rest on: board order, the list format, and refusals shown as such. */
public class ExpressRulesTest extends ExpressTestBase {

	/**
	 * The signed-in account already has a point with couriers. Each of the three tabs must bring a
	 * new board holding the same number of rows.
	 */
	@Test
	public void boardsListCouriersByTheChosenScoreHighestFirst() throws Exception {
		signIn("13800000000", "123456");
		LatticeActivity lattice = Robolectric.buildActivity(LatticeActivity.class).setup().get();
		ListView list = (ListView) lattice.findViewById(R.id.list);
		waitFor("couriers of the point", () -> list.getAdapter() != null);
		// The count is taken before any tab is picked, so a board that drops or repeats a courier
		// fails the size check below.
		int couriers = list.getAdapter().getCount();
		int[] tabs = { R.id.one, R.id.two, R.id.three };
		for (int t = 0; t < 3; t++) {
			// The old adapter is kept so the wait can tell a new board arrived by its identity. A
			// screen that only refreshed data inside the same adapter would make the wait time
			// out.
			ListAdapter before = list.getAdapter();
			((RadioButton) lattice.findViewById(tabs[t])).setChecked(true);
			waitFor("board " + (t + 1), () -> list.getAdapter() != before);
			ListAdapter board = list.getAdapter();
			assertEquals(couriers, board.getCount());
			// Starting from Double.MAX_VALUE lets the first row pass the order check whatever its
			// average.
			double last = Double.MAX_VALUE;
			for (int i = 0; i < board.getCount(); i++) {
				Express e = (Express) board.getItem(i);
				double total = t == 0 ? e.getTotalScore1() : t == 1 ? e.getTotalScore2() : e.getTotalScore3();
				// A courier with no ratings counts as average 0 instead of dividing by zero. For
				// example, a total of 9 over 2 ratings gives 4.5.
				double average = e.getTotalCount() == 0 ? 0 : total / e.getTotalCount();
				String shown = ((TextView) board.getView(i, null, list).findViewById(R.id.lattice_item_score)).getText().toString();
				// Rated rows must show the average rounded to one decimal. For example, 7.5 over 2
				// is 3.75; Math.round(37.5) is 38, shown as "3.8", and a whole 4 shows as "4.0".
				// Unrated rows must show the fixed no-score label.
				assertEquals(e.getTotalCount() == 0 ? "暂无评分" : "" + Math.round(average * 10) / 10.0, shown);
				// Equal neighbours pass, so ties may come in any order, but a higher average after
				// a lower one fails.
				assertTrue("board " + (t + 1) + " row " + i, average <= last);
				last = average;
			}
		}
	}

	/**
	 * The list format keys items "0", "1", … under data next to a count. A full set parses into
	 * Express objects in key order, count 0 gives an empty list, and any gap makes the whole
	 * result null.
	 */
	@Test
	public void courierListNeedsEveryKeyOfEveryItem() {
		String a = "{\"name\":\"甲\",\"telephone\":\"1\",\"id\":7,\"totalscore1\":9,\"totalscore2\":8,\"totalscore3\":7.5,\"totalcount\":2}";
		String b = "{\"name\":\"乙\",\"telephone\":\"2\",\"id\":8,\"totalscore1\":0,\"totalscore2\":0,\"totalscore3\":0,\"totalcount\":0}";
		List list = ResponseParserBiz.parseExpressList("{\"success\":true,\"data\":{\"count\":2,\"0\":" + a + ",\"1\":" + b + "}}");
		assertEquals(2, list.size());
		Express first = (Express) list.get(0);
		assertEquals("甲", first.getName());
		assertEquals("1", first.getTelephone());
		assertEquals(7, first.getExpressId());
		// A zero tolerance means the fractional score must come through exactly.
		assertEquals(7.5, first.getTotalScore3(), 0);
		assertEquals(2, first.getTotalCount());
		// Even with no success key, a zero count yields an empty list rather than null.
		assertEquals(0, ResponseParserBiz.parseExpressList("{\"data\":{\"count\":0}}").size());
		// Dropping one key from the second item alone voids both items.
		assertNull(ResponseParserBiz.parseExpressList("{\"data\":{\"count\":2,\"0\":" + a + ",\"1\":"
				+ b.replace(",\"totalcount\":0", "") + "}}"));
		// Count promises two items but only "0" is present.
		assertNull(ResponseParserBiz.parseExpressList("{\"data\":{\"count\":2,\"0\":" + a + "}}"));
		assertNull(ResponseParserBiz.parseExpressList("{\"success\":true,\"data\":\"\"}"));
	}

	@Test
	public void editFormsAskForANumberAndOneSwipeOpensTheScannerOnce() throws Exception {
		LatticeInfoActivity point = Robolectric.buildActivity(LatticeInfoActivity.class,
				new Intent().setFlags(5).putExtra("company", new Company())).setup().get();
		// Only the number field is left empty while the other fields get text. The error must land
		// on that field when submit is pressed.
		type(point, R.id.lattice_info_number, "");
		type(point, R.id.lattice_info_price, "网点");
		type(point, R.id.lattice_info_weight, "010-1");
		point.findViewById(R.id.lattice_info_submit).performClick();
		assertEquals("请输入数字", ((TextView) point.findViewById(R.id.lattice_info_number)).getError().toString());
		ExpressInfoActivity courier = Robolectric.buildActivity(ExpressInfoActivity.class,
				new Intent().setFlags(2).putExtra("express", new Express())).setup().get();
		type(courier, R.id.edit_name, "");
		type(courier, R.id.edit_contact, "张师傅");
		type(courier, R.id.edit_remark, "13600000001");
		courier.findViewById(R.id.submit).performClick();
		assertEquals("请输入数字", ((TextView) courier.findViewById(R.id.edit_name)).getError().toString());

		// Each screen gets a leftward swipe: a press at x 700, then moves to 500, 400, 300 and 100
		// at the same height, one millisecond apart.
		Activity[] screens = { Robolectric.buildActivity(ReceiveActivity.class).setup().get(),
				Robolectric.buildActivity(LatticeActivity.class).setup().get() };
		for (Activity a : screens) {
			long t = SystemClock.uptimeMillis();
			float[] xs = { 700, 500, 400, 300, 100 };
			for (int i = 0; i < xs.length; i++) {
				a.onTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 300, 0));
			}
			assertEquals(ScanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			// getNextStartedActivity consumes what it returns, so this null proves the several
			// move events started the scanner just once.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void refusalsAreShownAsRefusals() throws Exception {
		// With nobody signed in, the scanner button must answer with the sign-in toast.
		signOut();
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		scan.findViewById(R.id.ZXD).performClick();
		waitFor("sign-in hint", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		LatticeActivity noPoint = Robolectric.buildActivity(LatticeActivity.class).setup().get();
		waitFor("no point data", () -> "资料获取失败".equals(ShadowToast.getTextOfLatestToast()));
		// The point data failed to load, so tapping the title must only toast that nothing is
		// loaded, and start nothing.
		noPoint.findViewById(R.id.title).performClick();
		assertEquals("资料尚未加载", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noPoint).getNextStartedActivity());

		newUser();
		Robolectric.buildActivity(ExpressActivity.class).setup();
		waitFor("not a courier", () -> "请先注册快递员".equals(ShadowToast.getTextOfLatestToast()));

		signIn("13800000000", "123456");// already a courier with a point
		ExpressInfoActivity courier = Robolectric.buildActivity(ExpressInfoActivity.class,
				new Intent().setFlags(3)).setup().get();
		// An empty contact field is flagged in the form itself, before any request is sent.
		courier.findViewById(R.id.submit).performClick();
		assertEquals("不能为空", ((TextView) courier.findViewById(R.id.edit_contact)).getError().toString());
		type(courier, R.id.edit_contact, "张师傅");
		type(courier, R.id.edit_remark, "13600000001");
		courier.findViewById(R.id.submit).performClick();
		// The account already has a courier, so a correctly filled second one must still end in
		// the failure toast.
		waitFor("second courier refused", () -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
		LatticeInfoActivity point = Robolectric.buildActivity(LatticeInfoActivity.class,
				new Intent().setFlags(6)).setup().get();
		type(point, R.id.lattice_info_price, "第二网点");
		type(point, R.id.lattice_info_weight, "010-1");
		point.findViewById(R.id.lattice_info_submit).performClick();
		waitFor("second point refused", () -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));

		RatingActivity rating = Robolectric.buildActivity(RatingActivity.class,
				new Intent().putExtra("ordernum", "NO-SUCH-1")).setup().get();
		rating.findViewById(R.id.bt_commit2).performClick();
		// The answer comes asynchronously, so the test waits until the screen finishes, then
		// checks the toast and that no screen was started.
		waitFor("unknown number", () -> rating.isFinishing());
		assertEquals("单号不存在,请重新输入单号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(rating).getNextStartedActivity());
	}
}
