/*
 * Request body with a required promotion and its sign-up rule, carried as a separate field outside
 * promote.rule.
 */
package com.cyvotra.promote.domain.dto;

import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteRule;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 活动的保存、修改。关联的商品、分类、优惠券在 promote 里只带 id，满减档位、赠品、单品折扣随 promote 保存
 */
@Getter
@Setter
public class PromoteDto {

	@NotNull
	private Promote promote;

	/** 报名规则，平台活动必填 */
	private PromoteRule rule;
}
