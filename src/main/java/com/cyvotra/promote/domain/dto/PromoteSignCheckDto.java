package com.cyvotra.promote.domain.dto;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台审核报名的商品
 */
@Getter
@Setter
public class PromoteSignCheckDto {

	/** 报名 id */
	@NotNull
	private Integer id;

	/** 审核的报名商品 id，为空时审核该报名的全部商品 */
	private List<Integer> signProductIds;

	/** 是否通过 */
	@NotNull
	private Boolean pass;

	/** 驳回原因 */
	private String refuseReason;
}
