/*
 * Exposes store-side endpoints under /brand for a store to list, view, create, edit, delete,
 * commit and quit its brand applications. Each handler that receives an existing id or brand first
 * passes it, with the current store's id, to checkStore. Create instead stamps the brand with the
 * requesting store's id. Create and update both turn the logo id into a ResourcesSpaceData through
 * resourcesSpaceDataService and attach it before handing persistence to the base controller.
 * Commit and quit go to BrandService.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.service.BrandService;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.service.ResourcesSpaceDataService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.util.SystemContextUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 入驻申请品牌维护
 */
@RestController
@RequestMapping("/brand")
public class BrandApplyController extends BaseStoreController<Brand, Integer> {

	/**
	 * Supplies the store-filtered paging query and the commit and quit transitions.
	 */
	@Autowired
	private BrandService brandService;
	/**
	 * Used by save and update to turn the logo id on the incoming Brand into the resource object
	 * stored with it.
	 */
	@Autowired
	private ResourcesSpaceDataService resourcesSpaceDataService;

	/**
	 * Results come newest first by createTime unless the client sends its own sort. Status and
	 * name are optional and reach the query as null when absent.
	 */
	@GetMapping("/page")
	@MoreSerializeField(value = {
			@SerializeField(clazz = Brand.class, includes = {"id","name","initials","resourcesSpaceData","status","remark" }),
			@SerializeField(clazz = ResourcesSpaceData.class, excludes = {"space","store","createTime","updateTime","storeId","updateUser","createUser","memberId","member"})}
	)
	public ResponseInfo getPage(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(name = "status", required = false) Short status,
			@RequestParam(name = "name", required = false) String name,
			@PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable)
			throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// The store id comes from the request, not from a client parameter.
		Integer storeId = store.getId();
		Integer queryType = 2; //1平台 2商户自己
		return new ResponseInfo(brandService.pageByStoreQueryDsl(pageable,queryType,name,status,storeId));
	}
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField(value = {
			@SerializeField(clazz = Brand.class, includes = {"id","name","enName","initials","sortNum","url","profile","resourcesSpaceData" }),
			@SerializeField(clazz = ResourcesSpaceData.class, excludes = {"space","store","createTime","updateTime","storeId","updateUser","createUser","memberId","member"})
	}
	)
	public ResponseInfo get(Integer id)
			throws GlobalException {
		// The store check runs on the id before the base get loads the brand, so the lookup
		// happens only after checkStore returns.
		super.checkStore(id, currentStore().getId());
		return super.get(id);
	}
	@PostMapping("/save")
	public ResponseInfo save(HttpServletRequest request,@RequestBody @Valid Brand brand, BindingResult result)
			throws GlobalException {
		// Show flag, owner store and status are all set on the server side, overwriting whatever
		// the request body carried for them.
		brand.setShow(true);
		Store store = SystemContextUtils.getStore(request);
		brand.setStoreId(store.getId());
		brand.setStatus((short)2);
		// Whatever findById returns for the logo id is attached without a check.
		ResourcesSpaceData resourcesSpaceData = resourcesSpaceDataService.findById(brand.getLogo());
		brand.setResourcesSpaceData(resourcesSpaceData);
		// The BindingResult is handed to the base save unchecked here, whereas deleteIds validates
		// its own before doing anything.
		return super.save(brand, result);
	}

	@PostMapping("/delete")
	public ResponseInfo deleteIds(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		// Validation errors are handled before the store check, so a malformed DeleteDto reaches
		// neither checkStore nor the batch delete.
		super.validateBindingResult(result);
		super.checkStore(dels.getIds(), currentStore().getId());
		return super.deleteBeatch(dels.getIds());
	}
	@Override
	@PostMapping("/update")
	public ResponseInfo update(@RequestBody @Valid Brand brand, BindingResult result)
			throws GlobalException {
		// Unlike save, update does not reset storeId or status. It relies on checkStore receiving
		// the whole brand object together with the current store's id.
		super.checkStore(brand, currentStore().getId());
		ResourcesSpaceData resourcesSpaceData = resourcesSpaceDataService.findById(brand.getLogo());
		brand.setResourcesSpaceData(resourcesSpaceData);
		return super.update(brand, result);
	}
	@GetMapping("/commit")
	public ResponseInfo commit(Integer id) throws GlobalException{
		super.checkStore(id, currentStore().getId());
		// Commit and quit both run the same store check on the id before delegating the state
		// change to BrandService.
		return brandService.commit(id);
	}
	@GetMapping("/quit")
	public ResponseInfo quit(Integer id) throws GlobalException{
		super.checkStore(id, currentStore().getId());
		return brandService.quit(id);
	}

	/**
	 * Resolves the store from the request bound to the current thread, for handlers that take no
	 * HttpServletRequest parameter. RequestContextHolder.currentRequestAttributes throws
	 * IllegalStateException when no request is bound.
	 */
	private Store currentStore() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		return SystemContextUtils.getStore(request);
	}
}
