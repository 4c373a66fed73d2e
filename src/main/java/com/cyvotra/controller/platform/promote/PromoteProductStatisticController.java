/*
 * Lists per-product promotion statistics under /promote/product through the base controller's
 * generic paging. The filter parameter names are registered once at startup. Results are
 * serialized with the promote dropped, and store, product and product images cut to a few fields
 * each.
 */
package com.cyvotra.controller.platform.promote;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.promote.domain.PromoteProductStatistic;
import com.cyvotra.store.domain.Store;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商品活动
 */
@RestController
@RequestMapping(value = "/promote/product")
public class PromoteProductStatisticController extends BaseController<PromoteProductStatistic, Integer> {

    @PostConstruct
    public void init() {
        // Registered in @PostConstruct, which runs after injection and before the controller
        // serves requests, so the names are in place before the first page call.
        String[] queryParams = {"promoteId_EQ", "productId_EQ", "storeId_EQ_Integer"};
        super.setQueryParams(queryParams);
    }


    /**
     * 查询商品的活动
     *
     * @param pageable pageable
     * @param req      req
     * @return response
     * @throws GlobalException global
     */
    @MoreSerializeField({
            @SerializeField(clazz = PromoteProductStatistic.class, excludes = {"promote"}),
            @SerializeField(clazz = Store.class, includes = {"storeName", "id"}),
            @SerializeField(clazz = Product.class, includes = {"salePrice", "id", "name", "coverImage"}),
            @SerializeField(clazz = ProductResource.class, includes = {"id", "imageResouce", "isCover"}),
    })
    @RequestMapping("/page")
    public ResponseInfo getPage(Pageable pageable, HttpServletRequest req) throws GlobalException {
        // There is no @PageableDefault here, so paging and sort come only from the request. false
        // is passed to the base getPage, whereas PromoteServiceController passes true.
        return super.getPage(req, pageable, false);
    }

}
