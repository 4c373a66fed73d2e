/*
 * Gives a typed view over a string map of settings. Getters parse stored strings into Boolean,
 * Integer or Float and return null when a key is missing. The one setter formats a date into the
 * map. The map is held by reference, so writes show up in whichever map was passed in, such as
 * GlobalConfig.attrs.
 */
package com.cyvotra.system.domain;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import lombok.Getter;
import lombok.Setter;

/**
 * 全局设置属性：GlobalConfig.attrs 上按名取值的视图
 */
@Getter
@Setter
public class GlobalConfigAttr {

	private Map<String, String> attr;

	/**
	 * A standalone view over its own empty map, so every getter returns null until values are put
	 * in.
	 */
	public GlobalConfigAttr() {
		this(new HashMap<>());
	}

	public GlobalConfigAttr(Map<String, String> attr) {
		this.attr = attr;
	}

	/** 新建自营店铺是否需要商品审核 */
	public Boolean getProductCheck() {
		String value = attr.get("productCheck");
		// Boolean.valueOf gives true only for "true" in any letter case. Any other stored text,
		// such as "1" or "yes", reads as false.
		return value == null ? null : Boolean.valueOf(value);
	}

	/** 店铺公众号模式，1 为不开通 */
	public Integer getStoreWechatPublicNumberPattern() {
		return toInteger(attr.get("storeWechatPublicNumberPattern"));
	}

	/** 推广服务购买 3、6、12、24 个月的折扣 */
	public Float getServiceDiscountMonth3() {
		return toFloat(attr.get("serviceDiscountMonth3"));
	}

	public Float getServiceDiscountMonth6() {
		return toFloat(attr.get("serviceDiscountMonth6"));
	}

	public Float getServiceDiscountMonth12() {
		return toFloat(attr.get("serviceDiscountMonth12"));
	}

	public Float getServiceDiscountMonth24() {
		return toFloat(attr.get("serviceDiscountMonth24"));
	}

	/** 系统启动时间 */
	public void setSystemStartDate(Date date) {
		// Stored as text in the yyyy-MM-dd HH:mm:ss pattern, in the JVM default time zone.
		attr.put("systemStartDate", DateFormatUtils.format(date, "yyyy-MM-dd HH:mm:ss"));
	}

	private static Integer toInteger(String value) {
		// Missing or blank text gives null. Otherwise surrounding spaces are trimmed, so " 2 "
		// gives 2, and non-numeric text throws NumberFormatException.
		return StringUtils.isBlank(value) ? null : Integer.valueOf(value.trim());
	}

	private static Float toFloat(String value) {
		return StringUtils.isBlank(value) ? null : Float.valueOf(value.trim());
	}
}
