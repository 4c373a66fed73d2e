/*
 * Lets a store view member reports filed against it, as a paged list and as a single report by id,
 * both read through MemberReportService. The list scopes results to the current store by adding a
 * store filter to the request's common parameters. The single lookup passes a found report and the
 * current store id to BaseStoreController.checkSaved before returning it. Filter keys are
 * registered once after construction, and the serialization annotations trim each response to a
 * fixed set of fields.
 */
package com.cyvotra.controller.store.user;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.common.util.PageableUtil;
import com.cyvotra.member.domain.MemberReport;
import com.cyvotra.member.service.MemberReportService;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductAttr;
import com.cyvotra.product.domain.ProductResource;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 店铺查看会员举报
 */
@RequestMapping("/storeComplaint")
@RestController
public class StoreComplaintController extends BaseController<MemberReport, Integer> {

	@Autowired
	private MemberReportService memberReportService;

	@PostConstruct
	public void init() {

		// Filters accepted from the request: exact status and report type, partial product name,
		// and a createTime range bounded below by startTime and above by endTime.
		String[] queryParams = { "status_EQ_String", "reportDictType_EQ_String", "product.name_LIKE_String",
				"[startTime,createTime]_GTE_Date", "[endTime,createTime]_LTE_Date" };
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = MemberReport.class, includes = { "id", "reportDictType", "product", "status",
					"specificDescription", "createTime" }),
			@SerializeField(clazz = Product.class, includes = { "name", "id", "summary", "summaryColor", "resources",
					"productAttrs" }),
			@SerializeField(clazz = ProductResource.class, includes = { "imageResouce" }),
			@SerializeField(clazz = ProductAttr.class, includes = { "attrName", "attrVc" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "url" }) })
	public ResponseInfo page(HttpServletRequest request, Pageable pageable) throws GlobalException {
		// The store id comes from the request's store context, not from a client parameter.
		Integer storeId = SystemContextUtils.getStore(request).getId();
		Map<String, String[]> params = super.getCommonParams(request);
		// This is put after getCommonParams, so it replaces any value the client sent under the
		// same key.
		params.put("EQ_storeId_String", new String[] { storeId.toString() });
		// Newest reports come first; ascending status only orders reports that share the same
		// createTime.
		List<Sort.Order> orders = new ArrayList<>();
		orders.add(new Sort.Order(Sort.Direction.DESC, "createTime"));
		orders.add(new Sort.Order(Sort.Direction.ASC, "status"));
		// The client's paging is passed with these two orders to PageableUtil.by.
		return new ResponseInfo(memberReportService.getPage(params, PageableUtil.by(pageable, orders), false));
	}

	/**
	 * Serializes the same fields as page, plus the store name and the URLs of the attached space
	 * data.
	 */
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = MemberReport.class, includes = { "id", "reportDictType", "product", "status",
					"specificDescription", "store", "spaceDatas", "createTime" }),
			@SerializeField(clazz = Store.class, includes = { "storeName" }),
			@SerializeField(clazz = Product.class, includes = { "name", "id", "summary", "summaryColor", "resources",
					"productAttrs" }),
			@SerializeField(clazz = ProductResource.class, includes = { "imageResouce" }),
			@SerializeField(clazz = ProductAttr.class, includes = { "attrName", "attrVc" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "url" }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		MemberReport report = memberReportService.findByIdAndHasDeleted(id);
		// The overridden signature carries only the id, so the request is taken from the
		// thread-bound RequestContextHolder.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		// The check runs only for a found report; a missing id skips it and returns a ResponseInfo
		// wrapping null.
		if (report != null) {
			BaseStoreController.checkSaved(report, SystemContextUtils.getStore(request).getId());
		}
		return new ResponseInfo(report);
	}
}
