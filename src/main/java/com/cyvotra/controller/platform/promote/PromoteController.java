/*
 * Platform-side CRUD for promotions under /promote, all routed through the injected
 * PromoteService. The page endpoint wraps the optional single type into a list and returns a slim
 * view of each promotion. The get endpoint returns the full promotion with its rules, coupons,
 * discounts, categories, products and SKUs, each cut to the fields listed in @MoreSerializeField.
 * Save and update both require a rule on the dto after bean validation. Save, update and delete
 * call the service with a fixed leading argument: null for save and update, false for delete.
 */
package com.cyvotra.controller.platform.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.web.springmvc.MessageResolver;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteDiscount;
import com.cyvotra.promote.domain.PromoteProduct;
import com.cyvotra.promote.domain.PromoteRule;
import com.cyvotra.promote.domain.dto.PromoteDto;
import com.cyvotra.promote.exception.PromoteExceptionEnum;
import com.cyvotra.promote.exception.PromoteExceptionInfo;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.resource.domain.ResourcesSpaceData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
 * 促销信息管理
 */
@RestController
@RequestMapping("/promote")
public class PromoteController extends BaseController<Promote, Integer> {

    /**
     * This private field hides the inherited base service, so an unqualified service in this class
     * means PromoteService; super.service would still reach the base one.
     */
    @Autowired
    private PromoteService service;


    /**
     * 促销信息分页查询
     *
     * @param name        name
     * @param promoteType type
     * @param req         req
     * @return resppnse
     * @throws GlobalException global
     */
    @MoreSerializeField({
            // The list view strips the nested collections and related objects listed here from
            // each Promote, and PromoteRule, wherever it is serialized, is cut to its sign-up
            // window and scope.
            @SerializeField(clazz = Promote.class,
                    excludes = {"store", "statistic", "includeProducts", "flagIcon",
                            "excludeProducts", "ctgs", "giveCoupons", "giveProducts",
                            "singleDiscountProducts", "coupons", "discounts", "signs", "rules"}),
            @SerializeField(clazz = PromoteRule.class, includes = {"signBeginTime", "signEndTime", "signScope"})
    })
    @RequestMapping("/page")
    public ResponseInfo page(String name, Short promoteType, Date beginTime, Date endTime,
                             @PageableDefault(sort = "id", direction = Sort.Direction.DESC) Pageable pageable, HttpServletRequest req) throws GlobalException {

        // An absent type gives an empty list rather than null. For example, promoteType 3 gives
        // [3], and no promoteType gives [].
        List<Short> types = new ArrayList<>();
        if (promoteType != null) {
            types.add(promoteType);
        }
        // Only the name, time range, type list and pageable vary with the request; the other
        // arguments are fixed. The default order is id descending.
        return new ResponseInfo(service.getPage(true, null, null, types, null, name, beginTime, endTime, pageable));

    }


    /**
     * 查询api某个活动信息
     *
     * @param id id
     * @return response
     * @throws GlobalException global
     */
    @Override
    @MoreSerializeField({
            // Excluding the promote back-reference on rules, coupons, discounts and promote
            // products keeps nested objects from serializing their parent again.
            @SerializeField(clazz = Promote.class, excludes = {"store", "statistic", "signs", "rules"}),
            @SerializeField(clazz = PromoteRule.class, excludes = {"promote"}),
            @SerializeField(clazz = Coupon.class, excludes = {"promote", "store", "statistic"}),
            @SerializeField(clazz = PromoteDiscount.class, excludes = {"promote", "statistic"}),
            @SerializeField(clazz = ProductCategory.class, includes = {"cateName", "nameAlias", "id"}),
            @SerializeField(clazz = Product.class, includes = {"name", "salePrice", "id", "coverImage"}),
            @SerializeField(clazz = ProductSku.class, includes = {"salePrice", "id", "product"}),
            @SerializeField(clazz = ResourcesSpaceData.class, includes = {"url", "id"}),
            @SerializeField(clazz = PromoteProduct.class, excludes = {"promote"})
    })
    @RequestMapping("/get")
    protected ResponseInfo get(Integer id) throws GlobalException {

        // The id goes through the base check before findById is called.
        super.validateId(id);

        return new ResponseInfo(service.findById(id));
    }


    /**
     * 促销信息添加
     *
     * @param dto    dto
     * @param result result
     * @param req    req
     * @return resp
     * @throws GlobalException global
     */
    @PostMapping(value = "/save")
    public ResponseInfo save(@RequestBody @Valid PromoteDto dto, BindingResult result, HttpServletRequest req) throws GlobalException {
        super.validateBindingResult(result);
        // A null rule is rejected after the binding check with PROMOTE_RULE_NEED_ERROR, its
        // message resolved through MessageResolver with the enum's default message passed
        // alongside the code.
        if (dto.getRule() == null) {
            String msg = MessageResolver.getMessage(PromoteExceptionEnum.PROMOTE_RULE_NEED_ERROR.getCode(),
                    PromoteExceptionEnum.PROMOTE_RULE_NEED_ERROR.getDefaultMessage());
            throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_RULE_NEED_ERROR.getCode(), msg));
        }

        // From this controller the first argument is always null.
        this.service.save(null, dto);
        return new ResponseInfo();
    }


    /**
     * 促销活动更新
     *
     * @param dto    dto
     * @param result result
     * @param req    req
     * @return response
     * @throws GlobalException global
     */
    @PostMapping(value = "/update")
    public ResponseInfo update(@RequestBody @Valid PromoteDto dto, BindingResult result, HttpServletRequest req) throws GlobalException {
        super.validateBindingResult(result);
        // Same rule requirement as save, so an update request without a rule never reaches the
        // service.
        if (dto.getRule() == null) {
            String msg = MessageResolver.getMessage(PromoteExceptionEnum.PROMOTE_RULE_NEED_ERROR.getCode(),
                    PromoteExceptionEnum.PROMOTE_RULE_NEED_ERROR.getDefaultMessage());
            throw new GlobalException(new PromoteExceptionInfo(PromoteExceptionEnum.PROMOTE_RULE_NEED_ERROR.getCode(), msg));
        }

        // As with save, the leading argument is null here.
        this.service.update(null, dto);
        return new ResponseInfo();
    }


    /**
     * <h2>批量删除</h2>
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseInfo delete(@Valid @RequestBody DeleteDto dels, BindingResult result) throws GlobalException {
        super.validateBindingResult(result);

        // Calls PromoteService.delete with false as the first argument and the dto's id list.
        service.delete(false, dels.getIds());
        return new ResponseInfo();
    }

}
