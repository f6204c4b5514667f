/*
 * Gives JavaMail the username and password captured at construction whenever an SMTP session asks
 * for login credentials.
 */
package com.jalterix.entity;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTP登录验证
 * */

public class MyAuthenticator extends Authenticator {
	private String username;
	private String password;

	public MyAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
