/*
 * Exposes the platform's coupon admin endpoints under /promote/coupon: create, update, paged
 * search, single lookup and batch delete. Save and update run the same checks in the same order
 * before marking the coupon as platform-issued and handing the whole dto to CouponService. The
 * checks are the binding result, then a required couponType, then useDay and couponScope only when
 * the type equals Coupon.COUPON_TYPE_COMMON. Reads also go through CouponService, with
 * @MoreSerializeField trimming the related Store, Promote and ProductCategory objects to a few
 * fields. Delete uses the inherited base service instead.
 */
package com.cyvotra.controller.platform.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.IllegalParamExceptionInfo;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.springmvc.MessageResolver;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.dto.CouponDto;
import com.cyvotra.promote.service.CouponService;
import com.cyvotra.store.domain.Store;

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

/**
 * 优惠券 controller
 */
@RestController
@RequestMapping(value = "/promote/coupon")
public class CouponController extends BaseController<Coupon, Integer> {

    /**
     * Injected coupon service used by save, update, page and get; delete does not use it.
     */
    @Autowired
    private CouponService couponService;


    /**
     * 优惠券添加
     *
     * @param dto    dto
     * @param result result
     * @param req    req
     * @return return
     * @throws GlobalException global
     */
    @PostMapping(value = "/save")
    public ResponseInfo save(@RequestBody @Valid CouponDto dto, BindingResult result, HttpServletRequest req) throws GlobalException {
        // Binding errors from @Valid go to the base controller's check first, before any coupon
        // field is read.
        super.validateBindingResult(result);
        // One localized illegal-parameter message is resolved up front and shared by all three
        // checks; only the third argument, the field-specific detail, differs between them.
        String msg = MessageResolver.getMessage(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
                SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
        // The type must be present: with a null type the COMMON comparison below would simply be
        // false, and the coupon would skip its field checks.
        if (dto.getCoupon().getCouponType() == null) {
            throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), msg, "couponType not null"));
        }
        // Only common coupons need useDay and couponScope. Example: type COMMON with useDay null
        // fails with "useDay not null", while any other type passes with both fields null.
        if (Coupon.COUPON_TYPE_COMMON.equals(dto.getCoupon().getCouponType())) {
            if (dto.getCoupon().getUseDay() == null) {
                throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), msg, "useDay not null"));
            }
            if (dto.getCoupon().getCouponScope() == null) {
                throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), msg, "couponScope not null"));
            }
        }

        // Forced to true on every request, so coupons saved from this controller are marked
        // platform-issued whatever the request body carried.
        dto.getCoupon().setIsPlatformCoupon(true);//是否是平台发行的优惠劵
        // init() runs after validation and flagging and just before the service save; the update
        // path does not call it.
        dto.getCoupon().init();
        this.couponService.save(dto);
        return new ResponseInfo();
    }


    /**
     * 优惠券更新
     *
     * @param dto    dto
     * @param result result
     * @param req    req
     * @return return
     * @throws GlobalException global
     */
    @PostMapping(value = "/update")
    public ResponseInfo update(@RequestBody @Valid CouponDto dto, BindingResult result, HttpServletRequest req) throws GlobalException {
        // Same validation sequence as save; keep the two in step when changing either one.
        super.validateBindingResult(result);
        String msg = MessageResolver.getMessage(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
                SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
        if (dto.getCoupon().getCouponType() == null) {
            throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), msg, "couponType not null"));
        }
        if (Coupon.COUPON_TYPE_COMMON.equals(dto.getCoupon().getCouponType())) {
            if (dto.getCoupon().getUseDay() == null) {
                throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), msg, "useDay not null"));
            }
            if (dto.getCoupon().getCouponScope() == null) {
                throw new GlobalException(new IllegalParamExceptionInfo(SystemExceptionEnum.ILLEGAL_PARAM.getCode(), msg, "couponScope not null"));
            }
        }

        // Re-applied on update, so a body with the flag false or missing is still stored as
        // platform-issued; init() is not called on this path.
        dto.getCoupon().setIsPlatformCoupon(true);//是否是平台发行的优惠劵
        this.couponService.update(dto);
        return new ResponseInfo();
    }


    /**
     * 优惠券分页查询
     *
     * @param couponType     type
     * @param name           name
     * @param discountAmount amount
     * @param beginTime      begin
     * @param endTime        end
     * @param hasPromote     hasPromote
     * @param order          order
     * @param pageable       pageable
     * @param req            req
     * @return return
     * @throws GlobalException global
     */
    @MoreSerializeField({
            @SerializeField(clazz = Store.class, includes = {"id", "storeName"}),
            @SerializeField(clazz = Coupon.class, excludes = "statistic"),
            @SerializeField(clazz = Promote.class, includes = "name"),
            @SerializeField(clazz = ProductCategory.class, includes = {"id", "cateName"})
    })
    @RequestMapping("/page")
    public ResponseInfo page(Short couponType,
                             String name,
                             BigDecimal discountAmount,
                             Date beginTime,
                             Date endTime,
                             Boolean hasPromote,
                             Coupon.CouponOrder order,
                             @PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable,
                             HttpServletRequest req) throws GlobalException {

        // Request filters pass straight through, but the second argument is always null and the
        // third always true here. Without a sort in the request, pages come back by id descending.
        return new ResponseInfo(this.couponService.getPage(couponType, null, true, name, discountAmount, beginTime, endTime, hasPromote, order, pageable));
    }


    /**
     * 优惠券查询详情
     *
     * @param id id
     * @param req req
     * @return return
     * @throws GlobalException global
     */
    @MoreSerializeField({
            // Unlike the page view, the detail view drops the coupon's promote as well as its
            // statistic.
            @SerializeField(clazz = Store.class, includes = {"id", "storeName"}),
            @SerializeField(clazz = Coupon.class, excludes = {"statistic", "promote"}),
            @SerializeField(clazz = ProductCategory.class, includes = {"id", "cateName"})
    })
    @RequestMapping(value = "/get")
    public ResponseInfo get(Integer id, HttpServletRequest req) throws GlobalException {
        // The id goes through the base controller's check before the lookup.
        super.validateId(id);
        return new ResponseInfo(this.couponService.get(id));
    }


    /**
     * <h2>批量删除</h2>
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@Valid @RequestBody DeleteDto dels, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);

        // Deletion goes through the inherited generic service with the dto's id list, not through
        // couponService.
        super.service.delete(dels.getIds());
        return new ResponseInfo();
    }
}
