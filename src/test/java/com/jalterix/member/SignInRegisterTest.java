/*
 * Walks the sign-in, register and forgotten-password screens with typed input. SMS codes and login
 * keys come from the stub server, and the saved session is read from the data preferences and
 * Const. Each follow-on screen is built from the intent its predecessor started. One test covers
 * register then sign-in, one the refusals of bad numbers, codes and passwords, and one a password
 * reset after which only the new password works.
 */
package com.jalterix.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.util.Const;
import com.jalterix.view.memberview.ForgetPasswordActivity;
import com.jalterix.view.memberview.RegisterActivity;
import com.jalterix.view.memberview.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/** Register with an SMS code, sign in, reset a forgotten password. */
public class SignInRegisterTest extends MemberTestBase {

	/**
	 * The app's session store; the tests read loginname, loginkey and islogin from it.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}

	/**
	 * Reaches registration through the sign-in screen's register link, as a user would, then asks
	 * for a code. The caller waits for the resulting toast.
	 */
	private static RegisterActivity askCode(String tel) {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		click(signIn, R.id.sign_in_register);
		Intent open = waitForStart(signIn, RegisterActivity.class);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
		type(reg, R.id.ett_phone_number, tel);
		click(reg, R.id.btn_get_code);
		return reg;
	}

	private static void signInWith(String tel, String password) {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		type(signIn, R.id.sign_in_phone, tel);
		type(signIn, R.id.sign_in_password, password);
		click(signIn, R.id.sign_in_button);
	}

	@Test
	public void registersWithSmsCodeThenSignsIn() {
		signOut();
		String tel = newTel();
		RegisterActivity reg = askCode(tel);
		waitForToast("验证码已发送,请注意查收");
		String code = ShopServer.lastSmsCode(tel);
		assertNotNull(code);
		type(reg, R.id.ett_code, code);
		type(reg, R.id.ett_password, "secret1");
		click(reg, R.id.btn_submit_register);
		waitForStart(reg, ShopActivity.class);
		// Registering also signs the member in, so the session must already be in both the
		// preferences and Const.
		assertEquals(tel, prefs().getString("loginname", ""));
		assertEquals(Const.loginKey, prefs().getString("loginkey", ""));
		assertTrue(Const.isLogin);
		assertEquals(tel, Const.userName);                               // the name the order mails print
		assertNotNull(ShopServer.loginKeyOf(tel));

		signOut();
		signInWith(tel, "secret1");
		waitForToast("登录成功");
		assertTrue(Const.isLogin);
		assertEquals(tel, Const.loginName);
		assertEquals(Const.loginKey, prefs().getString("loginkey", ""));
		assertEquals("yes", prefs().getString("islogin", ""));
	}

	@Test
	public void refusesBadNumbersCodesAndPasswords() {
		signOut();
		// An eleven-digit number the app must reject as malformed.
		askCode("12345678901");
		waitForToast("手机号码不正确");
		// A number the stub server already has registered.
		askCode("13800000000");
		waitForToast("手机号码已被注册");
		String host = System.getProperty("server.host");
		System.setProperty("server.host", "127.0.0.2");                  // nothing listens there
		try {
			RegisterActivity offline = askCode(newTel());
			waitForToast("网络异常,请检查网络");
			assertTrue(offline.findViewById(R.id.btn_get_code).isEnabled());   // the user can ask again
		} finally {
			System.setProperty("server.host", host);
		}

		String tel = newTel();
		RegisterActivity reg = askCode(tel);
		waitForToast("验证码已发送,请注意查收");
		String code = ShopServer.lastSmsCode(tel);
		// Chooses a code that cannot match: 000000 unless the real code is 000000, in which case
		// 111111.
		type(reg, R.id.ett_code, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.ett_password, "secret1");
		click(reg, R.id.btn_submit_register);
		waitForToast("验证码不正确");
		type(reg, R.id.ett_code, code);
		// The right code with a five-character password, one short of the six the app requires.
		type(reg, R.id.ett_password, "12345");
		click(reg, R.id.btn_submit_register);
		waitForToast("请输入6位以上密码");
		assertFalse(Const.isLogin);

		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// Ten digits, so the reset screen rejects the number before asking for a code.
		type(forget, R.id.phone_input, "1380000000");
		click(forget, R.id.code_button);
		waitForToast("手机号码不正确");
		type(forget, R.id.password_input, "12345");
		click(forget, R.id.save_button);
		waitForToast("密码长度应为6位以上");

		signInWith("13800000000", "wrong-password");
		waitForToast("用户名或密码错误");
		assertFalse(Const.isLogin);
		// A failed sign-in must leave no login key stored.
		assertEquals("", prefs().getString("loginkey", ""));
	}

	@Test
	public void resetsForgottenPasswordAndOnlyTheNewOneWorks() throws Exception {
		String tel = newMember("oldpass1");
		signOut();
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		click(signIn, R.id.sign_in_forget);
		Intent open = waitForStart(signIn, ForgetPasswordActivity.class);
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, open).setup().get();
		type(forget, R.id.phone_input, tel);
		click(forget, R.id.code_button);
		waitForToast("验证码已发送,请注意查收");
		type(forget, R.id.code_input, ShopServer.lastSmsCode(tel));
		type(forget, R.id.password_input, "newpass1");
		click(forget, R.id.save_button);
		waitForToast("设定成功,请重新登录");
		// After a reset the app goes back to sign-in. The two sign-ins below check that the old
		// password fails and the new one works.
		waitForStart(forget, SignInActivity.class);

		signInWith(tel, "oldpass1");
		waitForToast("用户名或密码错误");
		signInWith(tel, "newpass1");
		waitForToast("登录成功");
		assertEquals(tel, Const.loginName);
	}
}
