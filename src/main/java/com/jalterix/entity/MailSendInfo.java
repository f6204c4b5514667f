/*
 * Collects what is needed to send one mail over SMTP: server, port, sender, recipient, login,
 * subject and body. getProperties turns only the server settings into JavaMail session properties,
 * and the other fields are read through their getters.
 */
package com.jalterix.entity;

import java.util.Properties;

/**
 * 邮件发送信息
 * */

public class MailSendInfo {
	private String host;
	/**
	 * Defaults to the standard SMTP port unless setPort replaces it.
	 */
	private String port = "25";
	private String fromAddress;
	private String toAddress;
	private String username;
	private String password;
	/**
	 * Off by default, so getProperties reports no SMTP login unless setAuth(true) is called.
	 */
	private boolean auth = false;
	private String subject;
	private String content;

	// SMTP会话属性
	public Properties getProperties() {
		// A new Properties is built on every call. Properties rejects null values, so host (and
		// port, if set to null) must be non-null or put throws NullPointerException.
		Properties p = new Properties();
		p.put("mail.smtp.host", host);
		p.put("mail.smtp.port", port);
		p.put("mail.smtp.auth", auth ? "true" : "false");
		return p;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getAuth() {
		return auth;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
