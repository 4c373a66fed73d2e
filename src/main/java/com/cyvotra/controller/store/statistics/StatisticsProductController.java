/*
 * Serves a store's product statistics for a date range, either as a JSON page or as an Excel
 * download. Both endpoints take the store from the request and widen the two dates in the same way
 * before querying, so the two results cover the same period. The page endpoint trims the
 * serialized fields, while the export hands the whole range to the service, which builds a
 * workbook.
 */
package com.cyvotra.controller.store.statistics;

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
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * @description 商品统计
 */
@RequestMapping(value = "/statisticsproduct")
@RestController
public class StatisticsProductController extends BaseController<StatisticsProduct, Integer> {
	@Autowired
	private StatisticsProductService service;
	
	/**
	 * @Description 分页查询基本数据
	 * 
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param pageable
	 * @param request
	 * @return
	 */
	@MoreSerializeField({
			// Only these statistic fields reach the JSON; the nested product is cut down to its id
			// and name by the second filter.
			@SerializeField(clazz = StatisticsProduct.class, includes = { "id", "productId", "saleCount", "browseCount",
					"productPayAmount", "convertionRate", "visitorsCount", "productPayCount", "product" }),
			@SerializeField(clazz = Product.class, includes = { "id", "name" }) })
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	public ResponseInfo page(@RequestParam Date startTime, @RequestParam Date endTime,
			@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable, HttpServletRequest request) throws GlobalException {		
		// Queries are always scoped to the store in the request context, not to any store id the
		// client could send.
		Store store = SystemContextUtils.getStore(request);
		//查询的startTime取当天开始，endTime取当天结束
		startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
		endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
		// Paging defaults to sorting by id ascending when the client gives no sort.
		return new ResponseInfo(service.getPage(startTime, endTime, store.getId(), pageable));
	}
	
	
	/**
     * @Description 导出分页查询基本数据
     *
     * @param startTime 开始时间
     *
     * @param endTime 结束时间
     *
     * @param request 请求对象
     *
     * @param response 响应请求
     *
     * @throws GlobalException 
	 * @throws IOException 
     */
	@RequestMapping(value = "/export", method = RequestMethod.GET)
    public void exportExcel(@RequestParam Date startTime, @RequestParam Date endTime, HttpServletRequest request, HttpServletResponse response) throws GlobalException, IOException {
        // Same store scoping and date widening as the page endpoint, so an export matches the rows
        // the page shows.
        Store store = SystemContextUtils.getStore(request);
        //查询的startTime取当天开始，endTime取当天结束
        startTime = MyDateUtils.getSpecficDateStart(startTime, 1);
        endTime = MyDateUtils.getSpecficDateEnd(endTime, 1);
        // The export takes no Pageable, so the service builds the workbook from the whole date
        // range.
        Workbook workbook = service.export(startTime, endTime, store.getId());
        // The workbook is written to the response under the given export name; the method returns
        // nothing because the body is the file.
        ResponseUtils.exportExcel(request, response, "商品统计信息导出数据",workbook);
	}
}
