/*
 * Holds the outgoing SMTP settings and turns them into a ready-to-use HtmlEmail. Host, port, login
 * and sender all come from these fields, so callers only add recipients, subject and body before
 * sending. A sender address that cannot be parsed is rethrown unchecked.
 */
package com.cyvotra.system.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

import lombok.Getter;
import lombok.Setter;

/**
 * 发信的 SMTP 设置（id 为 1 的一行）
 */
@Entity
@Getter
@Setter
public class Email extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** SMTP 主机 */
	private String smtpService;

	private Integer smtpPort;

	/** 账号，也是发件地址 */
	private String emailName;

	private String emailPassword;

	private Boolean isSsl;

	/** 按本设置生成的邮件 */
	@JSONField(serialize = false)
	public HtmlEmail getHtmlEmail() {
		HtmlEmail email = new HtmlEmail();
		email.setHostName(smtpService);
		email.setSmtpPort(smtpPort);
		// The same port number is set for both plain and SSL SMTP.
		email.setSslSmtpPort(String.valueOf(smtpPort));
		// emailName serves both as the login user and as the From address below.
		email.setAuthenticator(new DefaultAuthenticator(emailName, emailPassword));
		email.setCharset("UTF-8");
		try {
			email.setFrom(emailName);
		} catch (EmailException e) {
			// Wraps the checked EmailException so getters and callers need no throws clause; the
			// message names the rejected sender.
			throw new IllegalArgumentException("invalid sender " + emailName, e);
		}
		return email;
	}
}
