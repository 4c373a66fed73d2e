/*
 * Store-side endpoints to save and batch-delete the values of product type attributes. Both
 * handlers resolve the caller's store from the request. Save stamps that store onto the DTO before
 * ProductTypeAttrValueService.saveInfo, while delete vets every requested value against it before
 * the base controller's deleteBeatch removes them. init registers the filterable query fields once
 * the bean is built.
 */
package com.cyvotra.controller.store.product;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductTypeAttr;
import com.cyvotra.product.domain.ProductTypeAttrValue;
import com.cyvotra.product.domain.dto.ProductTypeAttrValueDTO;
import com.cyvotra.product.service.ProductTypeAttrValueService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/typeattrvalue")
@RestController
public class ProductTypeAttrValueController extends BaseStoreController<ProductTypeAttrValue, Integer> {

	@Autowired
	private ProductTypeAttrValueService service;

	@PostConstruct
	public void init() {
		// Filter specs for the base controller's generic queries, on the attribute, the store and
		// attrType, all as equality matches.
		String[] queryParams = { "[attrId,attr.id]_EQ", "storeId_EQ", "attrType_EQ" };
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@MoreSerializeField({ @SerializeField(clazz = ProductTypeAttrValue.class, excludes = { "store", "attr",
			"createUser", "updateTime", "updateUser", "createTime" }) })
	public ResponseInfo save(@RequestBody @Valid ProductTypeAttrValueDTO valueDTO, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);

		Store store = SystemContextUtils.getStore(request);
		// The store id always comes from the request's store and never from the body.
		valueDTO.setStoreId(store.getId());
		return new ResponseInfo(service.saveInfo(valueDTO));
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		super.validateBindingResult(result);

		// 校验数据是否属于商家
		Store store = SystemContextUtils.getStore(request);
		Integer storeId = store.getId();

		// Only ids that resolve to stored records are checked.
		List<ProductTypeAttrValue> list = service.findAllById(Arrays.asList(dels.getIds()));
		for (ProductTypeAttrValue typeAttrValue : list) {
			// A value counts as foreign when its attrType equals the attribute PLATFORM constant
			// or its storeId differs from the caller's. One such value fails the whole batch
			// before anything is deleted.
			if (Objects.equals(ProductTypeAttr.PLATFORM, typeAttrValue.getAttrType())|| !Objects.equals(typeAttrValue.getStoreId(), storeId)) {
				return new ResponseInfo(StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode(),
						StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getDefaultMessage());
			}
		}

		return super.deleteBeatch(dels.getIds());
	}

}
