/*
 * Extracts the client address and the request type for request logging.
 */
package com.cyvotra.common.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 请求日志用的工具
 */
public class LoggerUtils {

	/** 客户端 IP，先取代理头 */
	public static String getCliectIp(HttpServletRequest request) {
		// Headers are tried in this order. The first value that is non-blank and not "unknown"
		// wins; otherwise the socket's remote address is used.
		for (String header : new String[] { "X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP" }) {
			String ip = request.getHeader(header);
			if (StringUtils.isNotBlank(ip) && !"unknown".equalsIgnoreCase(ip)) {
				// For a header value like "a, b", only "a" is returned, trimmed.
				return ip.split(",")[0].trim();
			}
		}
		return request.getRemoteAddr();
	}

	/** ajax 或 普通请求 */
	public static String getRequestType(HttpServletRequest request) {
		return "XMLHttpRequest".equals(request.getHeader("X-Requested-With")) ? "ajax" : "normal";
	}
}
