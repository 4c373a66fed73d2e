/*
 * Manages the current store's product category tree under /storeproductcategory: list one level,
 * fetch, save, update, delete and build the whole tree. Every handler resolves the store through
 * SystemContextUtils, then either scopes queries by its id or calls checkStore before writing. The
 * list endpoint pushes store and parent filters into the base controller with setSearchParams and
 * then calls getList, so those two calls must stay in that order. The tree endpoint instead asks
 * the service for all of the store's categories and passes them to the inherited getChildTree.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreTreeController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreProductCategory;
import com.cyvotra.store.service.StoreProductCategoryService;
import com.cyvotra.util.SystemContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 功能：商铺商品分类
 */
@RequestMapping("/storeproductcategory")
@RestController
public class StoreProductCategoryController extends BaseStoreTreeController<StoreProductCategory,Integer> {


	@Autowired
	private StoreProductCategoryService storeProductCategoryService;
	
	@PostConstruct
	public void init(){
		// Only a category-name LIKE filter is open to request-driven search.
		String[] queryParams={"cateName_LIKE"};
		super.setQueryParams(queryParams);
	}

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@MoreSerializeField(
				@SerializeField( clazz=StoreProductCategory.class,includes={"id","cateName","sortNum","isShow","isTop","updateTime","nodeIds","isChild"})
			)
	public ResponseInfo page(HttpServletRequest request,Paginable paginable) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		Map<String, String[]> params = new HashMap<>(16);
		// The store id comes from the request context rather than a client parameter, so a caller
		// cannot list another store's categories.
		params.put("EQ_storeId_Integer",new String[]{store.getId().toString()});
		// 增加对上级分类的判断，查询上级分类的下子分类时用。
		if (StringUtils.isNotBlank(request.getParameter("parentId"))) {
			// With a parentId, the list returns that category's direct children; for example,
			// parentId=5 yields EQ_parentId_Integer=["5"].
			params.put("EQ_parentId_Integer", new String[] { request.getParameter("parentId") });
		} else {
			// Without a parentId, the filter switches to the NULL_ operator on parentId with no
			// value array, so the key alone carries the condition.
			params.put("NULL_parentId_Integer",null);
		}
		// getList reads the filters stored here, so they must be set first.
		super.setSearchParams(params);
		// Any sort sent in the request is replaced, and siblings come back in ascending sortNum.
		paginable.setSort(new Sort(Sort.Direction.ASC, new String[] {"sortNum"}));
		return super.getList(request, paginable, false);
	}
	
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField(
				@SerializeField( clazz=StoreProductCategory.class,includes={"id","cateName","parentId","isShow","isTop","title","keywords","description","nodeIds","isChild"})
			)
	public ResponseInfo get(Integer id) throws GlobalException {
		// Overridden only to widen the serialized fields with parentId and the title, keywords and
		// description fields.
		return super.get(id);
	}

	

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid StoreProductCategory storeProductCategory,BindingResult result,HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// Any storeId in the body is overwritten with the current store's id before the base save
		// validates and persists the category.
		storeProductCategory.setStoreId(store.getId());
		return super.save(storeProductCategory, result);
	}

	@Override
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid StoreProductCategory storeProductCategory,BindingResult result) throws GlobalException {
		// The overridden signature has no request parameter, so the request is fetched from the
		// thread-bound RequestContextHolder.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		// Ownership is checked before the base update touches anything.
		super.checkStore(storeProductCategory, SystemContextUtils.getStore(request).getId());
		return super.update(storeProductCategory, result);
	}
	
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels,HttpServletRequest request) throws GlobalException {
		// All ids are checked against the current store first; deletion then goes through the
		// service's deleteCategory rather than a base batch delete.
		super.checkStore(dels.getIds(),SystemContextUtils.getStore(request).getId());
		return storeProductCategoryService.deleteCategory(dels.getIds());
	}

	@RequestMapping(value = "/tree", method = RequestMethod.GET)
	public ResponseInfo findAll(HttpServletRequest request,Paginable paginable) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		Map<String, String[]> map = new HashMap<>(16);
		map.put("EQ_storeId_Integer",new String[]{store.getId().toString()});
		// No parent filter is set here, so one query fetches every category of the store at all
		// levels, paged by the incoming paginable.
		List<StoreProductCategory> cateList = storeProductCategoryService.getList(map, paginable, false);
		// The flat list is handed to the inherited tree builder together with the false flag and
		// the cateName field name.
		return new ResponseInfo(super.getChildTree(cateList,false,"cateName"));
	}
}
