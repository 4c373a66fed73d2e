/*
 * Serves admin handling of member complaint reports: a filtered, ordered page, a single report
 * lookup and a complaint update. Paging uses BaseController with the filter specs from init, while
 * get and update go through MemberReportService. The serialization annotations keep the product
 * summary, its images and SKU attributes, and add the store name and attachments on get.
 */
package com.cyvotra.controller.platform.operate;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.PageableUtil;
import com.cyvotra.member.domain.MemberReport;
import com.cyvotra.member.domain.dto.MemberReportDto;
import com.cyvotra.member.service.MemberReportService;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductAttr;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.product.domain.ProductSkuAttr;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/sysComplaint")
@RestController
public class SysComplaintController extends BaseController<MemberReport, Integer> {

	@Autowired
	private MemberReportService memberReportService;

	@PostConstruct
	public void init() {
		// Status and report type match by equality, product name and store name by LIKE through
		// the nested paths, and startTime and endTime bound createTime.
		String[] queryParams = { "status_EQ_String", "reportDictType_EQ_String", "product.name_LIKE_String",
				"store.storeName_LIKE_String", "[startTime,createTime]_GTE_Date", "[endTime,createTime]_LTE_Date" };
		super.setQueryParams(queryParams);
		
	}
	
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
			// The store is left out of the list output and appears only on get, together with
			// spaceDatas and dealResult.
			@SerializeField(clazz = MemberReport.class, includes = { "id", "reportDictType", "product", "status",
					"specificDescription", "createTime" }),
			@SerializeField(clazz = Product.class, includes = { "name", "id", "summary", "summaryColor", "resources",
					"skuAttrs" }), 
			@SerializeField(clazz = ProductResource.class, includes = {"imageResouce" }),
					@SerializeField(clazz = ProductAttr.class, includes =  {"productTypeAttr"}),

			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "url" }),
					@SerializeField(clazz = ProductSkuAttr.class, includes = { "id", "attrValueName", "attrName", "groupName", "resourceData" }) })
	public ResponseInfo page(HttpServletRequest request, Pageable pageable) throws GlobalException {
		// Two fixed orders are built: status ascending first, then createTime descending to break
		// ties, so within one status the newest report comes first.
		List<Sort.Order> orders = new ArrayList<>();
		orders.add(new Sort.Order(Sort.Direction.ASC, "status"));
		orders.add(new Sort.Order(Sort.Direction.DESC, "createTime"));
		// The request's pageable and the fixed orders go to PageableUtil.by, and its result
		// replaces pageable for the query.
		pageable  = PageableUtil.by(pageable, orders);
		return super.getPage(request, pageable, false);
	}
	
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({ @SerializeField(clazz = MemberReport.class, includes = { "id", "reportDictType", "product",
			"status", "specificDescription", "store", "spaceDatas", "dealResult", "createTime" }),
			@SerializeField(clazz = Store.class, includes = {"storeName"}),
			@SerializeField(clazz = Product.class, includes = { "name", "id", "summary", "summaryColor", "resources",
					"skuAttrs" }),
			@SerializeField(clazz = ProductResource.class, includes = { "imageResouce" }),
			@SerializeField(clazz = ProductSkuAttr.class, includes = { "id", "attrValueName", "attrName", "groupName", "resourceData" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "url" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		// Uses the service's findByIdAndHasDeleted lookup instead of the base get and wraps its
		// result in a ResponseInfo.
		return new ResponseInfo(memberReportService.findByIdAndHasDeleted(id));
	}
	
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid MemberReportDto report) throws GlobalException {
		// With @Valid and no BindingResult, an invalid DTO is rejected by Spring before this call;
		// the service returns the full response.
		return memberReportService.updateComplaint(report);
	}
	
}
