/*
 * Declares operations on shipping-fee templates that treat a template and its per-region fee rows
 * as one unit. Reading, saving and updating handle both together, and a store's templates can be
 * listed.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreExpressTpl;
import com.cyvotra.store.domain.dto.StoreExpressTplDTO;
import com.cyvotra.store.domain.vo.back.StoreExpressTplVO;

import java.util.List;

public interface StoreExpressTplService extends BaseService<StoreExpressTpl, Integer> {

	/** 模板及其区域运费 */
	StoreExpressTplVO getInfo(Integer id);

	/** 保存模板及其区域运费 */
	void saveDto(StoreExpressTplDTO dto);

	/** 修改模板，带 id 的区域运费修改，不带 id 的新增 */
	void updateDto(StoreExpressTplDTO dto);

	/** 店铺的运费模板及其计费规则 */
	List<StoreExpressTpl> findByStore(Integer storeId);
}
