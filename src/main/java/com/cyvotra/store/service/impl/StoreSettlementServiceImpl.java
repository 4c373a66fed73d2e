/*
 * Lists, exports and advances store settlements and recomputes their amounts. getPage and export
 * use the same filter map from params. changeStatus moves settlements along a
 * StoreSettlementOperation and, on platform approval, credits the settlement amount to the store's
 * account. recompute runs after error corrections change. It sums the settlement's live error rows
 * into the adjustment fields, then rebuilds the settlement amount from them.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.member.domain.dto.CalcuatorType;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;
import com.cyvotra.store.dao.StoreSettlementDao;
import com.cyvotra.store.domain.StoreAccountDetail;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.StoreSettlementError;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.store.service.StoreSettlementService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreSettlementServiceImpl extends BaseServiceImpl<StoreSettlement, Integer>
		implements StoreSettlementService {

	/**
	 * Column titles for export. Their order must match the 13-entry values array built for each
	 * row there.
	 */
	private static final String[] HEADERS = { "结算单号", "店铺", "结算周期", "状态", "订单数", "成交金额", "退款单数", "退款金额", "红包抵扣",
			"平台优惠券抵扣", "积分抵扣", "纠错调整", "结算金额" };

	@Autowired
	private StoreAccountService storeAccountService;
	@Autowired
	private StoreSettlementDao storeSettlementDao;

	private Map<String, String[]> params(List<Short> statuses, Integer cycleId, Integer storeId, String storeName) {
		Map<String, String[]> params = new HashMap<>();
		// Statuses are joined with commas for the IN filter, and a null list joins to null. Other
		// null arguments become null filter values.
		params.put("IN_status", new String[] { StringUtils.join(statuses, ",") });
		params.put("EQ_settlementCycleId", new String[] { cycleId == null ? null : cycleId.toString() });
		params.put("EQ_storeId", new String[] { storeId == null ? null : storeId.toString() });
		params.put("LIKE_store.storeName", new String[] { storeName });
		return params;
	}

	@Override
	public Page<StoreSettlement> getPage(List<Short> statuses, Integer cycleId, Integer storeId, String storeName,
			Pageable pageable) {
		return getPage(params(statuses, cycleId, storeId, storeName), pageable, false);
	}

	@Override
	@Transactional
	public void changeStatus(ChangeStatusDTO dto, StoreSettlement.StoreSettlementOperation operation) {
		for (StoreSettlement settlement : findAllById(Arrays.asList(dto.getIds()))) {
			// Settlements not in the operation's source status are skipped silently, so one call
			// may change only some of the given ids.
			if (!operation.getFrom().equals(settlement.getStatus())) {
				continue;
			}
			settlement.setStatus(operation.getTo());
			// Only platform approval moves money: it adds the settlement amount to the store
			// balance, recorded as settlement capital under the business number. Once a settlement
			// is moved to a different status it no longer matches the source status, so repeating
			// the call does not credit it twice.
			if (operation == StoreSettlement.StoreSettlementOperation.platformexaminepass) {
				storeAccountService.changeBalance(settlement.getStoreId(), CalcuatorType.ADD, settlement.getAmount(),
						false, StoreAccountDetail.CAPITAL_SETTLEMENT, settlement.getBusinessNumber(), "结算");
			}
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Workbook export(List<Short> statuses, Integer cycleId, Integer storeId, String storeName) {
		PaginableRequest paginable = new PaginableRequest();
		// Rows are written newest first by createTime.
		paginable.setSort(Sort.by(Sort.Direction.DESC, "createTime"));
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("商家结算");
		Row header = sheet.createRow(0);
		for (int i = 0; i < HEADERS.length; i++) {
			header.createCell(i).setCellValue(HEADERS[i]);
		}
		int rowNum = 1;
		for (StoreSettlement s : getList(params(statuses, cycleId, storeId, storeName), paginable, false)) {
			Row row = sheet.createRow(rowNum++);
			// A missing store or cycle becomes an empty string. A cycle is shown as its begin and
			// end dates joined by "~".
			Object[] values = { s.getBusinessNumber(), s.getStore() == null ? "" : s.getStore().getStoreName(),
					s.getSettlementCycle() == null ? ""
							: MyDateUtils.formatDate(s.getSettlementCycle().getBegintime()) + "~"
									+ MyDateUtils.formatDate(s.getSettlementCycle().getEndtime()),
					s.getStatus(), s.getOrders(), s.getTurnoverAmount(), s.getRefundOrders(), s.getRefundAmount(),
					s.getRedenvelopeOffset(), s.getPlatformCouponOffset(), s.getIntegralDeductionAmount(),
					s.getErrorAdjustmentTotalAmount(), s.getAmount() };
			for (int i = 0; i < values.length; i++) {
				// Every cell is written as text via toString, and a null value is written as an
				// empty string.
				row.createCell(i).setCellValue(values[i] == null ? "" : values[i].toString());
			}
		}
		return workbook;
	}

	@Override
	@Transactional
	public void recompute(Integer settlementId) {
		StoreSettlement s = dao.getOne(settlementId);
		// Only error rows not marked deleted feed the totals; a null hasDeleted counts as not
		// deleted.
		List<StoreSettlementError> errors = em.createQuery("SELECT e FROM StoreSettlementError e WHERE e.settlementId = :id"
				+ " AND (e.hasDeleted IS NULL OR e.hasDeleted = FALSE)", StoreSettlementError.class)
				.setParameter("id", settlementId).getResultList();
		s.setErrorAdjustmentAmount(sum(errors, StoreSettlementError::getTurnoverAmount));
		s.setErrorAdjustmentRedenvelope(sum(errors, StoreSettlementError::getRedenvelopeOffset));
		s.setErrorAdjustmentPlatformCoupon(sum(errors, StoreSettlementError::getPlatformCouponOffset));
		s.setErrorAdjustmentScore(sum(errors, StoreSettlementError::getIntegralDeductionAmount));
		// The total adjustment adds the turnover, red envelope, coupon and points sums, then
		// subtracts the refund platform discount. For example, 15, 2, 0 and 1, less 3, give 15.
		s.setErrorAdjustmentTotalAmount(s.getErrorAdjustmentAmount().add(s.getErrorAdjustmentRedenvelope())
				.add(s.getErrorAdjustmentPlatformCoupon()).add(s.getErrorAdjustmentScore())
				.subtract(sum(errors, StoreSettlementError::getRefundPlatformDiscount)));
		// hasError is true only when a live error row exists. In the amount below, nulls count as
		// zero. Turnover 100, refund 20, red envelope 5 less 1 returned, coupon 4 less 0, points 3
		// less 1, and an adjustment of 15 give 105.
		s.setHasError(!errors.isEmpty());
		// 结算金额 = 成交 - 退款 + 平台承担的红包、优惠券、积分（扣除退回部分）+ 纠错调整
		s.setAmount(nz(s.getTurnoverAmount()).subtract(nz(s.getRefundAmount())).add(nz(s.getRedenvelopeOffset()))
				.subtract(nz(s.getRefundRedenvelopeAmount())).add(nz(s.getPlatformCouponOffset()))
				.subtract(nz(s.getPlatformRefundCoupon())).add(nz(s.getIntegralDeductionAmount()))
				.subtract(nz(s.getRefundScoreAmount())).add(s.getErrorAdjustmentTotalAmount()));
	}

	private static BigDecimal nz(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	private static BigDecimal sum(List<StoreSettlementError> errors, Function<StoreSettlementError, BigDecimal> field) {
		// Maps nulls to zero instead of dropping them, which gives the same sum.
		return errors.stream().map(field).map(StoreSettlementServiceImpl::nz).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	public StoreSettlement findByCycle(Integer storeId, Integer settlementCycleId) {
		return storeSettlementDao.findFirstByStoreIdAndSettlementCycleId(storeId, settlementCycleId);
	}
}
