/*
 * Manages the resources stored inside folders: a paged, filterable listing, a store lookup, batch
 * deletion, renaming and moving a single resource. init registers the filter expressions that the
 * base getPage applies to request parameters, and @PostConstruct runs it once after injection,
 * before page can use them. Rename and move load the stored entity first and copy one field from
 * the request onto it, so every other column keeps its persisted value.
 */
package com.cyvotra.controller.platform.resource;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.service.ResourcesSpaceDataService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.service.StoreService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 方法功能描述：文件夹对应的资源
 *
 *
 */
@RestController
@RequestMapping("/resourcespaceData")
public class ResourceSpaceDataController extends BaseController<ResourcesSpaceData, Integer>{

	/**
	 * Loads and updates single resources for the rename and move endpoints.
	 */
	@Autowired
	private ResourcesSpaceDataService service;
	/**
	 * Used only by pageStore to page through stores by name.
	 */
	@Autowired
	private StoreService storeService;
	
	@PostConstruct
	public void init() {
		// Each entry names a request parameter, an entity path and a comparison; in the bracketed
		// form the first name is the parameter and the second the field, so maxSize=500 limits
		// size to at most 500 and minSize sets the lower bound on the same field.
		String[] queryParams = new String[] {
			"[id,space.id]_EQ_Integer",
			"[storeId,store.id]_EQ_Integer",
			"alias_LIKE",
			"[maxSize,size]_LTE_Integer",
			"[minSize,size]_GTE_Integer",
			"[storeName,store.storeName]_LIKE_String",
			"ownerType_EQ",
			"resourceType_EQ"
		};
		super.setQueryParams(queryParams);
	}
	
	/**
	 * 
	 * 方法功能描述：查询店铺列表
	 *
	 *
	 */
	@SerializeField(clazz = Store.class,includes = {"id","storeName"})
	@GetMapping("/pageStore")
	public ResponseInfo pageStore(HttpServletRequest request,
			Pageable pageable
	) throws GlobalException{
		Map<String, String[]> params = new HashMap<String, String[]>(16);
		String storeName = request.getParameter("storeName");
		// storeName is matched with LIKE; an absent parameter leaves a single null element in the
		// array.
		params.put("LIKE_storeName_String", new String[] {storeName});
		return new ResponseInfo(storeService.getPage(params,pageable,false));
	}

	/**
	 * 方法功能描述：获取文件夹中数据
	 */
	@GetMapping("/page")
	@SerializeField(clazz = ResourcesSpaceData.class,excludes = {"store","space"})
	public ResponseInfo page(HttpServletRequest request,
			Pageable pageable
	) throws GlobalException {
		// The annotation above excludes the store and space associations from the JSON, so each
		// row carries only the resource's own fields.
		return  super.getPage(request, pageable, false);
	}
	
	/**
	 * 方法功能描述：批量删除
	 *
	 */
	@PostMapping(value = "/deletes")
	public ResponseInfo deletes(
			@RequestBody @Valid DeleteDto dels
	) throws GlobalException {
		// The body is validated but no BindingResult is declared, so Spring rejects an invalid
		// DeleteDto before this line runs.
		return super.physicalDelete(dels.getIds());
	}
	
	/**
	 * 
	 * 方法功能描述:修改文件名称
	 *
	 *
	 */
	@PostMapping("/update")
	public ResponseInfo update(
			@RequestBody ResourcesSpaceData data, 
			HttpServletRequest request, 
			HttpServletResponse reponse
	) throws GlobalException {
		// The entity is reloaded by id so that only alias changes; any other fields set in the
		// request body are ignored.
		ResourcesSpaceData entity = service.findById(data.getId());
		entity.setAlias(data.getAlias());
		service.update(entity);
		return new ResponseInfo(true);
	}
	
	/**
	 * 方法功能描述:修改文件所在文件夹
	 *
	 *
	 */
	@PostMapping(value = "/shift")
	public ResponseInfo shift(@RequestBody ResourcesSpaceData spaceData) throws GlobalException {
		// Only the space reference is copied onto the loaded entity, which moves the resource into
		// the folder given in the body.
		ResourcesSpaceData entity = service.findById(spaceData.getId());
		entity.setSpace(spaceData.getSpace());
		service.update(entity);
		return new ResponseInfo(true);
	}
	
}
