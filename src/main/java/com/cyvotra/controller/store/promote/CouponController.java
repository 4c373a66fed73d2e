/*
 * Store-side coupon endpoints under /promote/coupon, each scoped to the store that
 * SystemContextUtils takes from the request. Save and update validate the bound CouponDto and
 * require a non-null coupon type. They then set the caller's store, isPlatformCoupon false and the
 * fixed promote coupon type on the coupon before handing the DTO to CouponService. Listing passes
 * the same fixed type and the store id to CouponService.getPage. Get and delete run the base
 * controller's id and store checks before calling its generic get and deleteBeatch.
 */
package com.cyvotra.controller.store.promote;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.IllegalParamExceptionInfo;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.springmvc.MessageResolver;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.dto.CouponDto;
import com.cyvotra.promote.service.CouponService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.math.BigDecimal;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("/promote/coupon")
public class CouponController extends BaseStoreController<Coupon, Integer>{
	
	@Autowired
	private CouponService couponService;
	
	/**
	 * 保存优惠券
	 * @param dto
	 * @param result
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@PostMapping("/save")
	public ResponseInfo save(@RequestBody @Valid CouponDto dto,BindingResult result,HttpServletRequest request) throws GlobalException{
		// Binding errors from @Valid are handled by the base controller before any coupon field is
		// read.
		super.validateBindingResult(result);
		String msg = MessageResolver.getMessage(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		// Any non-null coupon type passes this check, because the value is replaced with
		// Coupon.COUPON_TYPE_PROMOTE below; whatever type the client sends, the stored type is the
		// same.
		if(dto.getCoupon().getCouponType()==null){
			throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),msg,"couponType not null"));
		}
		// The store comes from the request context, and its object and id overwrite any store
		// fields sent in the body.
		Store store = SystemContextUtils.getStore(request);
		dto.getCoupon().setStore(store);
		dto.getCoupon().setStoreId(store.getId());
		dto.getCoupon().setIsPlatformCoupon(false);
		dto.getCoupon().setCouponType(Coupon.COUPON_TYPE_PROMOTE);
		// init runs only when saving, after store, flag and type are set; update does not call it.
		dto.getCoupon().init();
		couponService.save(dto);
		return new ResponseInfo();
	}
	
	/**
	 * 修改优惠券
	 * @param dto
	 * @param result
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@PostMapping("/update")
	public ResponseInfo update(@RequestBody @Valid CouponDto dto,BindingResult result,HttpServletRequest request) throws GlobalException{
		super.validateBindingResult(result);
		String msg = MessageResolver.getMessage(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		if(dto.getCoupon().getCouponType()==null){
			throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),msg,"couponType not null"));
		}
		Store store = SystemContextUtils.getStore(request);
		// The store check gets the coupon as submitted, before the next lines overwrite its store
		// fields with the caller's store.
		super.checkStore(dto.getCoupon(), store.getId());
		dto.getCoupon().setStore(store);
		dto.getCoupon().setStoreId(store.getId());
		dto.getCoupon().setIsPlatformCoupon(false);
		dto.getCoupon().setCouponType(Coupon.COUPON_TYPE_PROMOTE);
		couponService.update(dto);
		return new ResponseInfo();
	}
	
	/**
	 * 分页查询优惠券
	 * @param name
	 * @param discountAmount
	 * @param beginTime
	 * @param endTime
	 * @param hasPromote
	 * @param order
	 * @param pageable
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@SuppressWarnings("rawtypes")
	@MoreSerializeField({@SerializeField(clazz = Store.class,includes = {"id","storeName"}),
		@SerializeField(clazz = Coupon.class,excludes = {"statistic"}),
		@SerializeField(clazz = Promote.class,includes = "name"),
		@SerializeField(clazz = ProductCategory.class,includes = {"id","cateName"})
		})
	@RequestMapping("/page")
	public ResponseInfo page(String name,BigDecimal discountAmount,Date beginTime,Date endTime,Boolean hasPromote,Coupon.CouponOrder order,
			@PageableDefault(sort = { "id" }, direction = Sort.Direction.DESC) Pageable pageable,HttpServletRequest request) throws GlobalException{
		Integer storeId = SystemContextUtils.getStore(request).getId();
		// getPage receives the fixed promote type, the request's store id and false ahead of the
		// optional filters. Without a sort parameter, @PageableDefault orders the page by id
		// descending.
		return new ResponseInfo(couponService.getPage(Coupon.COUPON_TYPE_PROMOTE, storeId, false, name, discountAmount, beginTime, endTime, hasPromote, order, pageable));
	}
	
	/**
	 * 查询优惠券
	 * @param id
	 * @param request
	 * @return
	 * @throws GlobalException
	 */
	@SuppressWarnings("rawtypes")
	@MoreSerializeField({@SerializeField(clazz = Store.class,includes = {"id","storeName"}),
		@SerializeField(clazz = Coupon.class,excludes = {"statistic","promote"}),
		@SerializeField(clazz = ProductCategory.class,includes = {"id","cateName"})
		})
	@RequestMapping("/get")
	public ResponseInfo get(Integer id,HttpServletRequest request) throws GlobalException{
		// The id is validated and checked against the caller's store before the inherited get
		// runs; unlike the page listing, the output also drops the coupon's promote.
		super.validateId(id);
		super.checkStore(id, SystemContextUtils.getStore(request).getId());
		return super.get(id);
	}
	/**
	 * 删除优惠券
	 * @param dels
	 * @param result
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException
	{
		super.validateBindingResult(result);
		// No request parameter is declared here, so the current request is fetched from Spring's
		// RequestContextHolder; currentRequestAttributes throws IllegalStateException when no
		// request is bound to the thread.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		Store store = SystemContextUtils.getStore(request);
		// The whole id list from the DeleteDto is checked against the caller's store in one call
		// before the batch delete.
		super.checkStore(dels.getIds(), store.getId());
		return super.deleteBeatch(dels.getIds());
	}
	
}
