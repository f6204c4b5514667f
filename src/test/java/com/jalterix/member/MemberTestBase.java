package com.jalterix.member;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalterix.AppTestBase;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Fresh members on the server replacement, and the small steps the member tests repeat. */
public abstract class MemberTestBase extends AppTestBase {

	/**
	 * Bumped on every call, so numbers made within the same millisecond still differ.
	 */
	private static int serial;

	/** A phone number nobody has registered yet (matches the app's ^1(3|5|8)[0-9]{9}$). */
	protected static String newTel() {
		// Up to 100 calls per millisecond stay distinct; the modulo keeps eight zero-padded
		// digits. For example, millis 1234 and serial 5 give 123405, then "00123405", then
		// "15800123405".
		return "158" + String.format("%08d", (System.currentTimeMillis() * 100 + serial++) % 100000000L);
	}

	/** Registers a new member on the server and signs the app in as that member. */
	protected static String newMember(String password) throws Exception {
		String tel = newTel();
		JSONObject answer = new JSONObject((String) HttpUtil.fetchUrl(1,
				"http://203.0.113.10:6636/sr/OO/ur.ashx?ap=lcbappi&t=" + tel + "&p=" + password, null));
		// Sets the static sign-in state directly, without the sign-in screen, so screens built
		// afterwards see a signed-in member.
		Const.isLogin = true;
		Const.loginKey = answer.getString("loginkey");
		Const.loginName = tel;
		return tel;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen starts an activity of the target class (null: any), skipping others. */
	protected static Intent waitForStart(Activity a, Class<?> target) {
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		waitFor("start of " + target, () -> {
			// Each poll consumes one started intent, so starts of other classes are dropped and
			// later calls won't see them.
			Intent i = shadowOf(a).getNextStartedActivity();
			// An intent without a component matches only when target is null.
			if (i != null && (target == null || i.getComponent() != null && i.getComponent().getClassName().equals(target.getName()))) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}
}
