/*
 * Saves, updates and reads product types together with their brand lists; save and update share
 * write.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.dao.BrandDao;
import com.cyvotra.product.domain.ProductType;
import com.cyvotra.product.domain.dto.ProductTypeDto;
import com.cyvotra.product.service.ProductTypeService;

import java.util.ArrayList;

import org.hibernate.Hibernate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductTypeServiceImpl extends BaseServiceImpl<ProductType, Integer> implements ProductTypeService {

	@Autowired
	private BrandDao brandDao;

	@Override
	@Transactional
	public ProductType save(ProductTypeDto dto) {
		return write(new ProductType(), dto);
	}

	@Override
	@Transactional
	public ProductType update(ProductTypeDto dto) {
		return write(dao.getOne(dto.getId()), dto);
	}

	private ProductType write(ProductType type, ProductTypeDto dto) {
		// Everything but the id is copied; the brand list is replaced by the brands found for
		// brandIds, and a null brandIds clears it.
		BeanUtils.copyProperties(dto, type, "id");
		type.setBrandList(dto.getBrandIds() == null ? new ArrayList<>() : brandDao.findAllById(dto.getBrandIds()));
		return dao.save(type);
	}

	/** 带上关联的品牌 */
	@Override
	public ProductType get(Integer id) {
		ProductType type = findById(id);
		if (type != null) {
			// Loads the lazy brand list while the session is open so callers can read it
			// afterwards; an unknown id gives null.
			Hibernate.initialize(type.getBrandList());
		}
		return type;
	}

	@Override
	public String findGroupNameById(Integer id) {
		ProductType type = findById(id);
		return type == null ? null : type.getGroupName();
	}
}
