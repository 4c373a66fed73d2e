package com.cyvotra.product.domain;

import com.cyvotra.common.base.domain.AbstractIdDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 品牌
 */
@Entity
@Getter
@Setter
public class Brand extends AbstractIdDomain<Integer> {

	private static final long serialVersionUID = 1L;

	private String name;
}
