/*
 * Handles settlement error corrections. Each correction belongs to a settlement and points to an
 * order or a refund by business code. save, update and delete all end by calling
 * storeSettlementService.recompute on the affected settlement, so its adjustment totals follow the
 * error rows. save and update also write detail rows through saveDetails. Reads attach the
 * matching order or refund via withBusiness, and errorTotalAmountInfo sums the money fields of one
 * settlement's errors.
 */
package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.order.service.OrderRefundService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.store.domain.StoreSettlementError;
import com.cyvotra.store.domain.StoreSettlementErrorDetail;
import com.cyvotra.store.domain.dto.StoreSettlementErrorDTO;
import com.cyvotra.store.service.StoreSettlementErrorDetailService;
import com.cyvotra.store.service.StoreSettlementErrorService;
import com.cyvotra.store.service.StoreSettlementService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreSettlementErrorServiceImpl extends BaseServiceImpl<StoreSettlementError, Integer>
		implements StoreSettlementErrorService {

	@Autowired
	private StoreSettlementService storeSettlementService;
	@Autowired
	private StoreSettlementErrorDetailService storeSettlementErrorDetailService;
	@Autowired
	private OrderService orderService;
	@Autowired
	private OrderRefundService orderRefundService;

	/** 按业务类型带上订单或退款单 */
	private StoreSettlementError withBusiness(StoreSettlementError error) {
		if (error != null) {
			// Business type 1 loads an order by the business code. Any other value, null included,
			// loads a refund by the same code.
			if (Short.valueOf((short) 1).equals(error.getBusinessType())) {
				error.setOrder(orderService.findByOrderCode(error.getBusinessCode()));
			} else {
				error.setOrderRefund(orderRefundService.findByOrderRefundNum(error.getBusinessCode()));
			}
		}
		return error;
	}

	@Override
	@Transactional(readOnly = true)
	public StoreSettlementError get(Integer id) {
		StoreSettlementError error = withBusiness(findById(id));
		if (error != null) {
			// Touches the detail collection inside the read-only transaction so it is loaded
			// before the error is returned.
			error.getSettlementErrorDetails().size();
		}
		return error;
	}

	@Override
	public Page<StoreSettlementError> getPage(Short errorType, Integer userType, Short businessType,
			String orderNumber, Integer settlementId, Pageable pageable) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_errorType", new String[] { errorType == null ? null : errorType.toString() });
		params.put("EQ_userType", new String[] { userType == null ? null : userType.toString() });
		params.put("EQ_businessType", new String[] { businessType == null ? null : businessType.toString() });
		params.put("LIKE_businessCode", new String[] { orderNumber });
		// settlementId must be non-null because toString is called on it. A null optional filter
		// is passed on as a null value.
		params.put("EQ_settlementId", new String[] { settlementId.toString() });
		Page<StoreSettlementError> page = getPage(params, pageable, false);
		// Each row on the page triggers its own order or refund lookup.
		page.forEach(this::withBusiness);
		return page;
	}

	@Override
	public Object errorTotalAmountInfo(Integer settlementId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_settlementId", new String[] { settlementId.toString() });
		List<StoreSettlementError> errors = getList(params, null, false);
		JSONObject total = new JSONObject();
		// count is the number of rows. Each amount sums one field from zero, so a settlement with
		// no errors gives count 0 and amounts of 0.
		total.put("count", errors.size());
		total.put("turnoverAmount", sum(errors, StoreSettlementError::getTurnoverAmount));
		total.put("redenvelopeOffset", sum(errors, StoreSettlementError::getRedenvelopeOffset));
		total.put("platformCouponOffset", sum(errors, StoreSettlementError::getPlatformCouponOffset));
		total.put("integralDeductionAmount", sum(errors, StoreSettlementError::getIntegralDeductionAmount));
		total.put("refundPlatformDiscount", sum(errors, StoreSettlementError::getRefundPlatformDiscount));
		return total;
	}

	private static BigDecimal sum(List<StoreSettlementError> errors, Function<StoreSettlementError, BigDecimal> field) {
		// Nulls are dropped before adding, so amounts of 5, null and 2.5 sum to 7.5.
		return errors.stream().map(field).filter(value -> value != null).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	public StoreSettlementError findByBusinessCode(String businessCode, Short businessType) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_businessCode", new String[] { businessCode });
		// businessType must be non-null because toString is called on it.
		params.put("EQ_businessType", new String[] { businessType.toString() });
		return findOne(params, false);
	}

	@Override
	@Transactional
	public void save(StoreSettlementErrorDTO dto) {
		// The error is saved first so it has an id when its details are linked to it. The
		// recompute comes last so it sees the new row.
		StoreSettlementError error = dao.save(dto.getSettlementError());
		saveDetails(error, dto.getSettlementErrorDetails());
		storeSettlementService.recompute(error.getSettlementId());
	}

	@Override
	@Transactional
	public void update(StoreSettlementErrorDTO dto) {
		StoreSettlementError body = dto.getSettlementError();
		// Only the error type, the reason and the five amounts are copied. Settlement, store and
		// business fields keep their stored values.
		StoreSettlementError error = dao.getOne(body.getId());
		error.setErrorType(body.getErrorType());
		error.setReason(body.getReason());
		error.setTurnoverAmount(body.getTurnoverAmount());
		error.setRedenvelopeOffset(body.getRedenvelopeOffset());
		error.setPlatformCouponOffset(body.getPlatformCouponOffset());
		error.setIntegralDeductionAmount(body.getIntegralDeductionAmount());
		error.setRefundPlatformDiscount(body.getRefundPlatformDiscount());
		// A null detail list keeps the existing details. Any non-null list, even an empty one,
		// physically deletes the old details and saves the new list in their place.
		if (dto.getSettlementErrorDetails() != null) {
			storeSettlementErrorDetailService.physicalDelete(error.getSettlementErrorDetails().stream()
					.map(StoreSettlementErrorDetail::getId).toArray(Integer[]::new));
			saveDetails(error, dto.getSettlementErrorDetails());
		}
		storeSettlementService.recompute(error.getSettlementId());
	}

	private void saveDetails(StoreSettlementError error, List<StoreSettlementErrorDetail> details) {
		if (details != null) {
			for (StoreSettlementErrorDetail detail : details) {
				// Clearing the id makes each detail save as a new row, linked to the parent error
				// and given its store id.
				detail.setId(null);
				detail.setSettlementErrorId(error.getId());
				detail.setStoreId(error.getStoreId());
				storeSettlementErrorDetailService.save(detail);
			}
		}
	}

	@Override
	@Transactional
	public void delete(Integer[] ids) {
		super.delete(ids);
		// Settlement ids are read after the base delete. Each distinct settlement is recomputed
		// once, even when several of the deleted errors belong to it.
		findAllById(Arrays.asList(ids)).stream().map(StoreSettlementError::getSettlementId).distinct()
				.forEach(storeSettlementService::recompute);
	}

	@Override
	public Long countRecentOperation(Integer settlementId, Date since) {
		// An error counts when it was created or updated strictly after since.
		return em.createQuery("SELECT COUNT(e) FROM StoreSettlementError e WHERE e.settlementId = :id"
				+ " AND (e.createTime > :since OR e.updateTime > :since)", Long.class).setParameter("id", settlementId)
				.setParameter("since", since).getSingleResult();
	}
}
