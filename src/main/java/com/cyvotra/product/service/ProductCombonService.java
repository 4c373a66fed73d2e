/*
 * Stores product combinations, replacing the existing ones of each product and combination type
 * with the given list.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductCombon;

import java.util.List;

public interface ProductCombonService extends BaseService<ProductCombon, Integer> {

	/** 以给出的组合替换各商品同一组合类型的原有组合 */
	void saveAll(List<ProductCombon> combons);
}
