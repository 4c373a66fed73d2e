/*
 * Handles creating and batch-deleting product type attribute values under /typeattrvalue. Save
 * checks the bound DTO through the base controller, asks ProductTypeAttrValueService to store it,
 * and returns the stored value without its store and attribute references. Delete passes the ids
 * to the base controller's batch delete.
 */
package com.cyvotra.controller.platform.product;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.ProductTypeAttrValue;
import com.cyvotra.product.domain.dto.ProductTypeAttrValueDTO;
import com.cyvotra.product.service.ProductTypeAttrValueService;

import javax.annotation.PostConstruct;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/typeattrvalue")
@RestController
public class ProductTypeAttrValueController extends BaseController<ProductTypeAttrValue, Integer> {
	
	@Autowired
	private ProductTypeAttrValueService service;
	
	@PostConstruct
	public void init(){
		// The bracketed entry puts two field paths, attrId and attr.id, under a single EQ filter.
		// The other two entries filter by store and by attribute type.
		String[] queryParams = new String[]{"[attrId,attr.id]_EQ", "storeId_EQ", "attrType_EQ"};
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value="/save",method = RequestMethod.POST)
	@MoreSerializeField(
			@SerializeField(clazz=ProductTypeAttrValue.class, excludes = {"store", "attr"})
	)
	public ResponseInfo save(@RequestBody @Valid ProductTypeAttrValueDTO valueDTO, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
	    // The returned entity leaves out store and attr, so the response holds no nested store or
	    // parent attribute.
	    ProductTypeAttrValue typeAttrValue = service.saveInfo(valueDTO);
		return new ResponseInfo(typeAttrValue);
	}
	
	@RequestMapping(value="/delete",method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// The binding result is checked first, and only the id list is taken from the DTO.
		return super.deleteBeatch(dels.getIds());
	}
	
}
