/*
 * Creates one selectable value for a type attribute, owned by the platform when no store id is
 * given and by that store otherwise.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.dao.ProductTypeAttrDao;
import com.cyvotra.product.domain.ProductTypeAttr;
import com.cyvotra.product.domain.ProductTypeAttrValue;
import com.cyvotra.product.domain.dto.ProductTypeAttrValueDTO;
import com.cyvotra.product.service.ProductTypeAttrValueService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductTypeAttrValueServiceImpl extends BaseServiceImpl<ProductTypeAttrValue, Integer>
		implements ProductTypeAttrValueService {

	@Autowired
	private ProductTypeAttrDao attrDao;

	@Override
	@Transactional
	public ProductTypeAttrValue saveInfo(ProductTypeAttrValueDTO dto) {
		ProductTypeAttrValue value = new ProductTypeAttrValue();
		value.setAttr(attrDao.getOne(dto.getAttrId()));
		value.setAttrValue(dto.getAttrValue());
		value.setStoreId(dto.getStoreId());
		value.setAttrType(dto.getStoreId() == null ? ProductTypeAttr.PLATFORM : ProductTypeAttr.STORE);
		dao.save(value);
		// The code joins the attribute id and the new value's own id, so it can be set only after
		// save assigns that id; attribute 7 and value 42 give "7:42", the form SKU saleAttrCode
		// lists use.
		value.setAttrCode(dto.getAttrId() + ":" + value.getId());
		return value;
	}
}
