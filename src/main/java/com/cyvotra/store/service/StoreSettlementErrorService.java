/*
 * Declares corrections raised against a settlement statement: filtered paging, the total corrected
 * amount, and lookup by business number. Saving or updating a correction handles its detail rows
 * and is followed by recomputing the owning settlement. countRecentOperation reports how many
 * corrections changed after a given time.
 */
package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreSettlementError;
import com.cyvotra.store.domain.dto.StoreSettlementErrorDTO;

import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface StoreSettlementErrorService extends BaseService<StoreSettlementError, Integer> {

	/** 结算单的纠错，可按错误类型、提出方、业务类型、单号筛选 */
	Page<StoreSettlementError> getPage(Short errorType, Integer userType, Short businessType, String orderNumber,
			Integer settlementId, Pageable pageable);

	/** 结算单纠错金额的合计 */
	Object errorTotalAmountInfo(Integer settlementId);

	/** 该单号的纠错 */
	StoreSettlementError findByBusinessCode(String businessCode, Short businessType);

	/** 保存纠错及明细，重算结算单 */
	void save(StoreSettlementErrorDTO dto);

	/** 改纠错的金额、类型与原因，替换明细，重算结算单 */
	void update(StoreSettlementErrorDTO dto);

	/** 结算单在 since 之后新增或修改的纠错数 */
	Long countRecentOperation(Integer settlementId, Date since);
}
