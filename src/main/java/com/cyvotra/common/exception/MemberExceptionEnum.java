/*
 * Member error codes in the 3000 range, each paired with fallback message text.
 */
package com.cyvotra.common.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum MemberExceptionEnum {
	MEMBER_PRESENT_ALREADY_SUCCESS("3001", "提现已处理"),
	MEMBER_RECHARGE_ALREADY_SUCCESS("3002", "充值已完成");

	private final String code;

	private final String defaultMessage;
}
