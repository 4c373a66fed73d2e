/*
 * Lets a store manage its own electronic waybill templates under /waybill: page and list them,
 * read one, save, update, delete, enable and disable. Each handler resolves the current store with
 * SystemContextUtils. The write endpoints run validateBindingResult first, then checkStore on the
 * target ids, and only then call the service or base class. Saved and updated beans are forced to
 * the store waybill type, and save also stamps the store id, so a request body cannot choose
 * another type or, on save, another store. The page endpoint fixes the type and store filters in
 * the base controller's search params before getPage reads them.
 */
package com.cyvotra.controller.store.trade;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.system.domain.Waybill;
import com.cyvotra.system.service.WaybillService;
import com.cyvotra.util.SystemContextUtils;

import java.util.HashMap;
import java.util.List;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * ClassName: WaybillController
 * (电子面单控制器-店铺)
 */
@RequestMapping("/waybill")
@RestController
public class WaybillController extends BaseStoreController<Waybill, Integer>{
	
	@Autowired
	private WaybillService service;

	/**
	 * 
	 * init:(初始化属性)
	 *
	 */
	@PostConstruct
	public void init() {
		// Only a LIKE filter on name is open to request-driven search.
		String[] queryParams = { "name_LIKE" };
		super.setQueryParams(queryParams);
	}

	/**
	 * 
	 * page:(分页)
	 *
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
		@SerializeField(clazz = Waybill.class, includes = {"id", "name", "logisticsCompany", "isEnable", "isDefault"}),
		@SerializeField(clazz = LogisticsCompany.class, includes = {"id", "cnName"})
	})
	public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable)
			throws GlobalException {
		
		// Both filters are built on the server, so the page holds only this store's store-type
		// templates.
		Map<String, String[]> search = new HashMap<String, String[]>();
		search.put("EQ_waybillType_Integer", new String[] { Waybill.WAY_BILL_TYPE_STORE + "" });
		// The store id comes from the request context, not a parameter; for example, store 12
		// gives EQ_storeId_String=["12"].
		search.put("EQ_storeId_String", new String[] { SystemContextUtils.getStore(request).getId() + "" });
		super.setSearchParams(search);
		// When the request has no sort, @PageableDefault applies ascending id order.
		return super.getPage(request, pageable, false);
	}
	
	/**
	 * 
	 * list:(查询店铺或者供货商电子面单列表)
	 *
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField({
		@SerializeField(clazz = Waybill.class, includes = {"id", "name", "waybillType", "width", "height", "isDefault", "upperOffset", "leftOffset",
			"isEnable", "tplField", "logisticsCompany", "bgImgResourceData"}),
		@SerializeField(clazz = LogisticsCompany.class, includes = {"id", "cnName"}),
		@SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "url", "resourceType"})
	})
	public ResponseInfo list(HttpServletRequest request, @PageableDefault(sort = "id", direction = Sort.Direction.ASC) 
	Paginable pageable, @RequestParam Integer waybillType) throws GlobalException {
		
		Store store = SystemContextUtils.getStore(request);
		// The second argument is the result of comparing the requested type with the store type
		// constant; it goes to service.list together with the raw type and the store id.
		List<Waybill> list = service.list(store.getId(), 
				waybillType == Waybill.WAY_BILL_TYPE_STORE, waybillType);
		return new ResponseInfo(list);
	}
	
	/**
	 * 
	 * get:(查询电子面单详情)
	 *
	 */
	@MoreSerializeField({
		@SerializeField(clazz = Waybill.class, includes = {"id", "name", "waybillType", "width", "height", "upperOffset", "leftOffset",
			"isEnable", "tplField", "storeId", "logisticsCompany", "bgImgResourceData", "isDefault"}),
		@SerializeField(clazz = LogisticsCompany.class, includes = {"id", "cnName"}),
		@SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "url", "resourceType"})
	})
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseInfo get(@RequestParam Integer id, HttpServletRequest request) 
			throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Ownership is checked before the base get loads the template.
		checkStore(id, store.getId());
		return super.get(id);
	}
	
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid Waybill bean, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		// Binding errors are checked before the store context is read or the bean is changed.
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// The store id and type from the body are overwritten, and the service's saveWaybill
		// builds the response.
		bean.setStoreId(store.getId());
		bean.setWaybillType(Waybill.WAY_BILL_TYPE_STORE);
		return service.saveWaybill(bean);
	}
	
	/**
	 * 
	 * update:(商家修改电子面单)
	 * 商家只能修改自己的电子面单
	 *
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid Waybill bean, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// Ownership of the bean's id is checked before the type is reset and the service updates
		// the template.
		checkStore(bean.getId(), store.getId());
		bean.setWaybillType(Waybill.WAY_BILL_TYPE_STORE);
		service.updateWaybill(bean);
		return new ResponseInfo();
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto bean, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// Every id in the batch is checked before the base deleteBeatch removes them.
		checkStore(bean.getIds(), store.getId());
		return super.deleteBeatch(bean.getIds());
	}
	
	/**
	 * 
	 * enable:(设置启用)
	 *
	 */
	@RequestMapping(value = "/enable", method = RequestMethod.POST)
	public ResponseInfo enable(@RequestBody @Valid DeleteDto bean, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// Same order as delete: validate, check ownership of every id, then the service enables
		// them.
		checkStore(bean.getIds(), store.getId());
		service.enable(bean.getIds());
		return new ResponseInfo();
	}
	
	/**
	 * 
	 * disable:(设置禁用)
	 *
	 */
	@RequestMapping(value = "/disable", method = RequestMethod.POST)
	public ResponseInfo disable(@RequestBody @Valid DeleteDto bean, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		
		super.validateBindingResult(result);
		Store store = SystemContextUtils.getStore(request);
		// Mirrors enable and ends in the service's disable.
		checkStore(bean.getIds(), store.getId());
		service.disable(bean.getIds());
		return new ResponseInfo();
	}
}
