/*
 * Drives the courier and collection-point flows against the stub server. A test starts either from
 * newUser, whose account has neither courier nor point, or from the fixed account 13800000000,
 * which owns a point and courier 52. Screens take their mode from Intent flags:
 * ExpressInfoActivity 3 adds a courier and 2 edits one, while LatticeInfoActivity 6 creates a
 * point and 5 edits it. Saved data is read back through call to check what the forms sent. Two
 * helpers count a courier's ratings from the score board and build a camera frame that holds a QR
 * code.
 */
package com.jalterix.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.Express;
import com.jalterix.scan.view.CaptureActivity;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.expressView.ExpressActivity;
import com.jalterix.view.expressView.ExpressInfoActivity;
import com.jalterix.view.expressView.ExpressScoreActivity;
import com.jalterix.view.expressView.LatticeActivity;
import com.jalterix.view.expressView.LatticeInfoActivity;
import com.jalterix.view.expressView.RatingActivity;
import com.jalterix.view.expressView.ReceiveActivity;
import com.jalterix.view.shopview.ScanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Scan hub, courier, collection point, receiving and rating a parcel, against the server replacement. */
public class ExpressJobsTest extends ExpressTestBase {

	@Test
	public void scanHubOpensRegistrationFormsOrTheHomes() throws Exception {
		// A new user has neither courier nor point, so both buttons open registration forms and
		// show a toast.
		newUser();
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		scan.findViewById(R.id.ZXD).performClick();
		Intent form = waitForStart(scan);
		assertEquals(ExpressInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(3, form.getFlags());
		assertEquals("请先注册快递员", ShadowToast.getTextOfLatestToast());
		scan.findViewById(R.id.WD).performClick();
		form = waitForStart(scan);
		assertEquals(LatticeInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(6, form.getFlags());
		assertEquals("请先建立网点", ShadowToast.getTextOfLatestToast());

		// The same buttons now open the two home screens instead of the forms.
		signIn("13800000000", "123456");// a courier with a collection point
		scan.findViewById(R.id.ZXD).performClick();
		assertEquals(ExpressActivity.class.getName(), waitForStart(scan).getComponent().getClassName());
		scan.findViewById(R.id.WD).performClick();
		assertEquals(LatticeActivity.class.getName(), waitForStart(scan).getComponent().getClassName());
	}

	@Test
	public void courierRegistersEditsAndSeesTheScore() throws Exception {
		newUser();
		ExpressInfoActivity add = Robolectric.buildActivity(ExpressInfoActivity.class,
				new Intent().setFlags(3)).setup().get();
		// The ids do not match the contents. edit_remark takes the phone, shown later as the
		// courier's phone, and edit_company takes the point name, saved as receiver.
		type(add, R.id.edit_contact, "孙师傅");
		type(add, R.id.edit_remark, "13611112222");
		type(add, R.id.edit_company, "中关村网点");
		type(add, R.id.edit_number, "09:00-17:00");
		add.findViewById(R.id.submit).performClick();
		waitFor("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = call("EXPRESS/MAN/get.ashx?ap=lcbappi").getJSONObject("data");
		assertEquals("孙师傅", saved.getString("name"));
		assertEquals("中关村网点", saved.getString("receiver"));
		assertEquals("" + saved.getInt("id"), text(add, R.id.edit_name));   // the form goes on with the server's id

		ExpressActivity home = Robolectric.buildActivity(ExpressActivity.class).setup().get();
		// The courier home loads its data in the background, so the test waits for the label text.
		waitFor("courier shown", () -> text(home, R.id.express_name).equals("姓名:孙师傅"));
		assertEquals("电话:13611112222", text(home, R.id.express_phone));
		home.findViewById(R.id.express_edit).performClick();
		Intent edit = shadowOf(home).getNextStartedActivity();
		// Edit opens the same form with flag 2, filled with the current values.
		assertEquals(2, edit.getFlags());
		ExpressInfoActivity form = Robolectric.buildActivity(ExpressInfoActivity.class, edit).setup().get();
		assertEquals("孙师傅", text(form, R.id.edit_contact));
		type(form, R.id.edit_contact, "孙大师傅");
		form.findViewById(R.id.submit).performClick();
		waitFor("updated", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("孙大师傅", call("EXPRESS/MAN/get.ashx?ap=lcbappi").getJSONObject("data").getString("name"));

		home.findViewById(R.id.express_score).performClick();
		ExpressScoreActivity score = Robolectric.buildActivity(ExpressScoreActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("姓名:\n孙师傅", text(score, R.id.name));
		assertEquals("电话:\n13611112222", text(score, R.id.phone));
		// A new courier has no ratings yet, so the first rating bar shows 0.
		assertEquals(0f, ((RatingBar) score.findViewById(R.id.rate_one)).getRating(), 0f);
	}

	@Test
	public void collectionPointIsCreatedShownWithItsCouriersAndEdited() throws Exception {
		String tel = newUser();
		// Built from the tail of the new phone number, so each run's point gets its own name.
		String point = "网点" + tel.substring(5);
		LatticeInfoActivity create = Robolectric.buildActivity(LatticeInfoActivity.class,
				new Intent().setFlags(6)).setup().get();
		// lattice_info_price takes the point name and lattice_info_weight its phone, as the later
		// reads show.
		type(create, R.id.lattice_info_price, point);
		type(create, R.id.lattice_info_weight, "010-60000000");
		type(create, R.id.lattice_info_cellphone, "BJ-X-" + tel.substring(5));
		type(create, R.id.lattice_info_contact, "BJ-X");
		type(create, R.id.lattice_info_address, "北京X区");
		create.findViewById(R.id.lattice_info_submit).performClick();
		waitFor("created", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("" + call("EXPRESS/COMPANY/get.ashx?ap=lcbappi").getJSONObject("data").getInt("id"),
				text(create, R.id.lattice_info_number));                    // the form goes on with the server's id
		Express courier = new Express();
		courier.setName("周师傅");
		courier.setTelephone("13622223333");
		// receiver names the point, which puts the courier on that point's list below.
		courier.setReceiver(point);
		assertTrue(new JSONObject(HttpUtil.addExpress(courier)).getBoolean("success"));

		LatticeActivity home = Robolectric.buildActivity(LatticeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.list);
		// The header and the list adapter load separately, so the test waits for both.
		waitFor("point and its couriers", () -> text(home, R.id.company).equals(point) && list.getAdapter() != null);
		assertEquals("联系电话:010-60000000", text(home, R.id.lattice_phone));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("周师傅", ((Express) list.getAdapter().getItem(0)).getName());
		ListAdapter couriers = list.getAdapter();
		((RadioButton) home.findViewById(R.id.two)).setChecked(true);
		// Checking radio two swaps in a new adapter for board c2. Waiting until it differs from
		// the old object avoids reading the previous list.
		waitFor("board c2", () -> list.getAdapter() != couriers);
		assertEquals(1, list.getAdapter().getCount());                 // only the couriers of this point

		home.findViewById(R.id.title).performClick();
		Intent edit = shadowOf(home).getNextStartedActivity();
		// Tapping the title opens the point form in edit mode, flag 5, filled with the saved
		// values.
		assertEquals(5, edit.getFlags());
		LatticeInfoActivity form = Robolectric.buildActivity(LatticeInfoActivity.class, edit).setup().get();
		assertEquals(point, text(form, R.id.lattice_info_price));
		type(form, R.id.lattice_info_weight, "010-61111111");
		form.findViewById(R.id.lattice_info_submit).performClick();
		waitFor("edited", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject edited = call("EXPRESS/COMPANY/get.ashx?ap=lcbappi").getJSONObject("data");
		assertEquals("010-61111111", edited.getString("telephone"));
		assertEquals("北京X区", edited.getString("parentname"));        // the shown parent point's name is kept
	}

	@Test
	public void parcelNumberIsScannedOrTypedThenTheCourierIsRated() throws Exception {
		signIn("13800000000", "123456");                                 // owns the point of courier 52: sees its board
		ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
		receive.findViewById(R.id.bt_commit).performClick();
		// An empty number sets an error and starts nothing.
		assertEquals("请输入单号", ((EditText) receive.findViewById(R.id.edit_ordernum)).getError().toString());
		assertNull(shadowOf(receive).getNextStartedActivity());

		receive.findViewById(R.id.bt_scan).performClick();
		Intent scanIntent = shadowOf(receive).getNextStartedActivity();
		// The scan button asks CaptureActivity for mode 9. In that mode the decoded text comes
		// back by starting ReceiveActivity.
		assertEquals(9, scanIntent.getIntExtra("flag", 0));
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
		// Opens the camera; a null holder is accepted here. The frame below is sized to the
		// preview the camera reports, so the decoder reads the layout it expects.
		capture.surfaceCreated(null);
		Camera.Size size = Camera.open().getParameters().getPreviewSize();
		capture.onPreviewFrame(frameWithCode("YT1000000002", size.width, size.height), null);
		Intent back = shadowOf(capture).getNextStartedActivity();
		assertTrue(capture.isFinishing());
		receive = Robolectric.buildActivity(ReceiveActivity.class, back).setup().get();
		assertEquals("YT1000000002", text(receive, R.id.edit_ordernum));

		// Counted before and after, so the check holds however many ratings earlier runs left on
		// the stub server.
		int before = ratingsOf(52);
		receive.findViewById(R.id.bt_commit).performClick();
		RatingActivity rating = Robolectric.buildActivity(RatingActivity.class,
				shadowOf(receive).getNextStartedActivity()).setup().get();
		assertEquals("YT1000000002", text(rating, R.id.loc_num));
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(4);
		rating.findViewById(R.id.bt_commit2).performClick();
		// After the rating the app returns to the shop and shows a toast.
		assertEquals(ShopActivity.class.getName(), waitForStart(rating).getComponent().getClassName());
		assertEquals("感谢您的评分!", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, ratingsOf(52));
	}

	/** How often the courier was rated, as the score board of the signed-in user's point tells. */
	static int ratingsOf(int courierId) throws Exception {
		// tp=c1 selects the first board. call returns a JSONObject, turned back into text because
		// the parser takes a string.
		List list = ResponseParserBiz.parseExpressList(
				call("EXPRESS/COMPANY/SCORE/board.ashx?ap=lcbappi&tp=c1").toString());
		// The parser's List is raw, hence the casts to Express.
		for (Object o : list) {
			if (((Express) o).getExpressId() == courierId) {
				return ((Express) o).getTotalCount();
			}
		}
		// Fails instead of returning 0, so a missing courier cannot pass a before-and-after
		// comparison by accident.
		throw new AssertionError("courier " + courierId + " not on the board");
	}

	/** A camera preview frame (NV21: luminance plane first) that shows a QR code. */
	static byte[] frameWithCode(String text, int width, int height) throws Exception {
		// The matrix is width × height cells, so each cell maps to exactly one pixel of the frame.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		// NV21 is width×height luminance bytes followed by half as many chroma bytes; for 640×480
		// that is 307200 + 153600 = 460800.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules become luminance 0 and light ones 255. The chroma bytes stay at
				// zero, and only the luminance plane carries the code.
				frame[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}
}
