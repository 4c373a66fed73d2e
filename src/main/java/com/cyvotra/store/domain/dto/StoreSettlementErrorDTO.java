/*
 * Carries a settlement correction together with its detail lines.
 */
package com.cyvotra.store.domain.dto;

import com.cyvotra.store.domain.StoreSettlementError;
import com.cyvotra.store.domain.StoreSettlementErrorDetail;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算纠错及其调整明细
 */
@Getter
@Setter
public class StoreSettlementErrorDTO {

	/**
	 * Only the correction is required; the detail list may be null.
	 */
	@NotNull
	private StoreSettlementError settlementError;

	private List<StoreSettlementErrorDetail> settlementErrorDetails;
}
