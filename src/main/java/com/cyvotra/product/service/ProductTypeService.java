/*
 * Saves and updates product types with their linked brands from ProductTypeDto, and looks up a
 * type's group name by id.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductType;
import com.cyvotra.product.domain.dto.ProductTypeDto;

public interface ProductTypeService extends BaseService<ProductType, Integer> {

	ProductType save(ProductTypeDto dto);

	ProductType update(ProductTypeDto dto);

	String findGroupNameById(Integer id);
}
