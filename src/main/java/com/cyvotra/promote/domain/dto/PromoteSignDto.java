package com.cyvotra.promote.domain.dto;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺报名平台活动
 */
@Getter
@Setter
public class PromoteSignDto {

	/** 活动 id */
	@NotNull
	private Integer id;

	/** 报名的商品 */
	private List<Integer> productIds;
}
