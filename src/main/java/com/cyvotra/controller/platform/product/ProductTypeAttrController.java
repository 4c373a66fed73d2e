/*
 * Exposes HTTP endpoints under /producttypeattr for reading and editing product type attributes on
 * the platform side, handing each request to ProductTypeAttrService. The read endpoints fix the
 * owner kind to ProductTypeAttr.PLATFORM. The write endpoints first pass the Spring BindingResult
 * to the base controller's check and then call the service with the bound DTO. Each endpoint that
 * returns entities declares its own per-class field lists, so the same ProductTypeAttr,
 * ProductType and ProductTypeAttrValue objects take a different shape in each response. Batch
 * delete goes through the generic base controller path.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.ProductType;
import com.cyvotra.product.domain.ProductTypeAttr;
import com.cyvotra.product.domain.ProductTypeAttrValue;
import com.cyvotra.product.domain.dto.ProductTypeAttrDto;
import com.cyvotra.product.domain.dto.ProductTypeAttrSimpleDTO;
import com.cyvotra.product.service.ProductTypeAttrService;

import java.util.Map;

import javax.annotation.PostConstruct;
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

@RequestMapping("/producttypeattr")
@RestController
public class ProductTypeAttrController extends BaseController<ProductTypeAttr, Integer> {
	
	@Autowired
	private ProductTypeAttrService service;
	
	@PostConstruct
	public void init(){
		// Filter specs registered with the base controller, each pairing a field name with a match
		// suffix; the last one adds a Boolean type suffix for isSaleAttr. The page endpoint below
		// binds its own parameters instead and does not read these specs.
		String[] queryParams = new String[]{"name_LIKE", "valueType_EQ", "typeId_EQ", "attrType_EQ","isSaleAttr_EQ_Boolean"};
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value="/page",method = RequestMethod.GET)
	@MoreSerializeField({
		// Each attribute carries its type cut to id and name, and its values without any
		// back-reference to the attribute, so the response nests one level deep.
		@SerializeField(clazz = ProductTypeAttr.class, includes = {"id", "required", "isSaleAttr", "name", "valueType", "typeId", "storeId", "type", "attrValueList", "sortNum"}),
		@SerializeField(clazz = ProductType.class, includes = {"id", "name"}),
		@SerializeField(clazz = ProductTypeAttrValue.class, includes = {"id", "attrType", "attrValue", "attrCode", "storeId"})
	})
	public ResponseInfo page(String name,Integer valueType,Integer typeId,Boolean isSaleAttr,Short valueAttrType,
			@PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		// When the caller omits valueAttrType it defaults to PLATFORM. The owner argument on the
		// next line is PLATFORM whatever the request sends.
		valueAttrType = valueAttrType == null ? ProductTypeAttr.PLATFORM : valueAttrType;
		// name, valueType, typeId and isSaleAttr pass through unchanged, and the seventh argument
		// is always null. With no sort parameter, results are ordered by sortNum ascending.
		return new ResponseInfo(service.getPage(name,valueType,typeId,ProductTypeAttr.PLATFORM,isSaleAttr,valueAttrType,null, pageable));
	}
	
	@Override
	@RequestMapping(value="/get",method = RequestMethod.GET)
	@MoreSerializeField({
		// The attribute is returned with every field except store. Its values drop the
		// back-reference and the audit fields, and its type is cut to four fields.
		@SerializeField(clazz = ProductTypeAttr.class, excludes = {"store"}),
		@SerializeField(clazz = ProductType.class, includes = {"id", "name", "groupName", "custom"}),
		@SerializeField(clazz = ProductTypeAttrValue.class, excludes = {"attr", "store", "createUser", "updateTime", "updateUser", "createTime"})
	})
	public ResponseInfo get(@RequestParam Integer id) throws GlobalException {
		// The owner kind is fixed to PLATFORM. Because id is a required request parameter, Spring
		// rejects a request without it before the service is reached.
		return new ResponseInfo(service.getInfo(id, ProductTypeAttr.PLATFORM));
	}
	
	@RequestMapping(value="/save",method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid ProductTypeAttrDto typeAttrDto, BindingResult result) throws GlobalException {
		// The binding result goes to the base controller's check before the service call. The
		// response is an empty ResponseInfo, so the new attribute's id is not sent back.
		super.validateBindingResult(result);
	    service.save(typeAttrDto);
		return new ResponseInfo();
	}

	/**
	 * Unlike save, this endpoint and saleSave return the stored attribute, with its values cut to
	 * id, attrValue and attrCode.
	 */
	@RequestMapping(value = "/nSaleSave", method = RequestMethod.POST)
	@MoreSerializeField({
			@SerializeField(clazz = ProductTypeAttr.class, excludes = { "type", "store", "createUser", "updateTime", "updateUser", "createTime" }),
			@SerializeField(clazz = ProductTypeAttrValue.class, includes = { "id", "attrValue", "attrCode" }) })
	public ResponseInfo nSaleSave(@RequestBody @Valid ProductTypeAttrSimpleDTO simpleDTO, BindingResult result)
			throws GlobalException {
		super.validateBindingResult(result);
		// nSaleSave and saleSave take the same simple DTO and differ only in which service method
		// they call.
		ProductTypeAttr typeAttr = service.nSaleSave(simpleDTO);
		return new ResponseInfo(typeAttr);
	}

	@RequestMapping(value = "/saleSave", method = RequestMethod.POST)
	@MoreSerializeField({
			@SerializeField(clazz = ProductTypeAttr.class, excludes = { "type", "store", "createUser", "updateTime", "updateUser", "createTime" }),
			@SerializeField(clazz = ProductTypeAttrValue.class, includes = { "id", "attrValue", "attrCode" }) })
	public ResponseInfo saleSave(@RequestBody @Valid ProductTypeAttrSimpleDTO simpleDTO, BindingResult result)
			throws GlobalException {
		super.validateBindingResult(result);
		ProductTypeAttr typeAttr = service.saleSave(simpleDTO);
		return new ResponseInfo(typeAttr);
	}
	
	@RequestMapping(value="/update",method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid ProductTypeAttrDto typeAttrDto, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
	    service.update(typeAttrDto);
		return new ResponseInfo();
	}
	
	@RequestMapping(value="/delete",method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// Only the id list is taken from DeleteDto, and the response is built by the base
		// controller's batch delete rather than here.
		return super.deleteBeatch(dels.getIds());
	}
	
	@RequestMapping(value="/list",method = RequestMethod.GET)
	@MoreSerializeField(value = {
		@SerializeField(clazz = ProductTypeAttr.class, includes = {"id", "name", "attrGroupName","custom","attrValueList", "valueType", "attrType", "required"}),
		@SerializeField(clazz = ProductTypeAttrValue.class, includes = {"id", "attrValue","attrCode", "attrType"}),
		@SerializeField(clazz = ProductType.class, includes = {"id", "custom"})
	})
	public ResponseInfo list(@RequestParam Integer storeId,@RequestParam Integer productTypeId) throws GlobalException {
		// Both parameters are required. The service's map is returned as is, and the field lists
		// above apply to the entities nested inside it.
		Map<String,Object> resultData = service.findByParams(storeId,productTypeId);
		return new ResponseInfo(resultData);
	}
}
