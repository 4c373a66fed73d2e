/*
 * Serves the store-side endpoints for settlement error corrections: paging and totalling the
 * errors of one settlement, showing one error, creating, updating and deleting errors, checking an
 * order or refund code, and suggesting matching codes. Each endpoint resolves the current store
 * through SystemContextUtils and compares store ids before delegating to the services. A mismatch
 * either throws a GlobalException carrying CrossStoreDataExceptionInfo or returns an error
 * ResponseInfo. ckBusinessNumber is shared by save and checkBusinessNumber, and validateOperation
 * gates update and delete on ownership and on the settlement still awaiting store confirmation.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.CrossStoreDataExceptionInfo;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.OrderErrorCodeEnum;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.service.OrderRefundService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.StoreSettlementError;
import com.cyvotra.store.domain.StoreSettlementErrorDetail;
import com.cyvotra.store.domain.dto.StoreSettlementErrorDTO;
import com.cyvotra.store.service.StoreSettlementErrorService;
import com.cyvotra.store.service.StoreSettlementService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 商家结算纠错
 */
@RequestMapping("/storesettlementerror")
@RestController
public class StoreSettlementErrorController extends BaseStoreController<StoreSettlementError, Integer> {
	/**
	 * Written to only when ckBusinessNumber meets a business type other than 1 or 2, just before
	 * it throws.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(StoreSettlementErrorController.class);

	/**
	 * 订单
	 */
	@Autowired
	private OrderService orderService;
	/**
	 * 商家结算纠错
	 */
	@Autowired
	private StoreSettlementErrorService service;
	/**
	 * 订单退款单
	 */
	@Autowired
	private OrderRefundService orderRefundService;
	/**
	 * 商家结算
	 */
	@Autowired
	private StoreSettlementService storeSettlementService;

	/**
	 * @Title: page
	 * @Description: 商家端搜索纠错列表
	 * @param request
	 * @param errorType
	 *            错误类型
	 * @param businessType
	 *            业务类型
	 * @param orderNumber
	 *            订单号/退款单号
	 * @param settlementId
	 *            结算单ID
	 * @param pageable
	 *            分页对象
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@GetMapping(value = "/page")
	@MoreSerializeField({
			// Whitelists the JSON fields per class, so nested order, refund, settlement and store
			// objects only expose these amounts and identifiers; a field left out here is dropped
			// from the response.
			@SerializeField(clazz = StoreSettlementError.class, includes = { "id", "status", "userType", "createUser",
					"businessCode", "businessType", "settlementId", "turnoverAmount", "redenvelopeOffset",
					"platformCouponOffset", "integralDeductionAmount", "orderRefund", "settlement",
					"refundPlatformDiscount", "order", "errorType", "createTime" }), // 纠错表
			@SerializeField(clazz = OrderRefund.class, includes = { "id", "refundIntegralAmount",
					"refundRedPacketAmount", "refundAmount", "refundPlatformDiscount" }), // 退款单
			@SerializeField(clazz = Order.class, includes = { "id", "redPacketDiscount", "useRedPacket",
					"integralDiscount", "platformDiscount", "outTradeNum", "orderPayAmount" }), // 订单
			@SerializeField(clazz = StoreSettlement.class, includes = { "id", "businessNumber", "store",
					"settlementCycleId" }), // 结算单
			@SerializeField(clazz = Store.class, includes = { "id", "storeName" })// 店铺
	}) // 商家结算详情进入纠错
	public ResponseInfo page(HttpServletRequest request, Short errorType, Short businessType, String orderNumber,
			@RequestParam Integer settlementId, @PageableDefault(sort = { "createTime" }, direction = Sort.Direction.DESC) Pageable pageable)
			throws GlobalException {
		// Resolves the store from the given request, whereas totalInfo and get use currentStore
		// because they receive no request parameter.
		Store store = SystemContextUtils.getStore(request);
		StoreSettlement storeSettlement = storeSettlementService.findById(settlementId);// 查询结算单
		// A missing settlement and one owned by another store take the same exception path, so the
		// caller cannot tell them apart.
		if (storeSettlement != null && Objects.equals(storeSettlement.getStoreId(), store.getId())) {
			// The second filter argument of getPage is always passed as null from this endpoint.
			return new ResponseInfo(service.getPage(errorType, null, businessType, orderNumber, settlementId, pageable));
		} else {
			throw new GlobalException(new CrossStoreDataExceptionInfo());
		}
	}

	/**
	 * @Title: totalInfo
	 * @Description: 错误信息统计
	 * @param settlementId
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@GetMapping("/totalInfo")
	public ResponseInfo totalInfo(@RequestParam Integer settlementId) throws GlobalException {
		Store store = currentStore();
		StoreSettlement storeSettlement = storeSettlementService.findById(settlementId);// 查询结算单
		// Same ownership rule as page: the totals are only computed once the settlement is found
		// and its store id equals the caller's.
		if (storeSettlement == null || !Objects.equals(storeSettlement.getStoreId(), store.getId())) {
			throw new GlobalException(new CrossStoreDataExceptionInfo());
		}
		return new ResponseInfo(service.errorTotalAmountInfo(settlementId));
	}

	/**
	 * @Title: get
	 * @Description: 详情查询
	 * @param id
	 * @return ResponseInfo 返回类型
	 * @throws GlobalException
	 */
	@MoreSerializeField({ @SerializeField(clazz = StoreSettlementError.class, includes = { "id", "userType",
			"createUser", "businessCode", "businessType", "settlementId", "turnoverAmount", "redenvelopeOffset",
			"platformCouponOffset", "integralDeductionAmount", "orderRefund", "settlement", "refundPlatformDiscount",
			"errorType", "reason", "order", "settlementErrorDetails" }),
			@SerializeField(clazz = OrderRefund.class, includes = { "id", "refundIntegralAmount",
					"refundRedPacketAmount", "refundAmount", "refundPlatformDiscount" }),
			@SerializeField(clazz = Order.class, includes = { "id", "redPacketDiscount", "useRedPacket",
					"integralDiscount", "platformDiscount", "orderPayAmount" }),
			@SerializeField(clazz = StoreSettlement.class, includes = { "id", "businessNumber", "store",
					"settlementCycleId" }), @SerializeField(clazz = Store.class, includes = { "id", "storeName" }),
			@SerializeField(clazz = StoreSettlementErrorDetail.class, includes = { "id", "storeId","operateTxt","",
					"turnoverAmount", "settlementErrorId", "platformCouponOffset", "redenvelopeOffset",
					"integralDeductionAmount" }) })
	@Override
	@GetMapping(value = "/get")
	public ResponseInfo get(Integer id) throws GlobalException {
		// The ownership check runs only when an id is given; a null id goes straight to the base
		// get.
		if (id != null) {
			Store store = currentStore();
			List<StoreSettlementError> errors = service.findAllById(Arrays.asList(id));
			// Null entries in the result are skipped, and the first record whose store id differs
			// from the caller's aborts with an exception.
			if (errors != null) {
				for (StoreSettlementError it : errors) {
					if (it != null && !Objects.equals(it.getStoreId(), store.getId())) {
						throw new GlobalException(new CrossStoreDataExceptionInfo());
					}
				}
			}
		}
		// Reached only after every loaded record passed the store check; the field whitelist above
		// then filters what the base get returns.
		return super.get(id);
	}

	/**
	 * Reads the request bound to the current thread through RequestContextHolder;
	 * currentRequestAttributes throws IllegalStateException when no request is bound, so this only
	 * works inside a web request.
	 */
	private Store currentStore() throws GlobalException {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getRequest();
		return SystemContextUtils.getStore(request);
	}

	/**
	 * @Title: save
	 * @Description: 商家纠错 拆分实体保存
	 * @param bean
	 * @param result
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@PostMapping(value = "/save")
	public ResponseInfo save(@RequestBody @Valid StoreSettlementErrorDTO bean, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		// Bean validation errors are reported before any store or settlement lookup happens.
		this.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// The DTO must carry a settlement error, since its settlement id and business code drive
		// every check below.
		StoreSettlementError settlementError = bean.getSettlementError();
		Integer storeId = store.getId();// 当前商家id
		Integer settlementId = settlementError.getSettlementId();// 结算单id
		StoreSettlement settlement = storeSettlementService.findById(settlementId);
		/**
		 * 判断当前结算单是否当前商家的
		 */
		if (settlement != null && Objects.equals(settlement.getStoreId(), storeId)) {
			// 0校验业务编号/退款单号商家和类型无重复
			ResponseInfo ckResponse = ckBusinessNumber(storeId, settlementError.getBusinessCode(),
					settlementError.getBusinessType());
			// Codes are compared as strings; any result other than SUCCESSFUL (order not found,
			// not owned, or already corrected) is returned to the client unchanged.
			if (!Objects.equals(String.valueOf(ckResponse.getCode()), SystemExceptionEnum.SUCCESSFUL.getCode())) {
				return ckResponse;
			}
			// Runs after the code check, so a duplicate or unknown code is reported even when the
			// settlement is no longer awaiting store confirmation.
			if (!Objects.equals(settlement.getStatus(), StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_STORE)) {
				return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),
						StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
			}
			// The user type and store id are overwritten on the server side, so values sent by the
			// client for them are ignored before the whole DTO is saved.
			settlementError.setUserType(StoreSettlementError.USER_TYPE_STORE);
			settlementError.setStoreId(storeId);
			service.save(bean);
		} else {
			// Unlike page and totalInfo, a missing or foreign settlement here yields an
			// ILLEGAL_PARAM response instead of an exception.
			return new ResponseInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		return new ResponseInfo();
	}

	/**
	 * @Title: checkBusinessNumber
	 * @Description: 校验订单/退款单
	 * @param businessCode
	 * @param businessType
	 * @param request
	 * @return
	 * @throws GlobalException ResponseInfo
	 */
	@GetMapping("/checkBusinessNumber")
	@MoreSerializeField({
			@SerializeField(clazz = OrderRefund.class, includes = { "id", "refundIntegralAmount",
					"refundRedPacketAmount", "refundAmount", "refundPlatformDiscount" }),
			@SerializeField(clazz = Order.class, includes = { "id", "redPacketDiscount", "useRedPacket",
					"integralDiscount", "platformDiscount", "orderPayAmount" }) })
	public ResponseInfo checkBusinessNumber(@RequestParam String businessCode, @RequestParam Short businessType,
			HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		Integer storeId = store.getId();// 当前商家id
		// ckBusinessNumber already rejects types other than 1 and 2 by throwing, so the final else
		// branch only sees type 2 (refund).
		ResponseInfo ckResult = ckBusinessNumber(storeId, businessCode, businessType);
		if (!Objects.equals(String.valueOf(ckResult.getCode()), SystemExceptionEnum.SUCCESSFUL.getCode())) {
			return ckResult;
		}else if (Objects.equals(businessType, Short.valueOf((short) 1))) {
			// The order is fetched again by code for the response, because ckBusinessNumber only
			// returns a status.
			return new ResponseInfo(orderService.findByOrderCode(businessCode));// 查询订单
		} else {
			return new ResponseInfo(orderRefundService.findByOrderRefundNum(businessCode));// 查询退款单
		}
	}
	
	/**
	 * 商家端修改纠错信息
	 * @param bean
	 * @param result
	 * @return
	 * @throws GlobalException
	 */
	@PostMapping("/update")
	public ResponseInfo update(@RequestBody @Valid StoreSettlementErrorDTO bean, BindingResult result,HttpServletRequest request) throws GlobalException {
		this.validateBindingResult(result);
		StoreSettlementError settlementError = bean.getSettlementError();
		Store store = SystemContextUtils.getStore(request);// 当前店铺
		// validateOperation returns true when the id matches no record, so only existing records
		// can be refused here, for a foreign store or a settlement past store confirmation.
		if (!validateOperation(store.getId(),settlementError.getId())) {
			return new ResponseInfo(UserErrorCodeEnum.ILLEGAL_OPERATION.getCode(), UserErrorCodeEnum.ILLEGAL_OPERATION.getDefaultMessage());
		}
		// The whole DTO goes to the service; this controller does not reset the user type or store
		// id as save does.
		service.update(bean);
		return new ResponseInfo();
	}
	
	/**
	 * 商家端结算单纠错删除
	 * @param bean
	 * @param result
	 * @return
	 * @throws GlobalException
	 */
	@PostMapping("/delete") 
	public ResponseInfo delete(@RequestBody @Valid DeleteDto bean, BindingResult result,HttpServletRequest request) throws GlobalException {
		this.validateBindingResult(result);
		Integer[] ids = bean.getIds();
		Store store = SystemContextUtils.getStore(request);// 当前店铺
		// All ids are checked together: with ids [5, 7] where 7 belongs to another store, the
		// whole delete is refused and nothing is removed.
		if (!validateOperation(store.getId(), ids)) {
			return new ResponseInfo(UserErrorCodeEnum.ILLEGAL_OPERATION.getCode(), UserErrorCodeEnum.ILLEGAL_OPERATION.getDefaultMessage());
		}
		service.delete(ids);
		return new ResponseInfo();
	}
	
	/**
	 * 根据商家id/订单号查询对应的订单号/退款单号
	 * @param businessType
	 * @param businessNumber
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@GetMapping("/getOrderNumber") 
	public ResponseInfo getOrderNumber(@RequestParam Short businessType,@RequestParam String businessNumber,HttpServletRequest request) throws GlobalException {
		List<String> numbers = null;
		// Inputs shorter than three characters return a null list without resolving the store,
		// e.g. "12" gives null data while "123" triggers a lookup.
		if ( businessNumber.length() < 3) {
			return new ResponseInfo(numbers);
		}
		Store store = SystemContextUtils.getStore(request);
		Integer storeId = store.getId();
		// 订单
		if (Objects.equals(businessType, Short.valueOf((short) 1))) {
			numbers = orderService.getOrderCodesByOrderCode(businessNumber,storeId);
		}else if (Objects.equals(businessType, Short.valueOf((short) 2))) {
			numbers = orderRefundService.getRefundnumByRefundnumber(businessNumber,storeId);
		}
		return new ResponseInfo(numbers);
	}
	/**
	 * 验证当前店铺的纠错记录是否属于当前店铺并是未确认状态(商家端删除单号,更新单号)
	 * @param storeId
	 * @param settlementErrorIds
	 * @return
	 * @throws GlobalException
	 */
	private boolean validateOperation(Integer storeId,Integer...settlementErrorIds) throws GlobalException {
		// The varargs array is wrapped as a list, so update passes a single id and delete its
		// whole array through the same lookup.
		List<StoreSettlementError> settlementErrors = service.findAllById(Arrays.asList(settlementErrorIds));
		if (settlementErrors == null || settlementErrors.size() == 0) {
			// An empty or null lookup result counts as allowed.
			return true;
		} 
		StoreSettlement settlement = null;
		for (StoreSettlementError it : settlementErrors) {
			// The settlement is read from each error record, so each record is expected to come
			// back with its settlement populated.
			settlement = it.getSettlement();
			// 不属于当前商家或结算单不是待商家确认状态
			if (!Objects.equals(it.getStoreId(), storeId) || !Objects.equals(settlement.getStatus(), StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_STORE)) {
				// The first record that is foreign or whose settlement is not awaiting store
				// confirmation rejects the whole call.
				return false;
			}
		}
		return true;
	}
	/**
	 * @Title: ckBusinessNumber
	 * @Description: 校验业务编号(订单/退款单)
	 * @param storeId
	 * @param businessCode
	 * @param businessType
	 * @return
	 * @throws GlobalException ResponseInfo
	 */
	public ResponseInfo ckBusinessNumber(Integer storeId, String businessCode, Short businessType) throws GlobalException {
		Order order = null;
		OrderRefund refund = null;
		// Switching on the Short unboxes it, so a null businessType throws NullPointerException; 1
		// means order, 2 means refund, anything else is logged and rejected with ILLEGAL_PARAM.
		switch (businessType) {
			case 1:
				order = orderService.findByOrderCode(businessCode);
				// An unknown code and one owned by another store both produce ORDER_NOT_FIND.
				if (order == null || !Objects.equals(order.getStoreId(), storeId)) {
					return new ResponseInfo(OrderErrorCodeEnum.ORDER_NOT_FIND.getCode(),
							OrderErrorCodeEnum.ORDER_NOT_FIND.getDefaultMessage());
				}
				
				break;
			case 2:
				refund = orderRefundService.findByOrderRefundNum(businessCode);
				// Refunds reuse the order error code ORDER_NOT_FIND for both the missing and the
				// foreign case.
				if (refund == null || !Objects.equals(refund.getStoreId(), storeId)) {
					return new ResponseInfo(OrderErrorCodeEnum.ORDER_NOT_FIND.getCode(),
							OrderErrorCodeEnum.ORDER_NOT_FIND.getDefaultMessage());
				}
				break;
			default:
				LOGGER.warn("businessType is mismatching -->{}", businessType);
				throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		// 查询当前纠错中订单是否重复
		StoreSettlementError error = service.findByBusinessCode(businessCode, businessType);
		// The duplicate lookup is keyed only by code and type, with no store id passed, and any
		// existing correction blocks a new one.
		if (error != null) {// 单号重复
			return new ResponseInfo(StoreErrorCodeEnum.ORDER_ERROR_ALREADY_EXIST.getCode(),
					StoreErrorCodeEnum.ORDER_ERROR_ALREADY_EXIST.getDefaultMessage());
		}
		// The default ResponseInfo is what callers compare against SUCCESSFUL to decide whether to
		// continue.
		return new ResponseInfo();
	}
}
