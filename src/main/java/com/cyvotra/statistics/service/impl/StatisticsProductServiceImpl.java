/*
 * Builds per-product statistics for a time window, for one store or for all stores, and serves
 * them as a page, a spreadsheet or two top-ten bar charts. rows merges three grouped queries
 * (ordered items, paid items and product-page visits) into one row per product id, then attaches
 * the product and a conversion rate. Every public method calls rows afresh, and the bar charts
 * always run platform-wide.
 */
package com.cyvotra.statistics.service.impl;

import static com.cyvotra.statistics.service.impl.StatisticsQuery.money;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.num;
import static com.cyvotra.statistics.service.impl.StatisticsQuery.store;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.Product;
import com.cyvotra.statistics.domain.StatisticsProduct;
import com.cyvotra.statistics.service.StatisticsProductService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class StatisticsProductServiceImpl extends BaseServiceImpl<StatisticsProduct, Integer>
		implements StatisticsProductService {

	/**
	 * Header cells, in the same order as the cells export writes for each product.
	 */
	private static final String[] TITLES = { "商品名称", "下单件数", "浏览量", "访客数", "付款金额", "付款件数", "转化率" };

	@Autowired
	private StatisticsQuery query;

	/** 时间段内有下单、付款或浏览的商品，每个商品一行，id 取商品 id */
	private List<StatisticsProduct> rows(Date start, Date end, Integer storeId) {
		// A TreeMap keyed by product id, so rows come out sorted by id.
		Map<Integer, StatisticsProduct> rows = new TreeMap<>();
		// Distinct paying members per product, kept aside because the row has no field for them;
		// only the conversion rate uses them.
		Map<Integer, Long> payers = new HashMap<>();
		// Ordered quantity is keyed on orderTime while the paid query below uses payTime, so one
		// product's counts can come from different orders.
		for (Object o : query.list("select i.product.id, sum(i.productCount) from OrderItem i"
				+ " where i.order.orderTime between :start and :end" + store("i.order.storeId", storeId)
				+ " group by i.product.id", "start", start, "end", end, "storeId", storeId)) {
			// row() creates a zeroed entry the first time a product appears, so a product seen
			// only in this query still has every numeric field set.
			row(rows, ((Object[]) o)[0]).setSaleCount(num(((Object[]) o)[1]));
		}
		for (Object o : query.list("select i.product.id, sum(i.productCount), sum(i.productPrice * i.productCount),"
				+ " count(distinct i.order.member.id) from OrderItem i where i.order.payTime between :start and :end"
				+ store("i.order.storeId", storeId) + " group by i.product.id", "start", start, "end", end, "storeId",
				storeId)) {
			Object[] r = (Object[]) o;
			StatisticsProduct row = row(rows, r[0]);
			row.setProductPayCount(num(r[1]));
			row.setProductPayAmount(money(r[2]));
			// Keyed by row id, which equals the product id.
			payers.put(row.getId(), num(r[3]));
		}
		// Page views and unique visitors from store-page visits that carry a product id.
		for (Object o : query.list("select f.productId, count(f), count(distinct f.visitorId) from StatisticsStoreFlux f"
				+ " where f.productId is not null and f.createTime between :start and :end" + store("f.storeId", storeId)
				+ " group by f.productId", "start", start, "end", end, "storeId", storeId)) {
			Object[] r = (Object[]) o;
			StatisticsProduct row = row(rows, r[0]);
			row.setBrowseCount(num(r[1]));
			row.setVisitorsCount(num(r[2]));
		}
		for (StatisticsProduct row : rows.values()) {
			row.setProduct(em.find(Product.class, row.getProductId()));
			// Conversion is paying members over visitors, for example 3 payers and 60 visitors; a
			// product with payments but no visits passes 0 as the denominator.
			row.setConvertionRate(StatisticsQuery.rate(payers.getOrDefault(row.getId(), 0L), row.getVisitorsCount()));
		}
		return new ArrayList<>(rows.values());
	}

	/**
	 * Looks up or creates a product's row, casting the query id to Integer as the map key
	 * requires; the default zeros keep later arithmetic and export free of nulls.
	 */
	private static StatisticsProduct row(Map<Integer, StatisticsProduct> rows, Object productId) {
		return rows.computeIfAbsent((Integer) productId, id -> {
			StatisticsProduct row = new StatisticsProduct();
			row.setId(id);
			row.setProductId(id);
			row.setSaleCount(0L);
			row.setBrowseCount(0L);
			row.setVisitorsCount(0L);
			row.setProductPayAmount(BigDecimal.ZERO);
			row.setProductPayCount(0L);
			return row;
		});
	}

	@Override
	public Page<StatisticsProduct> getPage(Date startTime, Date endTime, Integer storeId, Pageable pageable) {
		// Sorting and paging happen in memory over the full list.
		return StatisticsQuery.page(rows(startTime, endTime, storeId), pageable);
	}

	@Override
	public Page<StatisticsProduct> getPage(Date startTime, Date endTime, Pageable pageable) {
		return getPage(startTime, endTime, null, pageable);
	}

	@Override
	public Workbook export(Date startTime, Date endTime, Integer storeId) {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet();
		// Row 0 holds the titles, and data rows follow it.
		Row title = sheet.createRow(0);
		for (int i = 0; i < TITLES.length; i++) {
			title.createCell(i).setCellValue(TITLES[i]);
		}
		for (StatisticsProduct p : rows(startTime, endTime, storeId)) {
			// Each product goes on the row after the last one written.
			Row row = sheet.createRow(sheet.getLastRowNum() + 1);
			// A product id that em.find did not resolve is written with an empty name.
			row.createCell(0).setCellValue(p.getProduct() == null ? "" : p.getProduct().getName());
			row.createCell(1).setCellValue(p.getSaleCount());
			row.createCell(2).setCellValue(p.getBrowseCount());
			row.createCell(3).setCellValue(p.getVisitorsCount());
			row.createCell(4).setCellValue(p.getProductPayAmount().doubleValue());
			row.createCell(5).setCellValue(p.getProductPayCount());
			// The amount and the rate are written as doubles, because numeric cell values are
			// doubles.
			row.createCell(6).setCellValue(p.getConvertionRate().doubleValue());
		}
		return workbook;
	}

	@Override
	public Workbook export(Date startTime, Date endTime) {
		return export(startTime, endTime, null);
	}

	@Override
	public Map<String, ? extends Object> getBarOfPayAmount(Date startTime, Date endTime) {
		return bar(startTime, endTime, StatisticsProduct::getProductPayAmount);
	}

	@Override
	public Map<String, ? extends Object> getBarOfSaleCount(Date startTime, Date endTime) {
		return bar(startTime, endTime, StatisticsProduct::getSaleCount);
	}

	/** 取值大于 0 的前十个商品 */
	private <V extends Number & Comparable<V>> Map<String, List<?>> bar(Date start, Date end,
			Function<StatisticsProduct, V> value) {
		// Drops products whose value is zero, sorts the rest by the chosen value in descending
		// order and keeps at most ten.
		List<StatisticsProduct> top = rows(start, end, null).stream()
				.filter(p -> value.apply(p).doubleValue() > 0)
				.sorted(Comparator.comparing(value).reversed()).limit(10).collect(Collectors.toList());
		Map<String, List<?>> map = new HashMap<>();
		// xAxis and yAxis are built from the same ordered list, so index i pairs a product name
		// with its value.
		map.put("xAxis", top.stream().map(p -> p.getProduct().getName()).collect(Collectors.toList()));
		map.put("yAxis", top.stream().map(value).collect(Collectors.toList()));
		return map;
	}
}
