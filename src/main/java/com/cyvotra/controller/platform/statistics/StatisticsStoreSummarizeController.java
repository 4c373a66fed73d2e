/*
 * Serves store statistics under /statisticsstore: a summary, a paged entry and exit listing,
 * category and area distributions, and two introduction views. Most handlers pass the request's
 * dates straight to StatisticsStoreSummarizeService and return its ResponseInfo unchanged. Only
 * the category handler shapes data itself: it turns service rows into two index-aligned arrays for
 * a chart, and falls back to the root product categories from ProductCategoryService when there
 * are no rows. Dates are not adjusted here, unlike in the product statistics controllers.
 */
package com.cyvotra.controller.platform.statistics;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.product.service.ProductCategoryService;
import com.cyvotra.statistics.domain.StatisticsStoreArea;
import com.cyvotra.statistics.domain.StatisticsStoreCategory;
import com.cyvotra.statistics.domain.StatisticsStoreExchange;
import com.cyvotra.statistics.domain.StatisticsStoreSummarize;
import com.cyvotra.statistics.service.StatisticsStoreSummarizeService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 店铺统计
 */
@RequestMapping("/statisticsstore")
@RestController
public class StatisticsStoreSummarizeController extends
        BaseController<StatisticsStoreSummarize, Integer> {
    /**
     * Builds complete ResponseInfo objects for most endpoints, so those handlers add nothing
     * beyond their parameters.
     */
    @Autowired
    private StatisticsStoreSummarizeService ssStoreSummarizeService;
    /**
     * Used only by the category handler's fallback branch, to supply category names when no
     * statistics rows exist.
     */
    @Autowired
    private ProductCategoryService productCategoryService;

    /**
     * Runs once after dependency injection and hands an empty query-parameter array to the base
     * controller.
     */
    @PostConstruct
    public void init() {
        String[] queryParams = new String[]{};
        super.setQueryParams(queryParams);
    }

    /**
     * 店铺总览
     *
     * @param startTime
     * @param endTime
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/summarize", method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = StatisticsStoreSummarize.class,
            includes = {"storeNum", "addstoreNum", "thirdStoreNum", "selfStoreNum", "thirdStorePercent", "selfStorePercent", "xAxis", "yAxisOrder", "yAxisSell"}))
    public ResponseInfo summarize(
            @RequestParam Date startTime,
            @RequestParam Date endTime) throws Exception {

        return ssStoreSummarizeService.storeSummarize(startTime, endTime);
    }

    /**
     * 出入驻 分页查询
     *
     * @param type
     * @param startTime
     * @param endTime
     * @param pageable
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = StatisticsStoreExchange.class, includes = {"id", "storeId", "storename",
            "storeOrderNum", "storeOrderRefundNum", "storeSellMoney", "dayOrderNum", "dayOrderRefundNum",
            "daySellMoney", "statisticsDate", "storeNum"}))
    public ResponseInfo page(
            @RequestParam Integer type,
            @RequestParam Date startTime,
            @RequestParam Date endTime,
            @PageableDefault(sort = "statisticsDate", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
        // type is forwarded unchecked to the service. When no sort is requested, the page defaults
        // to newest statisticsDate first.
        return ssStoreSummarizeService.getExchangePage(type, startTime, endTime, pageable);
    }

    /**
     * 店铺类目分布
     *
     * @param startTime
     * @param endTime
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/category", method = RequestMethod.GET)
    public ResponseInfo category(
            @RequestParam Date startTime,
            @RequestParam Date endTime) throws Exception {
        List<StatisticsStoreCategory> list = ssStoreSummarizeService
                .getCategoryList(startTime, endTime);
        // Rows are sorted by storeNum in descending order so the largest category comes first. For
        // example, rows A with 5 stores and B with 9 give y = [B, A] and x = [9, 5].
        list = list.stream().sorted(Comparator.comparing(StatisticsStoreCategory::getStoreNum).reversed()).collect(Collectors.toList());
        List<String> y = new ArrayList<String>();
        List<Integer> x = new ArrayList<Integer>();
        // With no statistics rows the chart still needs labels, so every category returned by
        // findByParentId(null) is listed with a zero count. In both branches x and y stay the same
        // length and are index-aligned.
        if (list == null || list.isEmpty()) {
            List<ProductCategory> categories = productCategoryService.findByParentId(null);
            for (ProductCategory productCategory : categories) {
                x.add(0);
                y.add(productCategory.getCateName());
            }
        } else {
            for (StatisticsStoreCategory statisticsStoreCategory : list) {
                y.add(statisticsStoreCategory.getCategoryName());
                x.add(statisticsStoreCategory.getStoreNum());
            }
        }
        // x holds the counts and y holds the names, so the counts are placed under the xAxis key
        // and the names under yAxis.
        JSONObject option = new JSONObject();
        option.put("xAxis", x);
        option.put("yAxis", y);
        return new ResponseInfo(option);
    }

    /**
     * 店铺地域分布
     *
     * @param startTime
     * @param endTime
     * @return
     * @throws GlobalException
     */
    @RequestMapping(value = "/area", method = RequestMethod.GET)
    @MoreSerializeField(@SerializeField(clazz = StatisticsStoreArea.class,
            includes = {"areaCode", "areaName", "storeNum", "storePrecent"}))
    public ResponseInfo area(
            @RequestParam Date startTime, @RequestParam Date endTime)
            throws GlobalException {
        return ssStoreSummarizeService.getAreaList(startTime, endTime);
    }

    /**
     * The request and response parameters are not used; the service produces the whole result
     * without any input.
     */
    @RequestMapping(value = "/introduce", method = RequestMethod.GET)
    public ResponseInfo introduce(HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {
        return ssStoreSummarizeService.introduce();

    }

    @RequestMapping(value = "/storeintroduce", method = RequestMethod.GET)
    public ResponseInfo storeintroduce(@RequestParam("endTime") String endTime, HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        // endTime arrives as a String and is parsed here by MyDateUtils.parseDate, unlike the
        // other handlers, which bind a Date directly. The accepted format is whatever parseDate
        // supports.
        return ssStoreSummarizeService.storeintroduce(MyDateUtils.parseDate(endTime));
    }
}
