/*
 * Miscellaneous error codes from 5001 to 5007, each with default message text. The constant names
 * stand as written.
 */
package com.cyvotra.common.exception.error;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum OtherErrorCodeEnum {
	ADPOSITION_ALREADY_EXIST("5001", "广告位已存在"),
	CONTENT_NOTNULL("5002", "内容不能为空"),
	INTERVAL_FORMAT_ERROR("5003", "区间格式错误"),
	ORDER_UN_PAID("5004", "订单未支付"),
	REDIRECTROUTING_EQUALS_PAGEPATH("5005", "重定向路由不能与页面路径相同"),
	TEMPLATE_UNIQUE("5006", "模板已存在"),
	WECHAT_TAGNAME_ALREADY_EXISTED("5007", "标签名已存在");

	private final String code;

	private final String defaultMessage;
}
