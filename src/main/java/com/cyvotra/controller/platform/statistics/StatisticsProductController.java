/*
 * Serves product statistics under /statisticsproduct: a paged query, an Excel export and two
 * bar-chart data endpoints, each delegating to StatisticsProductService. Every handler first
 * reshapes its date bounds with MyDateUtils and then passes that range to the service, so the
 * offsets chosen here decide which period the service sees. The page and export handlers use the
 * same bound handling, so a page and its export cover the same range.
 */
package com.cyvotra.controller.platform.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.common.web.util.ResponseUtils;
import com.cyvotra.product.domain.Product;
import com.cyvotra.statistics.domain.StatisticsProduct;
import com.cyvotra.statistics.service.StatisticsProductService;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商品统计Controller
 */
@RequestMapping("/statisticsproduct")
@RestController
public class StatisticsProductController extends
        BaseController<StatisticsProduct, Integer> {
    /**
     * Does all querying and workbook building; the controller only adjusts dates and wraps the
     * results.
     */
    @Autowired
    private StatisticsProductService service;

    /**
     * 商品统计信息分页查询
     *
     * @param startTime
     * @param endTime
     * @param pageable
     * @return
     * @throws GlobalException
     */
    @MoreSerializeField({@SerializeField(clazz = StatisticsProduct.class, includes = {"id", "productId", "saleCount",
            "browseCount", "productPayAmount", "convertionRate", "visitorsCount", "productPayCount", "product"}),
            @SerializeField(clazz = Product.class, includes = {"id", "name"})})
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    public ResponseInfo page(
            @RequestParam Date startTime,
            @RequestParam Date endTime,
            @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
        startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
        endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
        // When the request gives no sort, the pageable falls back to ascending id order, as set by
        // @PageableDefault.
        return new ResponseInfo(service.getPage(startTime, endTime, pageable));
    }

    /**
     * 导出商品统计信息到Excel
     *
     * @param startTime
     * @param endTime
     * @param request
     * @param response
     * @throws GlobalException
     * @throws IOException
     */
    @RequestMapping(value = "/export", method = RequestMethod.GET)
    public void exportExcel(@RequestParam Date startTime,
                            @RequestParam Date endTime,
                            HttpServletRequest request, HttpServletResponse response)
            throws GlobalException, IOException {
        startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
        endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
        // The service builds the whole workbook before anything is written. ResponseUtils then
        // writes it to the response under the fixed file name, which is why this method returns
        // void.
        Workbook workbook = service.export(startTime, endTime);
        ResponseUtils.exportExcel(request, response, "商品统计信息导出数据", workbook);
    }

    @GetMapping("/barOfPayAmount")
    public ResponseInfo getBarOfPayAmount(@RequestParam(required = false) Date endTime) throws GlobalException {
        // endTime is optional here. When it is absent, the current date is used with offset 0. A
        // supplied date takes offset 1, the same offset the other handlers use.
        endTime = endTime == null ? MyDateUtils.getSpecficDateEnd(new Date(), 0) : MyDateUtils.getSpecficDateEnd(endTime, 1);
        // The start bound comes from the already adjusted endTime, not from the request value, so
        // both bounds rest on the same day value.
        Date startTime = MyDateUtils.getSpecficDateStart(endTime, 0);
        Map<String, ? extends Object> result = this.service.getBarOfPayAmount(startTime, endTime);
        return new ResponseInfo(result);
    }


    @GetMapping("/barOfSaleCount")
    public ResponseInfo getBarOfSaleCount(@RequestParam Date endTime) throws GlobalException {
        // Unlike getBarOfPayAmount, the start is computed from the caller's endTime before that
        // value is reassigned on the next line. Swapping these two lines would base the start on
        // the adjusted end instead.
        Date startTime = MyDateUtils.getSpecficDateStart(endTime, 1);
        endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
        Map<String, ? extends Object> result = this.service.getBarOfSaleCount(startTime, endTime);
        return new ResponseInfo(result);
    }
}
