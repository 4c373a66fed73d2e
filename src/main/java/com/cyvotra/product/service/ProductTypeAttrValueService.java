/*
 * Adds one selectable value to a type attribute, deriving its code from the attribute id and the
 * new value's own id.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductTypeAttrValue;
import com.cyvotra.product.domain.dto.ProductTypeAttrValueDTO;

public interface ProductTypeAttrValueService extends BaseService<ProductTypeAttrValue, Integer> {

	/** 新增可选值，所属随 storeId（空为平台），编码为 属性id:值id */
	ProductTypeAttrValue saveInfo(ProductTypeAttrValueDTO dto);
}
