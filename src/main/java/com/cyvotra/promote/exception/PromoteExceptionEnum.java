/*
 * Error codes for promotion operations, each paired with a default message.
 */
package com.cyvotra.promote.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum PromoteExceptionEnum {
	PROMOTE_HAS_SUCC_ERROR("10001", "活动已报名成功"),
	PROMOTE_NOT_SIGN_ERROR("10002", "活动未报名"),
	PROMOTE_RULE_NEED_ERROR("10003", "活动规则不能为空"),
	PROMOTE_SIGN_HAS_REVOKE("10004", "报名已撤销"),
	PROMOTE_SIGN_NOT_CHECKED_ERROR("10005", "报名未审核"),
	PROMOTE_SIGN_REJECT_ERROR("10006", "报名已被驳回"),
	PROMOTE_SIGN_TIME_ERROR("10007", "不在活动报名时间内"),
	PROMOTE_SIGN_SCOPE_ERROR("10008", "店铺不在活动报名范围内"),
	PROMOTE_SERVICE_NOT_OPEN_ERROR("10009", "未开通该类活动的营销服务"),
	PROMOTE_SIGN_STATUS_ERROR("10010", "报名状态不允许此操作");

	/**
	 * The codes run from 10001 to 10010 without repeats, and PromoteExceptionInfo also uses them
	 * as message keys.
	 */
	private final String code;

	private final String defaultMessage;
}
