/*
 * Declares per-product statistics for one store or the whole platform as pages, spreadsheet
 * exports and top-ten bar charts.
 */
package com.cyvotra.statistics.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.statistics.domain.StatisticsProduct;

import java.util.Date;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface StatisticsProductService extends BaseService<StatisticsProduct, Integer> {

	/** 店铺各商品在时间段内的统计 */
	Page<StatisticsProduct> getPage(Date startTime, Date endTime, Integer storeId, Pageable pageable);

	/** 全平台各商品在时间段内的统计 */
	Page<StatisticsProduct> getPage(Date startTime, Date endTime, Pageable pageable);

	/**
	 * Builds a workbook of the same per-product rows for one store; the two-argument form covers
	 * all stores.
	 */
	Workbook export(Date startTime, Date endTime, Integer storeId);

	Workbook export(Date startTime, Date endTime);

	/** 付款金额前十的商品：xAxis 商品名称，yAxis 付款金额 */
	Map<String, ? extends Object> getBarOfPayAmount(Date startTime, Date endTime);

	/** 下单件数前十的商品：xAxis 商品名称，yAxis 下单件数 */
	Map<String, ? extends Object> getBarOfSaleCount(Date startTime, Date endTime);
}
