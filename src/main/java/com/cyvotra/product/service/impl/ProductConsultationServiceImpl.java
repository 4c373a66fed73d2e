/*
 * Serves the platform view of product consultations: getPlatformPage turns optional search fields
 * into the operator-prefixed filter map that the inherited getPage reads, getById loads one row,
 * and answer writes or rewrites the single answer row linked to a question.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.product.domain.ProductConsultation;
import com.cyvotra.product.service.ProductConsultationService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductConsultationServiceImpl extends BaseServiceImpl<ProductConsultation, Integer>
		implements ProductConsultationService {

	@Override
	public Page<ProductConsultation> getPlatformPage(Integer storeId, String productName, String userName,
			Date startTime, Date endTime, Integer status, String storeName, Pageable pageable) {
		// Keys join an operator such as EQ, LIKE, GTE or NULL to a property path; a null criterion
		// still adds its key, holding an array with a null element.
		Map<String, String[]> params = new HashMap<>();
		params.put("NULL_storeUserId", null);
		params.put("EQ_product.storeId", new String[] { storeId == null ? null : storeId.toString() });
		params.put("LIKE_product.name", new String[] { productName });
		params.put("LIKE_member.username", new String[] { userName });
		params.put("LIKE_product.store.storeName", new String[] { storeName });
		params.put("GTE_createTime", new String[] { startTime == null ? null : MyDateUtils.formatDate(startTime) });
		params.put("LTE_createTime", new String[] { endTime == null ? null : MyDateUtils.formatDate(endTime) });
		if (status != null) {
			// Status 1 asks for rows whose assocatedAnswer is set (key NOTNULL_assocatedAnswer);
			// any other non-null status asks for rows without one.
			params.put((status == 1 ? "NOTNULL" : "NULL") + "_assocatedAnswer", null);
		}
		return getPage(params, pageable, false);
	}

	@Override
	public ProductConsultation getById(Integer id) {
		return findById(id);
	}

	@Override
	@Transactional
	public void answer(ProductConsultation bean) {
		ProductConsultation question = dao.getOne(bean.getId());
		// An existing answer is reused, so answering twice overwrites the same row instead of
		// adding a second answer; its product is always taken from the question.
		ProductConsultation answer = question.getAssocatedAnswer() == null ? new ProductConsultation()
				: question.getAssocatedAnswer();
		answer.setContent(bean.getContent());
		answer.setStoreUserId(bean.getStoreUserId());
		answer.setProduct(question.getProduct());
		question.setAssocatedAnswer(dao.save(answer));
	}
}
