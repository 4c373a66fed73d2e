/*
 * Keeps each virtual card template's total and used counts in step with its card data: every save,
 * update and delete of card rows ends in refresh for the templates those rows belong to.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.dao.ProductVirtualCardDataDao;
import com.cyvotra.product.dao.ProductVirtualCardTplDao;
import com.cyvotra.product.domain.ProductVirtualCardData;
import com.cyvotra.product.service.ProductVirtualCardDataService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductVirtualCardDataServiceImpl extends BaseServiceImpl<ProductVirtualCardData, Integer>
		implements ProductVirtualCardDataService {

	@Autowired
	private ProductVirtualCardDataDao dataDao;
	@Autowired
	private ProductVirtualCardTplDao tplDao;

	@Override
	@Transactional
	public void save(List<ProductVirtualCardData> list) {
		for (ProductVirtualCardData data : list) {
			// New rows without a status start as unused.
			if (data.getStatus() == null) {
				data.setStatus(ProductVirtualCardData.STATUS_UNUSED);
			}
			dataDao.save(data);
		}
		refresh(list.stream().map(ProductVirtualCardData::getTplId).collect(Collectors.toSet()));
	}

	@Override
	@Transactional
	public void updateInfo(ProductVirtualCardData bean) {
		ProductVirtualCardData saved = dataDao.getOne(bean.getId());
		saved.setSkuCode(bean.getSkuCode());
		saved.setKeyValue(bean.getKeyValue());
		saved.setCardData(bean.getCardData());
		// The status is copied as given, even null, and the row's template is recounted.
		saved.setStatus(bean.getStatus());
		refresh(Collections.singleton(saved.getTplId()));
	}

	@Override
	@Transactional
	public void delete(Integer[] ids) {
		// Template ids are collected before deleting, while the rows can still be read.
		Set<Integer> tplIds = dataDao.findAllById(Arrays.asList(ids)).stream().map(ProductVirtualCardData::getTplId)
				.collect(Collectors.toSet());
		super.delete(ids);
		refresh(tplIds);
	}

	/** 重算模板的卡数据总数与已使用数 */
	private void refresh(Set<Integer> tplIds) {
		// Flushing first makes the count queries see this transaction's changes. Null template ids
		// and templates not found are skipped; total counts rows not flagged deleted, useNumber
		// those that are also in USED status.
		dataDao.flush();
		tplIds.stream().filter(id -> id != null).forEach(id -> tplDao.findById(id).ifPresent(tpl -> {
			tpl.setTotal(dataDao.countByTplIdAndHasDeletedFalse(id));
			tpl.setUseNumber(dataDao.countByTplIdAndStatusAndHasDeletedFalse(id, ProductVirtualCardData.STATUS_USED));
		}));
	}
}
