package com.jalterix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** Runs the app under Robolectric against the server replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Runs before the tests of each subclass, so every test finds the server replacement already
	 * listening.
	 */
	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	/** Lets the main looper and the app's worker threads run until the condition holds (10 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time, so the bound is 10 s however slowly the looper passes
		// run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the tasks queued on the main looper, so results that worker threads post back
			// are delivered before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a caller passing () -> true gets
			// exactly one looper pass and never times out.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// Gives the worker threads time between passes instead of spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Signs in on the server the way SignInActivity does, and sets the login fields the screens read. */
	protected static void signIn(String tel, String password) throws Exception {
		// getBoolean and getString throw when a key is missing, so an answer without loginkey or
		// loginname fails here instead of leaving the login fields half set.
		JSONObject answer = new JSONObject((String) HttpUtil.fetchUrl(1,
				"http://203.0.113.10:6636/sr/OO/ul.ashx?ap=lcbappi&t=" + tel + "&p=" + password, null));
		Const.isLogin = answer.getBoolean("success");
		Const.loginKey = answer.getString("loginkey");
		Const.loginName = answer.getString("loginname");
	}

	/**
	 * The login fields are static, so they stay set for later tests unless reset here.
	 */
	protected static void signOut() {
		Const.isLogin = false;
		Const.loginKey = "";
		Const.loginName = "";
	}

	/** Starts a mail server on this machine and points the app's mail settings at it (two recipients). */
	protected static GreenMail startMail() throws IOException {
		int port;
		// Binding port 0 lets the system choose a free port; the socket is closed again so
		// GreenMail can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "" + port);
		System.setProperty("mail.from", "app@shop.example");
		// Two comma-separated addresses, so one registration is expected to produce two received
		// messages.
		System.setProperty("mail.to", "sales@shop.example, boss@shop.example");
		return mail;
	}

	protected static void stopMail(GreenMail mail) {
		// Cleared so a later test never sends mail to a server that has been stopped.
		for (String key : new String[] { "mail.smtp.host", "mail.smtp.port", "mail.from", "mail.to" }) {
			System.clearProperty(key);
		}
		mail.stop();
	}
}
