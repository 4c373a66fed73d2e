/*
 * Manages the home-page floor layouts under /Indexlayout. The paged list reuses the inherited
 * getPage and shows only summary columns. The detail view asks the service for a back-office form
 * of a layout, which may carry its advert, products, brands and images. Save and update take an
 * IndexLayoutDTO rather than the entity, and show and hide take an array of ids. Each of these
 * four checks the body first and returns an empty response.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.vo.front.ProductFrontVO;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.domain.IndexLayout;
import com.cyvotra.system.domain.SysAd;
import com.cyvotra.system.domain.dto.IndexLayoutDTO;
import com.cyvotra.system.service.IndexLayoutService;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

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
 *
 * 功能：首页布局
 *
 */
@RestController
@RequestMapping("/Indexlayout")
public class IndexLayoutController extends BaseController<IndexLayout, Integer> {

    /**
     * Handles the DTO-based writes, the detail lookup and the visibility toggles.
     */
    @Autowired
    private IndexLayoutService service;

    /**
     * Default order is sortNum ascending, so floors list in display order unless the client sends
     * its own sort. Only the summary columns are serialized.
     */
    @GetMapping("/page")
    @MoreSerializeField(value = {
            @SerializeField(clazz = IndexLayout.class, includes = {"id", "floorName", "isShow", "remark",
                    "sortNum",}),})
    public ResponseInfo page(HttpServletRequest request,
                             @PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Pageable pageable)
            throws GlobalException {
        return super.getPage(request, pageable, false);
    }

    /**
     * Bypasses the inherited get and uses the service's getBack, so the response is whatever
     * object that method builds. The whitelists below cover the nested advert, product, brand and
     * resource objects it may hold.
     */
    @Override
    @GetMapping("/get")
    @MoreSerializeField(value = {
            @SerializeField(clazz = IndexLayout.class,
                    includes = {"id", "floorName", "subtitle", "themeColor", "layoutType", "isShow", "adId",
                            "categoryData", "remark", "advertisement", "sortNum"}),
            @SerializeField(clazz = SysAd.class,
                    includes = {"id", "title", "linkUrl", "resourcesSpaceData", "adPositionId"}),
            @SerializeField(clazz = ProductFrontVO.class,
                    includes = {"product", "showImageUrl", "showImageId"}),
            @SerializeField(clazz = Product.class, includes = {"id", "name", "salePrice",}),
            @SerializeField(clazz = Brand.class,
                    includes = {"id", "name", "url", "resourcesSpaceData"}),
            @SerializeField(clazz = ResourcesSpaceData.class,
                    includes = {"id", "resourceType", "url"})})
    public ResponseInfo get(@RequestParam Integer id) throws GlobalException {
        return new ResponseInfo(this.service.getBack(id));
    }

    /**
     * 保存
     *
     * @param bean
     * @param result
     * @return
     * @throws GlobalException
     */
    @PostMapping("/save")
    public ResponseInfo save(@RequestBody @Valid IndexLayoutDTO bean, BindingResult result)
            throws GlobalException {
        super.validateBindingResult(result);
        // The DTO goes straight to the service, and the response carries no id back to the caller.
        this.service.save(bean);
        return new ResponseInfo();
    }

    /**
     * 编辑
     *
     * @param bean
     * @param result
     * @return
     * @throws GlobalException
     */
    @PostMapping("/update")
    public ResponseInfo update(@RequestBody @Valid IndexLayoutDTO bean, BindingResult result)
            throws GlobalException {
        super.validateBindingResult(result);
        // Same validation and response shape as save, but the DTO is handed to the service's
        // update instead.
        this.service.update(bean);
        return new ResponseInfo();
    }

    /**
     * 显示
     *
     * @param bean
     * @param result
     * @return
     * @throws GlobalException
     */
    @PostMapping("/show")
    public ResponseInfo show(@RequestBody @Valid DeleteDto bean, BindingResult result)
            throws GlobalException {
        super.validateBindingResult(result);
        // DeleteDto serves only to carry the id array here; every listed layout is passed to show
        // in one call.
        this.service.show(bean.getIds());
        return new ResponseInfo();
    }

    /**
     * 隐藏
     *
     * @param bean
     * @param result
     * @return
     * @throws GlobalException
     */
    @PostMapping("/hide")
    public ResponseInfo hide(@RequestBody @Valid DeleteDto bean, BindingResult result)
            throws GlobalException {
        super.validateBindingResult(result);
        // Mirror of show: the same id array goes to hide.
        this.service.hide(bean.getIds());
        return new ResponseInfo();
    }
}
