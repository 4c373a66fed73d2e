/*
 * Store-side HTTP endpoints for product type attributes: two save routes, a batch delete and a
 * per-type list. Each handler resolves the caller's store from the request through
 * SystemContextUtils. It then either stamps that store's id onto the incoming DTO or uses it to
 * filter or vet records, so the store id is not read from the client body. Saves and the list go
 * to ProductTypeAttrService, while delete runs an ownership check before handing the ids to the
 * base controller's deleteBeatch.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductType;
import com.cyvotra.product.domain.ProductTypeAttr;
import com.cyvotra.product.domain.ProductTypeAttrValue;
import com.cyvotra.product.domain.dto.ProductTypeAttrSimpleDTO;
import com.cyvotra.product.service.ProductTypeAttrService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/producttypeattr")
@RestController
public class ProductTypeAttrController extends BaseStoreController<ProductTypeAttr, Integer> {

	@Autowired
	private ProductTypeAttrService service;

	/**
	 * 非预售保存属性
	 * 
	 * @param simpleDTO
	 * @param result
	 * @param request
	 */
	@RequestMapping(value = "/nSaleSave", method = RequestMethod.POST)
	@MoreSerializeField({
			// The response filter drops the type and store links and the audit fields from
			// attributes, and limits each nested value to its id, attrValue and attrCode.
			@SerializeField(clazz = ProductTypeAttr.class, excludes = { "type", "store", "createUser", "updateTime",
					"updateUser", "createTime" }),
			@SerializeField(clazz = ProductTypeAttrValue.class, includes = { "id", "attrValue", "attrCode" }) })
	public ResponseInfo nSaleSave(@RequestBody @Valid ProductTypeAttrSimpleDTO simpleDTO, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		// Binding and @Valid errors go to the base check first, ahead of any store lookup or save.
		super.validateBindingResult(result);

		Store store = SystemContextUtils.getStore(request);
		// Overwrites any storeId the client sent with the caller's store, so the save always lands
		// in the requesting store.
		simpleDTO.setStoreId(store.getId());
		return new ResponseInfo(service.nSaleSave(simpleDTO));
	}

	/**
	 * 预售保存属性
	 * 
	 * @param simpleDTO
	 * @param result
	 * @param request
	 */
	@RequestMapping(value = "/saleSave", method = RequestMethod.POST)
	@MoreSerializeField({
			@SerializeField(clazz = ProductTypeAttr.class, excludes = { "type", "store", "createUser", "updateTime",
					"updateUser", "createTime" }),
			@SerializeField(clazz = ProductTypeAttrValue.class, includes = { "id", "attrValue", "attrCode" }) })
	public ResponseInfo saleSave(@RequestBody @Valid ProductTypeAttrSimpleDTO simpleDTO, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);

		Store store = SystemContextUtils.getStore(request);
		simpleDTO.setStoreId(store.getId());
		// Same flow as nSaleSave; only the service method called differs.
		return new ResponseInfo(service.saleSave(simpleDTO));
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		super.validateBindingResult(result);

		// 校验数据是否属于商家
		Store store = SystemContextUtils.getStore(request);
		Integer storeId = store.getId();


		// Ids with no stored record are absent from the list, so they are not checked.
		List<ProductTypeAttr> list = service.findAllById(Arrays.asList(dels.getIds()));
        for (ProductTypeAttr typeAttr : list) {
        	// Rejects the whole batch at the first attribute that is platform-typed or belongs to
        	// another store. For example, ids [3, 7] where record 7 has storeId 5 and the caller
        	// is store 2 return the cross-store error, and nothing is deleted.
        	if(Objects.equals(ProductTypeAttr.PLATFORM,typeAttr.getAttrType())||!Objects.equals(typeAttr.getStoreId(),storeId)){
				return new ResponseInfo(StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode(), StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getDefaultMessage());
			}
		}
		

		// Only reached when every found attribute passed the check above.
		return super.deleteBeatch(dels.getIds());
	}

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = ProductTypeAttr.class, includes = { "id", "name", "attrGroupName", "custom",
					"attrValueList", "valueType", "attrType", "custom", "type", "required" }),
			@SerializeField(clazz = ProductTypeAttrValue.class, includes = { "id", "attrValue", "attrCode", "attrType" }),
			@SerializeField(clazz = ProductType.class, includes = { "id", "custom" }) })
	public ResponseInfo list(@RequestParam Integer productTypeId, HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Results are scoped by both the caller's store and the requested product type. The filter
		// above also lets through the type's id and custom flag and each value's attrType.
		return new ResponseInfo(service.findByParams(store.getId(), productTypeId));
	}

}
