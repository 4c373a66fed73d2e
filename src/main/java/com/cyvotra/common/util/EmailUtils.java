/*
 * Fills a caller-prepared HtmlEmail with the recipient, subject and HTML body, then sends it. An
 * EmailException becomes a false result instead of propagating.
 */
package com.cyvotra.common.util;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送 HTML 邮件
 */
public class EmailUtils {

	private static final Logger logger = LoggerFactory.getLogger(EmailUtils.class);

	/** 发送成功为 true */
	public static Boolean sendEmail(HtmlEmail email, String to, String subject, String htmlContent, Boolean ssl) {
		try {
			// A null ssl flag means no SSL on connect.
			email.setSSLOnConnect(Boolean.TRUE.equals(ssl));
			email.addTo(to);
			email.setSubject(subject);
			email.setHtmlMsg(htmlContent);
			email.send();
			return true;
		} catch (EmailException e) {
			// The failure is logged with its stack trace and reported to the caller only through
			// the return value.
			logger.warn("send mail to {} failed", to, e);
			return false;
		}
	}
}
