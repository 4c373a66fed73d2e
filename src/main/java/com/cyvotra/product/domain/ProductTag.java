/*
 * Holds a product tag with just its name.
 */
package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 商品标签
 */
@Entity
@Getter
@Setter
public class ProductTag extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String ptName;
}
