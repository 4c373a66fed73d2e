/*
 * Serves the platform-side endpoints for the error records attached to a store settlement:
 * listing, totals, detail, create, update and delete, plus two lookups that help enter a business
 * number. Create, update and delete share one gate: they act only while the owning settlement has
 * status SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM, and otherwise answer
 * CURRENTSTATUS_CANNOT_OPERATION. Before an error is created, ckBusinessNumber checks three
 * things. The order (business type 1) or refund (type 2) must exist, must belong to the
 * settlement's store and must not already have an error. The @SerializeField lists decide which
 * entity fields reach the JSON output.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.OrderErrorCodeEnum;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/storesettlementerror")
@RestController
public class StoreSettlementErrorController extends BaseController<StoreSettlementError, Integer> 
{
	
	private static final Logger logger = LoggerFactory.getLogger(StoreSettlementErrorController.class);
	@Autowired
	private OrderService orderService;
	@Autowired
	private StoreSettlementErrorService service;
	@Autowired
	private OrderRefundService orderRefundService;
	@Autowired
	private StoreSettlementService storeSettlementService;
	
	/**
	 * The page output keeps only the amount fields, the linked order or refund, the settlement's
	 * business number and cycle, and the store's id and name.
	 */
	@MoreSerializeField({
		@SerializeField(clazz = StoreSettlementError.class, includes = {"id","status","userType","createUser","businessCode","businessType","settlementId",
				"turnoverAmount","redenvelopeOffset","platformCouponOffset","integralDeductionAmount","orderRefund","settlement",
				"refundPlatformDiscount","order","errorType","createTime"
		}),
		@SerializeField(clazz = OrderRefund.class, includes = {"id","refundIntegralAmount","refundRedPacketAmount","refundAmount","refundPlatformDiscount"}),
		@SerializeField(clazz = Order.class, includes = {"id","redPacketDiscount","useRedPacket","integralDiscount","platformDiscount","outTradeNum","orderPayAmount"}),
		@SerializeField(clazz = StoreSettlement.class, includes = {"id","businessNumber","store","settlementCycleId"}),
		@SerializeField(clazz = Store.class, includes = {"id","storeName"})
	})
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	public ResponseInfo page(HttpServletRequest request, @RequestParam Integer settlementId, Short errorType, Short businessType, String orderNumber,
			@PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException 
	{
		// Only settlementId is required; errorType, businessType and orderNumber are optional
		// request parameters handed to the service unchanged, and sorting defaults to newest
		// createTime first.
		return new ResponseInfo(service.getPage(errorType, null, businessType, orderNumber, settlementId, pageable));
	}
	
	@GetMapping(value = "/totalInfo")
	public ResponseInfo totalInfo(@RequestParam Integer settlementId) throws GlobalException {
		// Computing the totals for one settlement is left to errorTotalAmountInfo; no status check
		// is made on this read.
		return new ResponseInfo(service.errorTotalAmountInfo(settlementId));
	}
	
	/**
	 * 查询差错明细的详细信息
	 */
	@MoreSerializeField({
		// Compared with the page view, this adds reason and settlementErrorDetails and drops
		// status, createTime and the order's outTradeNum.
		@SerializeField(clazz = StoreSettlementError.class, includes = {"id","userType","createUser","businessCode","businessType","settlementId",
				"turnoverAmount","redenvelopeOffset","platformCouponOffset","integralDeductionAmount","orderRefund","settlement",
				"refundPlatformDiscount","errorType","reason","order","settlementErrorDetails"
		}),
		@SerializeField(clazz = OrderRefund.class, includes = {"id","refundIntegralAmount","refundRedPacketAmount","refundAmount","refundPlatformDiscount"}),
		@SerializeField(clazz = Order.class, includes = {"id","redPacketDiscount","useRedPacket","integralDiscount","platformDiscount","orderPayAmount"}),
		@SerializeField(clazz = StoreSettlement.class, includes = {"id","businessNumber","store","settlementCycleId"}),
		@SerializeField(clazz = Store.class, includes = {"id","storeName"}),
		@SerializeField(clazz = StoreSettlementErrorDetail.class, includes = {"id","storeId","operateTxt","","turnoverAmount",
				"settlementErrorId","platformCouponOffset","redenvelopeOffset","integralDeductionAmount"})
	})
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseInfo get(Integer id) throws GlobalException {
		// Overridden so the wider field lists above apply; loading the record is left to
		// BaseController.get.
		return super.get(id);
	}


	/**
	 * 新增差错
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid StoreSettlementErrorDTO bean, BindingResult result) throws GlobalException {
		// Bean-validation failures are handed to BaseController before any lookup is made.
		super.validateBindingResult(result);
		StoreSettlementError settlementError = bean.getSettlementError();
		
		//验证结算单状态
		 StoreSettlement settlement = storeSettlementService.findById(settlementError.getSettlementId());
		// A missing settlement leaves storeId null, so the ownership check compares against null,
		// and the status check further down answers CURRENTSTATUS_CANNOT_OPERATION.
		Integer storeId = settlement == null ? null : settlement.getStoreId();
		
		//验证商户订单号
		 ResponseInfo ckResponse = ckBusinessNumber(storeId,settlementError.getBusinessCode(),settlementError.getBusinessType());
		 // The response code is compared as a string with the SUCCESSFUL code, so a failure from
		 // the check, such as ORDER_NOT_FIND, is returned unchanged. An unknown businessType does
		 // not come back as a response; it is thrown as a GlobalException.
		 if(!Objects.equals(ckResponse.getCode()+"", SystemExceptionEnum.SUCCESSFUL.getCode())){
			 return ckResponse;
		 }
		 
			 
			 //查询业务编号是否已存在差错
			 if(service.findByBusinessCode(settlementError.getBusinessCode(), settlementError.getBusinessType()) != null){
				 return new ResponseInfo(StoreErrorCodeEnum.ORDER_ERROR_ALREADY_EXIST.getCode(),StoreErrorCodeEnum.ORDER_ERROR_ALREADY_EXIST.getDefaultMessage());
			 }
			 
			 if(settlement != null && Objects.equals(settlement.getStatus(), StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM)){
				 // The platform is recorded as the user type, and the store id comes from the
				 // settlement, not from the request body.
				 settlementError.setUserType(StoreSettlementError.USER_TYPE_PLATFORM);
				 settlementError.setStoreId(storeId);
				 service.save(bean);
				 return new ResponseInfo();
			 }else{
				 return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
			 }
	}

	/**
	 * 商户订单号校验,返回订单/退单的数据
	 */
	@MoreSerializeField({
		// The lookup response shows only ids and the discount and amount fields of the order or
		// refund.
		@SerializeField(clazz = OrderRefund.class, includes = {"id","refundIntegralAmount","refundRedPacketAmount","refundAmount","refundPlatformDiscount"}),
		@SerializeField(clazz = Order.class, includes = {"id","redPacketDiscount","useRedPacket","integralDiscount","platformDiscount","orderPayAmount"})
	})
	@GetMapping(value = "/checkBusinessNumber")
	public ResponseInfo checkBusinessNumber(@RequestParam String businessCode,@RequestParam Short businessType,@RequestParam Integer storeId) throws GlobalException {
		// Runs the same existence, ownership and duplicate checks as save, here against the
		// caller-supplied storeId.
		ResponseInfo ckResult = ckBusinessNumber(storeId, businessCode, businessType);
		if(!Objects.equals(ckResult.getCode()+"", SystemExceptionEnum.SUCCESSFUL.getCode())){
			return ckResult;
		}
		
		// Any businessType other than 1 or 2 has already thrown in ckBusinessNumber, so the else
		// branch serves only type 2 refunds.
		if(Objects.equals(businessType, Short.valueOf((short)1))){
			return new ResponseInfo(orderService.findByOrderCode(businessCode));
		}else{
			return new ResponseInfo(orderRefundService.findByOrderRefundNum(businessCode));
		}
		
	}
	
	@GetMapping(value = "/getOrderNumber")
	public ResponseInfo getOrderNumber(@RequestParam Short businessType,@RequestParam String businessNumber,@RequestParam Integer storeId) throws GlobalException {
		List<String> numbers = null;
		
		// Input shorter than three characters returns a response carrying null without querying.
		// For example, "12" gives no list, while "123" asks the service for matching codes in that
		// store.
		if(businessNumber.length() < 3){
			return new ResponseInfo(numbers);
		}
		
		// Unlike ckBusinessNumber, an unknown businessType does not throw here; numbers stays null
		// and is returned as such.
		if(Objects.equals(businessType, Short.valueOf((short)1))){
			numbers = orderService.getOrderCodesByOrderCode(businessNumber, storeId);
		}else if(Objects.equals(businessType, Short.valueOf((short)2))){
			numbers = orderRefundService.getRefundnumByRefundnumber(businessNumber, storeId);
		}
		return new ResponseInfo(numbers);
		
	}

	/**
	 * 修改差错
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid StoreSettlementErrorDTO bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// The settlement whose status is checked is found through the stored error, not through
		// settlement fields in the body.
		Integer settlementErrorId = bean.getSettlementError().getId();
		StoreSettlementError settlementError = service.findById(settlementErrorId);
		Integer settlementId = settlementError.getSettlementId();
		
		StoreSettlement settlement = storeSettlementService.findById(settlementId);
		// The same status gate as save and delete applies.
		if(!Objects.equals(settlement.getStatus(), StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM)){
			return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
		}
		
		service.update(bean);
		return new ResponseInfo();
	}
	

	/**
	 * 删除差错
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		Integer[] ids = bean.getIds();
		// Only errors that are found are checked, while service.delete receives the original ids
		// array.
		List<StoreSettlementError> settlementErrors = service.findAllById(Arrays.asList(ids));
		// A null or empty lookup result skips deletion and still reports success.
		if(settlementErrors != null && settlementErrors.size() != 0){
			
			StoreSettlement settlement = null;
			// A single error whose settlement is not awaiting platform confirmation rejects the
			// whole batch before anything is deleted. For example, with ids [3,7], where 7's
			// settlement is in another status, neither record is deleted.
			for(StoreSettlementError it : settlementErrors){
				settlement = it.getSettlement();
				
				if(!Objects.equals(settlement.getStatus(), StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_PLATFORM)){
					return new ResponseInfo(StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getCode(),StoreErrorCodeEnum.CURRENTSTATUS_CANNOT_OPERATION.getDefaultMessage());
				}
			}
			
			service.delete(ids);
		}
		return new ResponseInfo();
	}
	
	/**
	 * 校验业务编号
	 */
	private ResponseInfo ckBusinessNumber(Integer storeId,String code,Short businessType) throws GlobalException{
		
		Order order = null;
		OrderRefund refund = null;
		 // Switching on a Short unboxes it, so a null businessType fails with NullPointerException
		 // before the default branch is reached.
		 switch (businessType) {
		case 1:
				order = orderService.findByOrderCode(code);
				
				// An unknown number, or one owned by another store, gets ORDER_NOT_FIND. Orders and
				// refunds get the same answer.
				if(order == null || !Objects.equals(order.getStoreId(), storeId)){
					return new ResponseInfo(OrderErrorCodeEnum.ORDER_NOT_FIND.getCode(), OrderErrorCodeEnum.ORDER_NOT_FIND.getDefaultMessage());
				}
			break;
		case 2:
				refund = orderRefundService.findByOrderRefundNum(code);
				if(refund == null || !Objects.equals(refund.getStoreId(), storeId)){
					return new ResponseInfo(OrderErrorCodeEnum.ORDER_NOT_FIND.getCode(), OrderErrorCodeEnum.ORDER_NOT_FIND.getDefaultMessage());
				}
			break;
		default:
			// The mismatched type is logged and becomes ILLEGAL_PARAM, which propagates as an
			// exception rather than as a ResponseInfo.
			logger.info("businessType is mismatching -->{}",businessType);
			throw new GlobalException(SystemExceptionEnum.ILLEGAL_PARAM);
		}
		 
		 //查询业务编号是否已存在差错
		 if(service.findByBusinessCode(code, businessType) != null){
			 return new ResponseInfo(StoreErrorCodeEnum.ORDER_ERROR_ALREADY_EXIST.getCode(),StoreErrorCodeEnum.ORDER_ERROR_ALREADY_EXIST.getDefaultMessage());
		 }
		 // Callers treat this plain response as passing by comparing its code with
		 // SystemExceptionEnum.SUCCESSFUL.
		 return new ResponseInfo();
	}
}
