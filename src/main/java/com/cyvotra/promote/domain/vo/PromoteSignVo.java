/*
 * View pairing a promotion with whether the current store signed up and its sign-up status.
 */
package com.cyvotra.promote.domain.vo;

import com.cyvotra.promote.domain.Promote;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台活动及当前店铺的报名状态
 */
@Getter
@Setter
public class PromoteSignVo {

	private Promote promote;

	private Boolean hasSign;

	private Short signStatus;
}
