/*
 * Builds product statistics for a time span from aggregate JPQL run through StatisticsQuery,
 * copying each count into a StatisticsProductTotalInfo. productTrend repeats that once per
 * calendar day from StatisticsQuery.days and lays the daily values out as parallel chart series.
 */
package com.cyvotra.statistics.service.impl;

import static com.cyvotra.statistics.service.impl.StatisticsQuery.num;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.product.domain.Product;
import com.cyvotra.statistics.domain.StatisticsProductTotalInfo;
import com.cyvotra.statistics.service.StatisticsProductTotalInfoService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatisticsProductTotalInfoServiceImpl extends BaseServiceImpl<StatisticsProductTotalInfo, Integer>
		implements StatisticsProductTotalInfoService {

	@Autowired
	private StatisticsQuery query;

	@Override
	public StatisticsProductTotalInfo getTotalInfoByDate(Date startTime, Date endTime) {
		// One query gives three columns: distinct products viewed, total views and distinct
		// visitors. They come only from store-page visit records that carry a product id.
		Object[] views = query.row("select count(distinct f.productId), count(f), count(distinct f.visitorId)"
				+ " from StatisticsStoreFlux f where f.productId is not null and f.createTime between :start and :end",
				"start", startTime, "end", endTime);
		StatisticsProductTotalInfo info = new StatisticsProductTotalInfo();
		// Shelf count is the current number of on-sale, undeleted products and ignores the time
		// span.
		info.setShelfCount(query.count("select count(p) from Product p where p.status = :status and p.hasDeleted = false",
				"status", Product.STATUS_ON_SALE));
		info.setAccessCount(num(views[0]));
		info.setBrowseCount(num(views[1]));
		info.setVisitorsCount(num(views[2]));
		// Counts distinct products in items of orders paid in the span. Coalesce in the sums below
		// turns an empty span into 0 instead of null.
		info.setPurchasedCount(query.count("select count(distinct i.product.id) from OrderItem i"
				+ " where i.order.payTime between :start and :end", "start", startTime, "end", endTime));
		info.setAddCartCount(query.count("select coalesce(sum(c.productCount), 0) from StatisticsCart c"
				+ " where c.createTime between :start and :end", "start", startTime, "end", endTime));
		// Order count sums item quantities by order time and pay size sums them by pay time, so an
		// order placed one day and paid the next lands on a different day in each.
		info.setOrderCount(query.count("select coalesce(sum(i.productCount), 0) from OrderItem i"
				+ " where i.order.orderTime between :start and :end", "start", startTime, "end", endTime));
		info.setOrderPaySize(query.count("select coalesce(sum(i.productCount), 0) from OrderItem i"
				+ " where i.order.payTime between :start and :end", "start", startTime, "end", endTime));
		return info;
	}

	@Override
	public Map<String, Object> productTrend(Date beginTime, Date endTime) {
		List<String> dates = new ArrayList<>();
		List<Long> browse = new ArrayList<>();
		List<Long> visitors = new ArrayList<>();
		List<Long> order = new ArrayList<>();
		List<Long> pay = new ArrayList<>();
		// Each day runs getTotalInfoByDate from its start to its end, six queries per day. The
		// four lists grow together, so index i of every series is the same day.
		for (Date day : StatisticsQuery.days(beginTime, endTime)) {
			StatisticsProductTotalInfo info = getTotalInfoByDate(day, MyDateUtils.getSpecficDateEnd(day, 0));
			dates.add(MyDateUtils.formatDate(day));
			browse.add(info.getBrowseCount());
			visitors.add(info.getVisitorsCount());
			order.add(info.getOrderCount());
			pay.add(info.getOrderPaySize());
		}
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("xAxis", dates);
		map.put("browseCount", browse);
		map.put("visitorsCount", visitors);
		map.put("orderCount", order);
		map.put("orderPaySize", pay);
		return map;
	}
}
