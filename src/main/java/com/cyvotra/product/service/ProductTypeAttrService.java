/*
 * Manages attributes of product types, which belong to the platform or to a store and are either
 * ordinary or sales attributes. Stores add attributes while editing a product through nSaleSave
 * and saleSave. Lookups return only what a given store may see. The platform saves, updates and
 * pages through attributes, with their selectable values filtered by owner.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductTypeAttr;
import com.cyvotra.product.domain.dto.ProductTypeAttrDto;
import com.cyvotra.product.domain.dto.ProductTypeAttrSimpleDTO;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ProductTypeAttrService extends BaseService<ProductTypeAttr, Integer> {

	/** 编辑商品时新增普通属性 */
	ProductTypeAttr nSaleSave(ProductTypeAttrSimpleDTO dto);

	/** 编辑商品时新增销售属性 */
	ProductTypeAttr saleSave(ProductTypeAttrSimpleDTO dto);

	/** 类型下店铺可用的属性（平台的与店铺自己的），proTypeAttrs 为普通属性，skuTypeAttrs 为销售属性 */
	Map<String, Object> findByParams(Integer storeId, Integer productTypeId);

	/** 类型下店铺可用的属性，可选值同样只含平台的与该店铺的 */
	List<ProductTypeAttr> findVisible(Integer storeId, Integer productTypeId);

	/** 属性分页，可选值只含所属为 valueAttrType（及 storeId 店铺）的 */
	Page<ProductTypeAttr> getPage(String name, Integer valueType, Integer typeId, Short attrType, Boolean isSaleAttr,
			Short valueAttrType, Integer storeId, Pageable pageable);

	/** 所属为 attrType 的属性，可选值同样 */
	ProductTypeAttr getInfo(Integer id, Short attrType);

	ProductTypeAttr save(ProductTypeAttrDto dto);

	ProductTypeAttr update(ProductTypeAttrDto dto);
}
