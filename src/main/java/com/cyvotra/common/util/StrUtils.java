/*
 * Masks the middle of a string for display.
 */
package com.cyvotra.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具
 */
public class StrUtils {

	/** 遮住中间部分：保留前后各约四分之一，中间为 * */
	public static String hideStr(String str) {
		if (StringUtils.isEmpty(str)) {
			return str;
		}
		int keep = str.length() / 4;
		// Lengths 1 and 2 keep only the first character; for example, "ab" becomes "a*".
		if (str.length() <= 2) {
			return str.charAt(0) + StringUtils.repeat('*', str.length() - 1);
		}
		keep = Math.max(keep, 1);
		// Length 8 keeps 2 characters on each side, so "abcdefgh" becomes "ab****gh". Length 3
		// keeps 1 on each side and gives "a*c".
		return str.substring(0, keep) + StringUtils.repeat('*', str.length() - 2 * keep)
				+ str.substring(str.length() - keep);
	}
}
