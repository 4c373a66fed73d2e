/*
 * Day-boundary, formatting and parsing helpers for java.util.Date, working in the JVM's default
 * time zone.
 */
package com.cyvotra.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * 日期工具
 */
public class MyDateUtils {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** 偏移 dayOffset 天后当天的 00:00:00 */
	public static Date getSpecficDateStart(Date date, int dayOffset) {
		// Adding days before truncating moves by calendar days; a negative offset goes backwards.
		return DateUtils.truncate(DateUtils.addDays(date, dayOffset), Calendar.DATE);
	}

	/** 偏移 dayOffset 天后当天的 23:59:59.999 */
	public static Date getSpecficDateEnd(Date date, int dayOffset) {
		// The end is the next day's start minus one millisecond. For example, offset 0 gives the
		// same day at 23:59:59.999.
		return new Date(getSpecficDateStart(date, dayOffset + 1).getTime() - 1);
	}

	/** yyyy-MM-dd */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** 解析 yyyy-MM-dd[ HH:mm[:ss]] 或毫秒数，空白为 null */
	public static Date parseDate(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		try {
			// Patterns are tried in order with strict parsing, so an out-of-range day or month
			// fails instead of rolling over.
			return DateUtils.parseDateStrictly(text.trim(), DATE_PATTERNS);
		} catch (ParseException e) {
			// Text that matches no pattern is read as epoch milliseconds. Non-numeric text throws
			// NumberFormatException.
			return new Date(Long.parseLong(text.trim()));
		}
	}
}
