/*
 * Serves a store's promotion statistics over HTTP under /promote/statistic. Each handler validates
 * the promotion id and takes the current store from the request through SystemContextUtils. All
 * handlers except getPlatformStatistic then call checkStore with that id and the store id before
 * reading anything. Each then passes the work to one of the injected statistic services and wraps
 * the result in ResponseInfo. The SerializeField annotations on each handler limit which fields of
 * the returned entities are written out.
 */
package com.cyvotra.controller.store.promote;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.Product;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteDiscount;
import com.cyvotra.promote.domain.PromoteProductStatistic;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.domain.PromoteStatisticDay;
import com.cyvotra.promote.domain.PromoteStatisticStore;
import com.cyvotra.promote.service.CouponStatisticService;
import com.cyvotra.promote.service.PromoteProductStatisticService;
import com.cyvotra.promote.service.PromoteStatisticDayService;
import com.cyvotra.promote.service.PromoteStatisticService;
import com.cyvotra.promote.service.PromoteStatisticStoreService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 站内营销统计
 */

@RestController
@RequestMapping("/promote/statistic")
public class PromoteStatisticController extends BaseStoreController<PromoteStatistic, Integer> {

    /**
     * Loads the PromoteStatistic record by id in get; its nested promote decides which kind of
     * statistics get returns.
     */
    @Autowired
    private PromoteStatisticService service;
    @Autowired
    private PromoteProductStatisticService promoteProductStatisticService;
    @Autowired
    private PromoteStatisticDayService promoteStatisticDayService;
    @Autowired
    private CouponStatisticService couponStatisticService;
    @Autowired
    private PromoteStatisticStoreService promoteStatisticStoreService;


    /**
     * 商家中心商家营销活动统计
     */
    @MoreSerializeField({
            // Promote is cut to id, name and its time window, and PromoteStatistic leaves out its
            // promote. A statistic therefore appears without nesting the whole promotion.
            @SerializeField(clazz = Promote.class, includes = {"id", "name", "promoteBeginTime", "promoteEndTime"}),
            @SerializeField(clazz = PromoteStatistic.class, excludes = {"promote"}),
            @SerializeField(clazz = Coupon.class, includes = {"name"}),
            @SerializeField(clazz = PromoteDiscount.class, includes = {"conOrderAmount", "discountAmount"}),

    })
    @RequestMapping("/get")
    protected ResponseInfo get(HttpServletRequest request, Integer id) throws GlobalException {
        // The id is validated, then checked against the caller's store. Only after both steps is
        // the statistic loaded.
        super.validateId(id);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(id, store.getId());
        PromoteStatistic promoteStatistic = service.findById(id);
        // Coupon promotions are answered with the coupon statistics list for the same id instead
        // of the PromoteStatistic. The response shape therefore depends on the promotion type.
        if (Promote.PROMOTE_TYPE_COUPON.equals(promoteStatistic.getPromote().getPromoteType())) {
            return new ResponseInfo(couponStatisticService.getList(id));
        }

        return new ResponseInfo(promoteStatistic);
    }

    @MoreSerializeField({
            @SerializeField(clazz = Promote.class, includes = {"id", "name", "promoteBeginTime", "promoteEndTime"}),
            @SerializeField(clazz = PromoteStatisticStore.class, excludes = {"storeId", "store"})
    })
    @RequestMapping("/getPlatform")
    protected ResponseInfo getPlatformStatistic(HttpServletRequest request, Integer id, Pageable pageable) throws GlobalException {
        // Unlike the other handlers, this one does not call checkStore. Instead, the store id goes
        // to findOne together with the promotion id, so the lookup is keyed on that pair.
        super.validateId(id);
        Store store = SystemContextUtils.getStore(request);
        return new ResponseInfo(promoteStatisticStoreService.findOne(id, store.getId()));
    }

    /**
     * 营销商品统计（分页）
     */
    @MoreSerializeField({
            @SerializeField(clazz = Promote.class, includes = {"id", "name", "promoteBeginTime", "promoteEndTime"}),
            @SerializeField(clazz = PromoteProductStatistic.class, excludes = {"productId", "storeId", "store", "promote", "promoteId"}),
            @SerializeField(clazz = Product.class, includes = {"name", "id", "salePrice", "itemCode", "coverImage"})
    })
    @RequestMapping("/getStoreProduct")
    protected ResponseInfo getStoreProduct(HttpServletRequest request, Integer id, PromoteStatistic.OrderBy orderBy, Pageable pageable) throws GlobalException {
        // The ownership check comes first, and the store id is also passed to getPage. The page is
        // then bounded by pageable and sorted by orderBy.
        super.validateId(id);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(id, store.getId());
        return new ResponseInfo(promoteProductStatisticService.getPage(id, store.getId(), orderBy, pageable));
    }

    @MoreSerializeField({
            @SerializeField(clazz = PromoteProductStatistic.class, excludes = {"promote", "store"}),
            @SerializeField(clazz = Product.class, includes = {"name", "id"})
    })
    @RequestMapping("/getTop")
    protected ResponseInfo getTopProduct(Integer id, PromoteStatistic.OrderBy orderBy, Paginable paginable, HttpServletRequest request) throws GlobalException {
        // Uses Paginable rather than Spring's Pageable, so this result comes as a list from
        // getList rather than a page.
        super.validateId(id);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(id, store.getId());
        // Only the promotion id, orderBy and paginable are given. The first and third arguments of
        // getList are passed as null.
        return new ResponseInfo(promoteProductStatisticService.getList(null, id, null, orderBy, paginable));
    }

    /**
     * 销售分析(图标)
     */
    @SerializeField(clazz = PromoteStatisticDay.class, excludes = {"promote", "promoteId"})
    @RequestMapping("/getDayStatistic")
    protected ResponseInfo getDayStatistic(Integer id, PromoteStatistic.OrderBy orderBy, Paginable paginable, HttpServletRequest request) throws GlobalException {
        super.validateId(id);
        Store store = SystemContextUtils.getStore(request);
        super.checkStore(id, store.getId());
        // With no ordering supplied, the day rows are sorted by statistic date ascending, so a
        // chart gets them in time order.
        if (orderBy == null) {
            orderBy = PromoteStatistic.OrderBy.statisticDateAsc;
        }
        // Only the promotion id, ordering and paging are passed; the two other filters of getList
        // are null.
        return new ResponseInfo(promoteStatisticDayService.getList(id, null, null, orderBy, paginable));
    }

}
