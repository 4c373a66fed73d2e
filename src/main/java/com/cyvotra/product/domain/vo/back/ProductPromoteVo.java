/*
 * Wraps one product with its allowSign flag; the flag is a Boolean object and may be null.
 */
package com.cyvotra.product.domain.vo.back;

import com.cyvotra.product.domain.Product;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品及其能否报名某促销活动
 */
@Getter
@Setter
public class ProductPromoteVo {

	private Product product;

	private Boolean allowSign;
}
