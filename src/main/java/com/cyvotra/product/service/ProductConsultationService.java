/*
 * Handles member questions about products. The platform pages through them with store, product,
 * member, time and answered-state filters. A question can be loaded with its product, member and
 * answer, and an answer is stored against a question id.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductConsultation;

import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ProductConsultationService extends BaseService<ProductConsultation, Integer> {

	/** 会员的提问，status 1 为已回答、0 为未回答；storeId、storeName 为空时不限店铺 */
	Page<ProductConsultation> getPlatformPage(Integer storeId, String productName, String userName, Date startTime,
			Date endTime, Integer status, String storeName, Pageable pageable);

	/** 提问及其商品、会员与回答 */
	ProductConsultation getById(Integer id);

	/** 回答提问：bean 的 id 为提问，content 为回答 */
	void answer(ProductConsultation bean);
}
