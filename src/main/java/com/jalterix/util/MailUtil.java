/*
 * Sends a notification mail with the given body and subject to each address in the comma-separated
 * mail.to system property. It runs on a new thread, so the caller does not wait. The SMTP host and
 * port default to localhost and 25, and authentication is turned on only when mail.user is set.
 * Each recipient gets a separate MailSendBiz send, and a failure for one is logged without
 * stopping the rest.
 */
package com.jalterix.util;

import com.jalterix.biz.MailSendBiz;
import com.jalterix.entity.MailSendInfo;

/**
 * 发送通知邮件，SMTP设置取自系统属性
 * */

public class MailUtil {

	public static void sendToRecipients(final String body, final String subject) {
		new Thread() {
			@Override
			public void run() {
				String to = System.getProperty("mail.to");
				if (to == null || to.trim().length() == 0) {
					LogUtil.logInfo("mail", "mail.to not set, mail not sent");
					return;
				}
				String user = System.getProperty("mail.user");
				MailSendBiz biz = new MailSendBiz();
				String[] recipients = to.split(",");
				for (int i = 0; i < recipients.length; i++) {
					String address = recipients[i].trim();
					// Blank entries left by stray commas, as in "a, ,b", are skipped.
					if (address.length() == 0) {
						continue;
					}
					MailSendInfo info = new MailSendInfo();
					info.setHost(System.getProperty("mail.smtp.host", "localhost"));
					info.setPort(System.getProperty("mail.smtp.port", "25"));
					// 未设置发件人时用账号或收件人
					String from = System.getProperty("mail.from");
					if (from == null || from.length() == 0) {
						from = (user != null && user.length() > 0) ? user : address;
					}
					info.setFromAddress(from);
					info.setToAddress(address);
					if (user != null && user.length() > 0) {
						info.setAuth(true);
						info.setUsername(user);
						info.setPassword(System.getProperty("mail.password"));
					}
					info.setSubject(subject);
					info.setContent(body);
					try {
						boolean ok = biz.send(info);
						LogUtil.logInfo("mail", "send to " + address + ": " + ok);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
