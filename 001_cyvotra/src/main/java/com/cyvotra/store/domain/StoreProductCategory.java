package com.cyvotra.store.domain;

import com.cyvotra.common.base.domain.AbstractTreeDomain;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 店铺商品分类
 */
@Entity
@Getter
@Setter
public class StoreProductCategory extends AbstractTreeDomain<StoreProductCategory, Integer> {

	private static final long serialVersionUID = 1L;
}
