/*
 * Store-facing endpoints under /promote/platform let a store browse promotions, sign up for one,
 * withdraw, read its sign-up record and prepare payment. The page listing wraps each promotion in
 * a PromoteSignVo carrying this store's sign status, found through PromoteSignService by promotion
 * id and the store id from the request. Sign-up and revoke load the promotion by id and pass it,
 * with the store and the store user, to the sign service. prepay needs an existing sign whose
 * status is not failed, checking, revoked or succeeded. It assigns a SnowFlake order number, then
 * either finishes the sign through afterUserPay when the amount is not positive or saves the sign
 * with update.
 */
package com.cyvotra.controller.store.promote;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.IllegalParamExceptionInfo;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.SnowFlake;
import com.cyvotra.common.web.springmvc.MessageResolver;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteDiscount;
import com.cyvotra.promote.domain.PromoteProduct;
import com.cyvotra.promote.domain.PromoteRule;
import com.cyvotra.promote.domain.PromoteSign;
import com.cyvotra.promote.domain.PromoteSignProduct;
import com.cyvotra.promote.domain.dto.PromoteSignDto;
import com.cyvotra.promote.domain.vo.PromoteSignVo;
import com.cyvotra.promote.exception.PromoteExceptionEnum;
import com.cyvotra.promote.exception.PromoteExceptionInfo;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.promote.service.PromoteSignService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.util.SystemContextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/promote/platform")
public class PlatformPromoteController extends
		BaseStoreController<Promote, Integer> {

	/**
	 * Loads promotions, both for the page query and by id in get, sign, singRevoke.
	 */
	@Autowired
	private PromoteService service;
	
	/**
	 * Serves sign, singRevoke, getSign and prepay; promoteSignService below has the same type and
	 * is used only by page.
	 */
	@Autowired
	private PromoteSignService signService;

	@Autowired
	private PromoteSignService promoteSignService;

	/**
	 * One generator held by the controller; prepay turns each nextId into the decimal string
	 * stored as the sign's order number.
	 */
	private final SnowFlake snowFlake = new SnowFlake(2);

	@MoreSerializeField({
			@SerializeField(clazz = Promote.class, excludes = { "store",
					"statistic", "includeProducts", "flagIcon",
					"excludeProducts", "ctgs", "giveCoupons", "giveProducts",
					"singleDiscountProducts", "coupons", "discounts", "signs",
					"rules" }),
			@SerializeField(clazz = PromoteRule.class, includes = {
					"signBeginTime", "signEndTime", "signScope" }) })
	@RequestMapping("/page")
	public ResponseInfo page(String name, Short promoteType, Date beginTime,
			Date endTime,
			@PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable,
			HttpServletRequest request) throws GlobalException {
		// When promoteType is left out, this list stays empty rather than holding a null, and that
		// empty list is what getPage receives as the type filter.
		List<Short> types = new ArrayList<>();
		Store store = SystemContextUtils.getStore(request);
		if (promoteType != null) {
			types.add(promoteType);
		}
		// Besides the name and time filters, getPage is called with true, nulls and the type list
		// in fixed positions. The store id is not among the arguments, so the store only affects
		// the sign status added below.
		Page<Promote> page = service.getPage(true, null, null, types, null,
				name, beginTime, endTime, pageable);
		List<Promote> promotes = page.getContent();
		List<PromoteSignVo> signVos = new ArrayList<>();
		for (Promote p : promotes) {
			PromoteSignVo vo = new PromoteSignVo();
			vo.setPromote(p);
			// One sign lookup per promotion on the page, keyed by promotion id and this store's
			// id; a page of 10 promotions runs findOne ten times.
			PromoteSign sign = promoteSignService.findOne(p.getId(),store.getId());
			// A missing sign is reported as not applied with hasSign false, so every row carries a
			// status even before any sign-up.
			if (sign == null) {
				vo.setHasSign(false);
				vo.setSignStatus(PromoteSign.SIGN_STATUS_NOT_APPLY);
			} else {
				vo.setHasSign(true);
				vo.setSignStatus(sign.getSignStatus());
			}
			signVos.add(vo);
		}
		// The view objects are rewrapped with the original pageable and total count, so paging
		// metadata matches the promotion query: 35 matching promotions at size 10 still report 35
		// elements and 4 pages.
		PageImpl<PromoteSignVo> impl = new PageImpl<PromoteSignVo>(signVos,
				pageable, page.getTotalElements());
		return new ResponseInfo(impl);
	}

	@MoreSerializeField({
			@SerializeField(clazz = Promote.class, excludes = { "store",
					"statistic", "signs", "rules" }),
			@SerializeField(clazz = PromoteRule.class, excludes = { "promote" }),
			@SerializeField(clazz = Coupon.class, excludes = { "promote",
					"store", "statistic" }),
			@SerializeField(clazz = PromoteDiscount.class, excludes = {
					"promote", "statistic" }),
			@SerializeField(clazz = ProductCategory.class, includes = {
					"cateName", "nameAlias", "id" }),
			@SerializeField(clazz = Product.class, includes = { "name",
					"salePrice", "id", "coverImage" }),
			@SerializeField(clazz = ProductSku.class, includes = { "salePrice",
					"id", "product" }),
			@SerializeField(clazz = PromoteProduct.class, excludes = {
					"promote"})})
	@RequestMapping("/get")
	protected ResponseInfo get(Integer id, HttpServletRequest request) throws GlobalException {
		super.validateId(id);
		// The store check runs only for a promotion that has a store; one whose store is null is
		// returned without it.
		Promote promote = service.findById(id);
		Store store = SystemContextUtils.getStore(request);
		if(promote.getStore()!=null){
			super.checkStore(id, store.getId());
		}
		return new ResponseInfo(promote);
	}

	@RequestMapping("/sign")
	protected ResponseInfo sign(HttpServletRequest request,
			@RequestBody @Valid PromoteSignDto singDto, BindingResult result)
			throws GlobalException {
		super.validateBindingResult(result);
		// The promotion is looked up by the DTO's id and handed on with the caller's store, store
		// user and the chosen product ids.
		Promote promote = service.findById(singDto.getId());
		Store store = SystemContextUtils.getStore(request);
		StoreUser user = SystemContextUtils.getStoreUser(request);
		signService.sign(promote, store, user, singDto.getProductIds());
		return new ResponseInfo();
	}

	@RequestMapping("/singRevoke")
	protected ResponseInfo singRevoke(HttpServletRequest request,
			Integer promoteId) throws GlobalException {
		// The id goes through the base check before the promotion is loaded.
		super.validateId(promoteId);
		Promote promote = service.findById(promoteId);
		Store store = SystemContextUtils.getStore(request);
		StoreUser user = SystemContextUtils.getStoreUser(request);
		signService.signRevoke(promote, store, user);
		return new ResponseInfo();
	}

	@MoreSerializeField({
			@SerializeField(clazz = PromoteSignProduct.class, excludes = {
					"sign", "store", "promote" }),
			@SerializeField(clazz = PromoteSign.class, excludes = {
					"applyUser", "store", "checkUser" }),
			@SerializeField(clazz = Promote.class, includes = { "name" }),
			@SerializeField(clazz = Product.class, includes = { "name",
					"salePrice", "id", "coverImage" }) })
	@RequestMapping("/getSign")
	public ResponseInfo getSign(HttpServletRequest request, Integer promoteId)
			throws GlobalException {
		// A missing id gets a generic illegal-parameter error before any lookup, and a store with
		// no sign for the promotion gets PROMOTE_NOT_SIGN_ERROR rather than an empty response.
		if (promoteId == null) {
			throw new GlobalException(new IllegalParamExceptionInfo());
		}
		Store store = SystemContextUtils.getStore(request);
		PromoteSign sign = signService.findOne(promoteId, store.getId());
		if (sign == null) {
			String msg = MessageResolver
					.getMessage(
							PromoteExceptionEnum.PROMOTE_NOT_SIGN_ERROR
									.getCode(),
							PromoteExceptionEnum.PROMOTE_NOT_SIGN_ERROR
									.getDefaultMessage());
			throw new GlobalException(new PromoteExceptionInfo(
					PromoteExceptionEnum.PROMOTE_NOT_SIGN_ERROR.getCode(), msg));
		}
		return new ResponseInfo(sign);
	}

	@RequestMapping("/prepay")
	@SerializeField(clazz = PromoteSign.class, includes = { "orderNum", "id",
			"signStatus", "signAmount" })
	public ResponseInfo prepay(Integer promoteId, HttpServletRequest request)
			throws GlobalException {
		if (promoteId == null) {
			throw new GlobalException(new IllegalParamExceptionInfo());
		}
		Store store = SystemContextUtils.getStore(request);
		PromoteSign sign = signService.findOne(promoteId, store.getId());
		if (sign == null) {
			String msg = MessageResolver
					.getMessage(
							PromoteExceptionEnum.PROMOTE_NOT_SIGN_ERROR
									.getCode(),
							PromoteExceptionEnum.PROMOTE_NOT_SIGN_ERROR
									.getDefaultMessage());
			throw new GlobalException(new PromoteExceptionInfo(
					PromoteExceptionEnum.PROMOTE_NOT_SIGN_ERROR.getCode(), msg));
		}
		// The status checks run in this order and each throws its own promote error: failed, still
		// checking, revoked, already succeeded. Any other status reaches the order-number step.
		if (PromoteSign.SIGN_STATUS_FAIL.equals(sign.getSignStatus())) {
			String msg = MessageResolver.getMessage(
					PromoteExceptionEnum.PROMOTE_SIGN_REJECT_ERROR.getCode(),
					PromoteExceptionEnum.PROMOTE_SIGN_REJECT_ERROR
							.getDefaultMessage());
			throw new GlobalException(
					new PromoteExceptionInfo(
							PromoteExceptionEnum.PROMOTE_SIGN_REJECT_ERROR
									.getCode(), msg));
		}
		if (PromoteSign.SIGN_STATUS_CHECKING.equals(sign.getSignStatus())) {
			String msg = MessageResolver
					.getMessage(
							PromoteExceptionEnum.PROMOTE_SIGN_NOT_CHECKED_ERROR
									.getCode(),
							PromoteExceptionEnum.PROMOTE_SIGN_NOT_CHECKED_ERROR
									.getDefaultMessage());
			throw new GlobalException(
					new PromoteExceptionInfo(
							PromoteExceptionEnum.PROMOTE_SIGN_NOT_CHECKED_ERROR
									.getCode(), msg));
		}
		if (PromoteSign.SIGN_STATUS_REVOKE.equals(sign.getSignStatus())) {
			String msg = MessageResolver.getMessage(
					PromoteExceptionEnum.PROMOTE_SIGN_HAS_REVOKE.getCode(),
					PromoteExceptionEnum.PROMOTE_SIGN_HAS_REVOKE
							.getDefaultMessage());
			throw new GlobalException(
					new PromoteExceptionInfo(
							PromoteExceptionEnum.PROMOTE_SIGN_HAS_REVOKE
									.getCode(), msg));
		}
		if (PromoteSign.SIGN_STATUS_SUCC.equals(sign.getSignStatus())) {
			String msg = MessageResolver.getMessage(
					PromoteExceptionEnum.PROMOTE_HAS_SUCC_ERROR.getCode(),
					PromoteExceptionEnum.PROMOTE_HAS_SUCC_ERROR
							.getDefaultMessage());
			throw new GlobalException(
					new PromoteExceptionInfo(
							PromoteExceptionEnum.PROMOTE_HAS_SUCC_ERROR
									.getCode(), msg));
		}
		// A fresh order number is generated on every call that gets this far, so calling prepay
		// twice for the same sign gives it a new number the second time.
		String orderNum = String.valueOf(snowFlake.nextId());
		sign.setOrderNum(orderNum);
		// A signAmount of 0 goes to afterUserPay with the order number as both first and last
		// argument, a fixed short 4, an empty string and an amount of 0. An amount such as 50
		// instead saves the sign with its new order number through update.
		if (sign.getSignAmount() <= 0) {
			// nothing to pay: complete the sign-up directly
			signService.afterUserPay(orderNum,
					Short.parseShort(String.valueOf(4)), "",
					(float) 0, orderNum);
		}else {
			signService.update(sign);
		}
		// Either way the sign is returned, and the @SerializeField above limits it to orderNum,
		// id, signStatus and signAmount.
		return new ResponseInfo(sign);
	}
}
