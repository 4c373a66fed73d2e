/*
 * Virtual card template service that keeps card counts and the owning store out of client input.
 * save starts both counts at zero, and update copies total, used count and store id from the
 * stored row before writing.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.ProductVirtualCardTpl;
import com.cyvotra.product.service.ProductVirtualCardTplService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductVirtualCardTplServiceImpl extends BaseServiceImpl<ProductVirtualCardTpl, Integer>
		implements ProductVirtualCardTplService {

	/** 新模板还没有卡数据 */
	@Override
	@Transactional
	public ProductVirtualCardTpl save(ProductVirtualCardTpl tpl) {
		tpl.setTotal(0);
		tpl.setUseNumber(0);
		return dao.save(tpl);
	}

	/** 总数与已使用数随卡数据计算，所属店铺不变，都不取自请求 */
	@Override
	@Transactional
	public ProductVirtualCardTpl update(ProductVirtualCardTpl tpl) {
		ProductVirtualCardTpl saved = dao.getOne(tpl.getId());
		tpl.setTotal(saved.getTotal());
		tpl.setUseNumber(saved.getUseNumber());
		// The template keeps its stored store even when the request names another.
		tpl.setStoreId(saved.getStoreId());
		return dao.save(tpl);
	}
}
