package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品规格属性
 */
@Entity
@Getter
@Setter
public class ProductSkuAttr extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;
}
