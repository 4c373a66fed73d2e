/*
 * A Spring bean that copies the injected MessageSource into a static field. Static callers, such
 * as exception constructors, can then resolve messages for the current thread's locale.
 */
package com.cyvotra.common.web.springmvc;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * 按错误码取国际化提示
 */
@Component
public class MessageResolver {

	private static MessageSource messageSource;

	public MessageResolver(MessageSource messageSource) {
		MessageResolver.messageSource = messageSource;
	}

	public static String getMessage(String code, String defaultMessage) {
		// Until this bean is constructed, callers get the default text unchanged.
		if (messageSource == null) {
			return defaultMessage;
		}
		return messageSource.getMessage(code, null, defaultMessage, LocaleContextHolder.getLocale());
	}

	public static String getMessage(String code) {
		// The code itself serves as the fallback text.
		return getMessage(code, code);
	}
}
