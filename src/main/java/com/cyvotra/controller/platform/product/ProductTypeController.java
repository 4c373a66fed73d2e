/*
 * Serves the platform's product type endpoints under /productType. The reads (page, list and get)
 * go through the generic base controller and only add per-class field lists. The writes check the
 * bound ProductTypeDto, call ProductTypeService, and return an empty response. The group name
 * lookup is the only read that calls the service directly.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.domain.ProductType;
import com.cyvotra.product.domain.dto.ProductTypeDto;
import com.cyvotra.product.service.ProductTypeService;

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

@RestController
@RequestMapping("/productType")
public class ProductTypeController extends BaseController<ProductType, Integer>{
	
	@Autowired
	private ProductTypeService service;
	
	@PostConstruct
	public void init(){
		// name is the only field registered as a filter spec for this controller.
		String[] queryParams = new String[]{"name_LIKE"};
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value="/page",method = RequestMethod.GET)
	@MoreSerializeField(
		@SerializeField(clazz = ProductType.class, excludes = {"member", "brandList", "typeAttrList"})
	)
	public ResponseInfo page(HttpServletRequest request,@PageableDefault(sort = "id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		// With no sort parameter, the page is ordered by id ascending. Each type in it drops its
		// member, brand list and attribute list.
		return super.getPage(request, pageable, true);
	}
	
	@RequestMapping(value="/list",method = RequestMethod.GET)
    @MoreSerializeField({
    	// Each type in the list is cut to id, groupName and name, a smaller shape than the one
    	// page returns.
    	@SerializeField(clazz = ProductType.class, includes = {"id", "groupName", "name"})
    })
	public ResponseInfo list(HttpServletRequest request,Paginable paginable) throws GlobalException {
		return super.getList(request, paginable, true);
	}
	
	@Override
	@RequestMapping(value="/get",method = RequestMethod.GET)
	@MoreSerializeField( {
		@SerializeField(clazz = ProductType.class, excludes = {"member", "typeAttrList"}),
		@SerializeField(clazz = Brand.class, includes = {"id", "name"}),
	})
	public ResponseInfo get(Integer id) throws GlobalException {
		// Overrides the base get only to attach field lists: the type keeps its brand list, with
		// each brand cut to id and name, but drops member and typeAttrList. Unlike the attribute
		// controller, id is not marked as a required request parameter, so an absent id reaches
		// the base get as null.
		return super.get(id);
	}
	
	@RequestMapping(value="/save",method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid ProductTypeDto typeDto, BindingResult result) throws GlobalException {
		// Errors are checked before the service call, and nothing from the saved type is returned
		// to the caller.
		super.validateBindingResult(result);
	    service.save(typeDto);
		return new ResponseInfo();
	}
	
	@RequestMapping(value="/update",method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid ProductTypeDto typeDto, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
	    service.update(typeDto);
		return new ResponseInfo();
	}
	
	@RequestMapping(value="/delete",method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto ids, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// The DTO is named ids, but only its id list is used.
		return super.deleteBeatch(ids.getIds());
	}
	
	@RequestMapping(value="/getGroupName",method = RequestMethod.GET)
	public ResponseInfo getGroupName(@RequestParam("id") Integer typeId) throws GlobalException {
		// The request parameter id is bound to typeId, and the group name string is wrapped as the
		// response body.
		String groupName = service.findGroupNameById(typeId);
		return new ResponseInfo(groupName);
	}
}
