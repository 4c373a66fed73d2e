/*
 * Serves the platform's /waybill endpoints for waybill templates. Paging is narrowed to
 * platform-type templates by a search map that page places on the base controller just before
 * getPage reads it. get exposes the full layout of one template. save and update check binding
 * errors and then hand the template to WaybillService. delete goes through the base batch delete.
 * enable and disable pass the whole id array to the service in one call. The name_LIKE query
 * parameter is registered once at startup in init and then applies to every paged request.
 */
package com.cyvotra.controller.platform.system;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.system.domain.Waybill;
import com.cyvotra.system.service.WaybillService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 面单controller层
 * 
 */

@RequestMapping("/waybill")
@RestController
public class WaybillController extends BaseController<Waybill, Integer> {

	@Autowired
	private WaybillService service;

	@PostConstruct
	public void init() {
		// name is the only generic query parameter, matched with LIKE; any other request parameter
		// is not turned into a filter by this list.
		String[] queryParams = new String[] { "name_LIKE" };
		super.setQueryParams(queryParams);
	}

	/**
	 * 快递单模板分页
	 * 
	 * @param request
	 * @param pageable
	 *            分页数据
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = Waybill.class, includes = { "id", "name",
					"logisticsCompany", "isEnable", "isDefault" }),
			@SerializeField(clazz = LogisticsCompany.class, includes = { "id",
					"cnName" }) })
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable)
			throws GlobalException {
		// A new map is built on each call, so the waybillType filter is reset per request rather
		// than added to whatever an earlier call left.
		Map<String, String[]> search = new HashMap<>();
		// The platform type constant is appended to "" because search values are string arrays,
		// and the Integer suffix in the key tells the filter how to read the value back.
		search.put("EQ_waybillType_Integer", new String[] { Waybill.WAY_BILL_TYPE_PLATFORM + "" });
		super.setSearchParams(search);
		// With no sort in the request, templates are listed by id ascending.
		return super.getPage(request, pageable, false);
	}

	/**
	 * 根据id获取快递单模板
	 * 
	 * @param id
	 *            要获取的快递单模板的id
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@MoreSerializeField({
			// Unlike page, this exposes the print layout: size, offsets, tplField and the
			// background image resource with its type. A field left off these lists is not sent to
			// the client.
			@SerializeField(clazz = Waybill.class, includes = { "id", "name",
					"waybillType", "width", "height", "isDefault",
					"upperOffset", "leftOffset", "isEnable", "tplField",
					"logisticsCompany", "bgImgResourceData" }),
			@SerializeField(clazz = LogisticsCompany.class, includes = { "id",
					"cnName" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id",
					"url", "resourceType" }) })
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}

	/**
	 * 保存快递单模板
	 * 
	 * @param waybill
	 *            构建好的快递单实例
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid Waybill waybill,
			BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// The service builds the response itself, so any result or error code comes from
		// saveWaybill, while update always answers with an empty ResponseInfo once no exception is
		// thrown.
		return service.saveWaybill(waybill);
	}

	/**
	 * 更新快递单模板
	 * 
	 * @param waybill
	 *            构建好的快递单实例
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid Waybill waybill,
			BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.updateWaybill(waybill);
		return new ResponseInfo();
	}

	/**
	 * 批量删除快递单模板
	 * 
	 * @param dels
	 *            快递单模板的ids
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels)
			throws GlobalException {
		// This handler has no BindingResult parameter, so a DeleteDto that fails @Valid is
		// rejected by Spring before the method body runs.
		return super.deleteBeatch(dels.getIds());
	}

	/**
	 * 启用快递单
	 * 
	 * @param dels
	 *            要启用的快递单模板id
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/enable", method = RequestMethod.POST)
	public ResponseInfo enable(@RequestBody @Valid DeleteDto dels,
			BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// enable and disable differ only in the service method they call.
		service.enable(dels.getIds());
		return new ResponseInfo();
	}

	/**
	 * 禁用快递单模板
	 * 
	 * @param dels
	 *            要禁用的快递单模板id
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/disable", method = RequestMethod.POST)
	public ResponseInfo disable(@RequestBody @Valid DeleteDto dels,
			BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.disable(dels.getIds());
		return new ResponseInfo();
	}
}
