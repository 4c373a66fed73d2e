/*
 * JPA entity for a platform promotion's sign-up window, allowed store range and fee; it is owned
 * by Promote.rule with cascade, so it is removed along with it.
 */
package com.cyvotra.promote.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import java.util.Date;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台活动的报名规则
 */
@Entity
@Getter
@Setter
public class PromoteRule extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	/** 不限店铺 */
	public static final Short SIGN_SCOPE_ALL = 0;

	/** 仅自营店铺 */
	public static final Short SIGN_SCOPE_SELF_SHOP = 1;

	/** 仅非自营店铺 */
	public static final Short SIGN_SCOPE_OTHER_SHOP = 2;

	/** 报名开始 */
	private Date signBeginTime;

	/** 报名结束 */
	private Date signEndTime;

	/** 可报名的店铺范围 */
	private Short signScope;

	/** 报名费 */
	private Float signAmount;
}
