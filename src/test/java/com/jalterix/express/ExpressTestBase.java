package com.jalterix.express;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalterix.AppTestBase;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;

import org.json.JSONObject;
import org.junit.After;

/** Fresh users and server reads for the express and other screens' tests. */
public abstract class ExpressTestBase extends AppTestBase {

	/** Leaves nobody signed in for the tests that come after. */
	@After
	public void leaveSignedOut() {
		// The login fields in Const are static, so a sign-in would otherwise carry into the next
		// test.
		signOut();
	}

	/** Registers a phone number nobody has used yet and signs it in; returns the number. */
	public static String newUser() throws Exception {
		while (true) {
			// "15" plus nine digits of the clock in microseconds, modulo 10^9, makes an 11-digit
			// number. While the server refuses, the loop keeps retrying with a later time.
			String tel = "15" + String.format("%09d", System.nanoTime() / 1000 % 1000000000L);
			if (call("OO/ur.ashx?ap=lcbappi&t=" + tel + "&p=123456").getBoolean("success")) {
				signIn(tel, "123456");
				return tel;
			}
		}
	}

	/** GET on the server with the signed-in user's login name and key appended. */
	public static JSONObject call(String pathAndQuery) throws Exception {
		// The path must already hold a '?', since the credentials are appended with '&'.
		return new JSONObject((String) HttpUtil.fetchUrl(1, "http://203.0.113.10:6636/sr/" + pathAndQuery
				+ "&ln=" + Const.loginName + "&k=" + Const.loginKey, null));
	}

	/** Waits until the activity starts another one, and returns (consumes) that intent. */
	public static Intent waitForStart(Activity activity) {
		// Peeking leaves the intent in place, so the get below consumes exactly that one.
		waitFor("an activity started from " + activity.getClass().getSimpleName(),
				() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}
}
