/*
 * Provides product category sales statistics for a date range as a paged table and as pie chart
 * data. Both endpoints convert the request dates to start and end boundaries with MyDateUtils.
 * They differ only in the service method called and in the JSON filter applied to the result.
 */
package com.cyvotra.controller.platform.statistics;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.statistics.domain.StatisticsProductCategory;
import com.cyvotra.statistics.domain.vo.StatisticsProductCategoryVO;
import com.cyvotra.statistics.service.StatisticsProductCategoryService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/statisticsproductcategory")
@RestController
public class StatisticsProductCategoryController extends BaseController<StatisticsProductCategory, Integer> {

	/**
	 * Supplies both the paged statistics and the pie data.
	 */
	@Autowired
    private StatisticsProductCategoryService service;

	/**
	 * 方法功能描述：商品分类统计，依次为下单商品总数、下单金额、支付商品总数、支付金额
	 *
	 * @param startTime 开始时间
	 * @param endTime	结束时间
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
		// The first filter trims each statistic row and the second trims its embedded
		// productCategory to id and cateName, so the category object carries none of its other
		// fields.
		@SerializeField(clazz = StatisticsProductCategory.class,includes = {
				"id","productCategoryId","productCount","ratio","productCategory"
		}),
		@SerializeField(clazz = ProductCategory.class,includes = {"id","cateName"})
	})
	public ResponseInfo page(@RequestParam Date startTime,@RequestParam Date endTime,
			@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		// Pageable defaults to ascending id when the request gives no sort, and the dates are
		// converted as in getPicData.
		startTime = MyDateUtils.getSpecficDateStart(startTime,1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime,1);
		return new ResponseInfo(service.getPage(startTime,endTime,pageable));
	}
	
	/**
	 * 方法功能描述：获取分类统计饼状图数据
	 *
	 * @param startTime 开始时间
	 * @param endTime	结束时间
	 */
	@GetMapping(value = "/picData")
	@MoreSerializeField({
		// Only name and value are serialized for each pie slice.
		@SerializeField(clazz = StatisticsProductCategoryVO.class,includes = {
			"name","value"
		})
	})
	public ResponseInfo getPicData(@RequestParam Date startTime,@RequestParam Date endTime) throws GlobalException {
		startTime = MyDateUtils.getSpecficDateStart(startTime,1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime,1);
		// Calls getPieData rather than getPage, so this result is unpaged and ignores any paging
		// parameters.
		return new ResponseInfo(service.getPieData(startTime,endTime));
	}
}
