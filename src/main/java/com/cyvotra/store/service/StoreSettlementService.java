/*
 * Declares settlement statements: filtered paging and an Excel export using the same filters, and
 * status changes driven by an operation that fixes the source and target status. It also
 * recomputes adjustments from corrections and looks up a statement by store and cycle. Platform
 * approval is the step that credits the settled amount to the store's balance.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;
import com.cyvotra.store.domain.StoreSettlement;

import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface StoreSettlementService extends BaseService<StoreSettlement, Integer> {

	/** 按状态、结算周期、店铺（id 或名称）查询 */
	Page<StoreSettlement> getPage(List<Short> statuses, Integer cycleId, Integer storeId, String storeName,
			Pageable pageable);

	/** 把结算单由操作的起始状态改为目标状态；平台审核通过时结算金额记入店铺余额 */
	void changeStatus(ChangeStatusDTO dto, StoreSettlement.StoreSettlementOperation operation);

	/** 与 getPage 同条件的全部结算单导出为 Excel */
	Workbook export(List<Short> statuses, Integer cycleId, Integer storeId, String storeName);

	/** 按纠错重算纠错调整与结算金额 */
	void recompute(Integer settlementId);

	/** 店铺在结算周期的结算单 */
	StoreSettlement findByCycle(Integer storeId, Integer settlementCycleId);
}
