/*
 * Manages the card records behind virtual products; a batch save also recomputes the total and
 * used counts on the owning template.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.ProductVirtualCardData;

import java.util.List;

public interface ProductVirtualCardDataService extends BaseService<ProductVirtualCardData, Integer> {

	/** 保存卡数据，并重算所属模板的总数与已使用数 */
	void save(List<ProductVirtualCardData> list);

	/** 修改卡号、卡密、数据与状态 */
	void updateInfo(ProductVirtualCardData bean);
}
