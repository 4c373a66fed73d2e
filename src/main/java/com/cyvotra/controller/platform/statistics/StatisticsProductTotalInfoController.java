/*
 * Exposes aggregate product statistics for a date range and trend data ending at a given date,
 * both computed by StatisticsProductTotalInfoService after the controller adjusts the date bounds
 * with MyDateUtils.
 */
package com.cyvotra.controller.platform.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.statistics.domain.StatisticsProductTotalInfo;
import com.cyvotra.statistics.service.StatisticsProductTotalInfoService;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/statisticsproducttotalinfo")
@RestController
public class StatisticsProductTotalInfoController extends
        BaseController<StatisticsProductTotalInfo, Integer> {
    @Autowired
    private StatisticsProductTotalInfoService service;

    @GetMapping("/getByDate")
    @MoreSerializeField(@SerializeField(clazz = StatisticsProductTotalInfo.class,
            includes = {"id", "shelfCount", "accessCount", "purchasedCount", "browseCount", "visitorsCount", "addCartCount", "orderCount", "orderPaySize"}))
    public ResponseInfo getByDate(@RequestParam Date startTime,
                                  @RequestParam Date endTime) throws GlobalException {
        // Both bounds use offset 1, matching the product statistics page and export handlers.
        startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
        endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
        StatisticsProductTotalInfo result = this.service.getTotalInfoByDate(startTime, endTime);
        return new ResponseInfo(result);
    }

    @GetMapping("/productTrend")
    public ResponseInfo productTrend(Date endTime) throws Exception {
        // endTime has no @RequestParam, so it is bound only when present. A missing value falls
        // back to the current date with offset 0, and a supplied one takes offset 1.
        endTime = endTime == null ? MyDateUtils.getSpecficDateEnd(new Date(), 0) : MyDateUtils.getSpecficDateEnd(endTime, 1);
        // The start is derived from the adjusted endTime with offset -6, unlike the 1 or 0 used
        // elsewhere. The span the service aggregates therefore rests on this constant rather than
        // on a request parameter.
        Date beginTime = MyDateUtils.getSpecficDateStart(endTime, -6);
        Map<String, Object> result = service.productTrend(beginTime, endTime);
        return new ResponseInfo(result);
    }
}
