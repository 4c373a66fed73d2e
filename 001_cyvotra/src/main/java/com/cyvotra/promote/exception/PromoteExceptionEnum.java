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
	PROMOTE_SIGN_REJECT_ERROR("10006", "报名已被驳回");

	private final String code;

	private final String defaultMessage;
}
