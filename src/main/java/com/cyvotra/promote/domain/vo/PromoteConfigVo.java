/*
 * View of one service price, built with the all-arguments constructor in the order id, price,
 * type.
 */
package com.cyvotra.promote.domain.vo;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * 推广服务价格
 */
@Getter
@Setter
@AllArgsConstructor
public class PromoteConfigVo {

	private Integer id;

	private Float price;

	private Short promoteType;
}
