/*
 * User error codes 9001 to 9008, numbered in the alphabetical order of the constant names. They
 * cover duplicates, invalid operations and failed verification codes.
 */
package com.cyvotra.common.exception.error;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UserErrorCodeEnum {
	EMAIL_ALREADY_EXIST("9001", "邮箱已存在"),
	ILLEGAL_OPERATION("9002", "非法操作"),
	INVOICE_ALREADY_REGISTERED("9003", "发票资质已登记"),
	MEMBERLEVEL_NAME_ALREADY_EXIST("9004", "会员等级名称已存在"),
	PHONE_ALREADY_EXIST("9005", "手机号已存在"),
	ROUTING_ALRERADY_EXIST("9006", "路由已存在"),
	USERNAME_ALREADY_EXIST("9007", "用户名已存在"),
	VALIDATE_CODE_UNTHROUGH("9008", "验证码错误");

	private final String code;

	private final String defaultMessage;
}
