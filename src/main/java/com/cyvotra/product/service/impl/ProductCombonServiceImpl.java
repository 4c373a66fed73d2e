/*
 * Replaces a product's combination rows by type: for each incoming row it deletes the stored rows
 * with the same product id and combination type, then inserts every incoming row as new, all in
 * one transaction.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.dao.ProductCombonDao;
import com.cyvotra.product.dao.ProductDao;
import com.cyvotra.product.domain.ProductCombon;
import com.cyvotra.product.service.ProductCombonService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductCombonServiceImpl extends BaseServiceImpl<ProductCombon, Integer> implements ProductCombonService {

	@Autowired
	private ProductCombonDao combonDao;
	@Autowired
	private ProductDao productDao;

	@Override
	@Transactional
	public void saveAll(List<ProductCombon> combons) {
		for (ProductCombon combon : combons) {
			combonDao.deleteAll(combonDao.findByProductIdAndCombonType(combon.getProduct().getId(), combon.getCombonType()));
		}
		// Flushing sends the deletes to the database before any insert, so old and new rows for a
		// pair never exist together.
		combonDao.flush();
		for (ProductCombon combon : combons) {
			// Clearing the id makes save insert a fresh row, and only the incoming product's id is
			// used, resolved to a reference.
			combon.setId(null);
			combon.setProduct(productDao.getOne(combon.getProduct().getId()));
			combonDao.save(combon);
		}
	}
}
