/*
 * Totals ordered item quantities by top-level product category over a time window, for a paged
 * table and for a pie chart. Both public methods rebuild the same rows from scratch on each call,
 * from order items and category lookups.
 */
package com.cyvotra.statistics.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.statistics.domain.StatisticsProductCategory;
import com.cyvotra.statistics.domain.vo.StatisticsProductCategoryVO;
import com.cyvotra.statistics.service.StatisticsProductCategoryService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class StatisticsProductCategoryServiceImpl extends BaseServiceImpl<StatisticsProductCategory, Integer>
		implements StatisticsProductCategoryService {

	@Autowired
	private StatisticsQuery query;

	/** 下单的商品按其一级分类汇总，id 取分类 id */
	private List<StatisticsProductCategory> rows(Date start, Date end) {
		// A TreeMap keyed by top category id, so the output comes out sorted by that id.
		Map<Integer, StatisticsProductCategory> rows = new TreeMap<>();
		long total = 0;
		// Sums the quantities of items in orders placed in the window, grouped by the product's
		// own category; items with no category are excluded.
		for (Object o : query.list("select i.product.categoryId, sum(i.productCount) from OrderItem i"
				+ " where i.order.orderTime between :start and :end and i.product.categoryId is not null"
				+ " group by i.product.categoryId", "start", start, "end", end)) {
			ProductCategory category = em.find(ProductCategory.class, ((Object[]) o)[0]);
			// Climbs parent links until a category has no parent, so category 7 under 3 under none
			// lands in row 3, and several leaf categories can merge into one row.
			while (category.getParentId() != null) {
				category = em.find(ProductCategory.class, category.getParentId());
			}
			// A new row starts at zero and uses the top category id as both its id and its
			// productCategoryId.
			StatisticsProductCategory row = rows.computeIfAbsent(category.getId(), id -> {
				StatisticsProductCategory r = new StatisticsProductCategory();
				r.setId(id);
				r.setProductCategoryId(id);
				r.setProductCount(0L);
				return r;
			});
			row.setProductCategory(category);
			row.setProductCount(row.getProductCount() + StatisticsQuery.num(((Object[]) o)[1]));
			// A running total of all counted items serves as the denominator for every row, so
			// ratios can only be set after the loop.
			total += StatisticsQuery.num(((Object[]) o)[1]);
		}
		for (StatisticsProductCategory row : rows.values()) {
			row.setRatio(StatisticsQuery.rate(row.getProductCount(), total));
		}
		return new ArrayList<>(rows.values());
	}

	@Override
	public Page<StatisticsProductCategory> getPage(Date startTime, Date endTime, Pageable pageable) {
		// Pagination is applied in memory over the full list.
		return StatisticsQuery.page(rows(startTime, endTime), pageable);
	}

	@Override
	public List<StatisticsProductCategoryVO> getPieData(Date startTime, Date endTime) {
		List<StatisticsProductCategoryVO> list = new ArrayList<>();
		// Recomputes the rows instead of sharing getPage's result; each name comes from the top
		// category's cateName.
		for (StatisticsProductCategory row : rows(startTime, endTime)) {
			StatisticsProductCategoryVO vo = new StatisticsProductCategoryVO();
			vo.setName(row.getProductCategory().getCateName());
			vo.setValue(row.getProductCount());
			list.add(vo);
		}
		return list;
	}
}
