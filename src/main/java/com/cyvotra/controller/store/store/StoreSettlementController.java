/*
 * Lets a store page, export, confirm and inspect its settlement statements through
 * StoreSettlementService. The store id always comes from the request rather than the client. Where
 * the client names settlement ids, the inherited checkStore is run against the caller's store
 * before the service acts on them. Confirmation is all-or-nothing: if any selected settlement is
 * not awaiting store confirmation, the whole request gets an error response and no status changes.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.dto.ChangeStatusDTO;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.StoreSettlementCycle;
import com.cyvotra.store.service.StoreSettlementService;
import com.cyvotra.util.SystemContextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** 
 * @description 商家结算管理  
 */
@RequestMapping("/storesettlement")
@RestController
public class StoreSettlementController extends BaseStoreController<StoreSettlement, Integer> {
	
	/**
	 * Provides the paging, lookup, status change and Excel export for settlements.
	 */
	@Autowired
	private StoreSettlementService service;
	
	@MoreSerializeField({
		// This limits page results to the amount, refund, deduction and error-adjustment figures,
		// plus a trimmed store, category and cycle.
		@SerializeField(clazz = StoreSettlement.class, includes={"id", "orders", "status", "storeId", "amount","refundOrders", "businessNumber", "refundScoreNum","refundAmount","turnoverAmount",
				"settlementCycleId", "integralDeductionNum", "redenvelopeOffset", "redenvelopeOffsetNum", "refundRedenvelopeNum", 
				"errorAdjustmentScore", "refundScoreAmount", "platformCouponOffset", "platformRefundCoupon","errorAdjustmentAmount", 
				"refundRedenvelopeAmount", "integralDeductionAmount", "errorAdjustmentRedenvelope","errorAdjustmentPlatformCoupon", 
				"store", "settlementCycle","hasError","createTime","errorAdjustmentTotalAmount"}),
		@SerializeField(clazz = Store.class, includes={"id", "storeName","productCategory"}),
		@SerializeField(clazz = StoreSettlementCycle.class, includes={"id", "begintime", "endtime"}),
		@SerializeField(clazz = ProductCategory.class, includes={"id", "cateName"}) 
	})
	@GetMapping("/page")
	public ResponseInfo page(HttpServletRequest request,@RequestParam Short[] statuses,Integer cycleId, 
			@PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException{
		Store store = SystemContextUtils.getStore(request);
		// statuses is a required parameter and cycleId is optional. The fourth argument is always
		// null from this controller. Without a sort parameter, results are ordered by createTime,
		// newest first.
		return new ResponseInfo(service.getPage(Arrays.asList(statuses), cycleId, store.getId(), null, pageable));
	}
	
	/** 
	 * @description 商家确认结算单，仅待商家确认状态的结算单可操作
	 * @param bean
	 * @param result
	 * @param request
	 * @return
	 * @throws GlobalException 
	 */
	@PostMapping("/examine")
	public ResponseInfo examine(@RequestBody @Valid ChangeStatusDTO bean,BindingResult result,HttpServletRequest request) throws GlobalException{
		Store store = SystemContextUtils.getStore(request);
		Integer storeId = store.getId();
		Integer[] idArray = bean.getIds();
		// The requested ids are checked against the caller's store before any settlement is
		// loaded.
		super.checkStore(idArray, storeId);
		List<Integer> idList = Arrays.asList(idArray);
		// The loaded settlements are filtered down to those NOT in the to-confirm-by-store status,
		// so a non-empty result means at least one cannot be confirmed.
		List<StoreSettlement> settlements = service.findAllById(idList);
	    settlements = settlements.stream().filter(
				settlement -> 			!Objects.equals(settlement.getStatus(), StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_STORE)).collect(Collectors.toList());
		// For example, ids [3, 7] where 7 is already confirmed leave one settlement in the list,
		// so the error is returned and settlement 3 is not confirmed either.
		if(settlements.size()>0){
			return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
		}
		// Only reached when every loaded settlement is awaiting store confirmation. The
		// storeconfirm operation is applied to the ids in the DTO.
		service.changeStatus(bean, StoreSettlement.StoreSettlementOperation.storeconfirm);
		return new ResponseInfo();
	}
	
	/**
	 * @throws GlobalException 
	 * @throws IOException 
	 * @description 导出数据
	 * @param request
	 * @param response
	 * @param statuses
	 * @param cycleId
	 */
	@GetMapping("/export")
	public void exportExcel(HttpServletRequest request,HttpServletResponse response,
			@RequestParam Short[] statuses,Integer cycleId) throws GlobalException, IOException {
		Store store = SystemContextUtils.getStore(request);
		// The export uses the same filters as the page endpoint, with the same null fourth
		// argument, but no pagination.
		Workbook workbook = service.export(Arrays.asList(statuses), cycleId, store.getId(),null);
		// The workbook is written straight to the servlet response as a file with the given
		// Chinese title, so this handler returns nothing.
		ResponseUtils.exportExcel(request, response, "商家结算信息导出数据", workbook);
	}
	
	@MoreSerializeField({
		// Only the business number and the store name are serialized for this lightweight lookup.
		@SerializeField(clazz = StoreSettlement.class, includes={"businessNumber", "store"}),
		@SerializeField(clazz = Store.class, includes={"storeName"})
	})
	@GetMapping("/simpleInfo")
	public ResponseInfo simpleInfo(@RequestParam Integer settlementId,HttpServletRequest request) throws GlobalException{
		Store store = SystemContextUtils.getStore(request);
		// Ownership is checked before the lookup, using the single-id form of checkStore.
		super.checkStore(settlementId, store.getId());
		return new ResponseInfo(service.findById(settlementId));
	}
}
