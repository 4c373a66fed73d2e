/*
 * REST endpoints under /resourcespaceData manage a store's resource files: paged listing, batch
 * delete, rename and moving a file to another space. init registers the query fields the base
 * controller accepts. page merges those request filters with fixed store owner type and store id
 * filters. Each write loads the saved record by id and checks it against the request's store
 * before anything changes. Rename and shift copy only one field (alias or space) from the body
 * onto the loaded record, so other fields in the body are ignored.
 */
package com.cyvotra.controller.store.resource;

import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.resource.domain.ResourcesSpace;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.service.ResourcesSpaceDataService;
import com.cyvotra.resource.service.ResourcesSpaceService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @description 商家空间控制器
 */
@RestController
@RequestMapping("/resourcespaceData")
public class ResourceSpaceDataController extends BaseController<ResourcesSpaceData, Integer> {

	/**
	 * Service for the space data records (the files themselves).
	 */
	@Autowired
	private ResourcesSpaceDataService service;

	/**
	 * Space service used only by shift, to load and check the destination space.
	 */
	@Autowired
	private ResourcesSpaceService spaceService;

    /**
     * 
     * @description 设置查询条件字段
     */
    @PostConstruct
    public void init() {
        //设置查询条件字段    [前端参数名, 后端字段名]
        String[] queryParams = { "[id,space.id]_EQ_Integer", "alias_LIKE", "[maxSize,size]_LTE_Integer",
                "[minSize,size]_GTE_Integer", "[storeName,store.storeName]_LIKE_String", "resourceType_EQ" };
        // Runs once after injection. maxSize and minSize both map to the back-end field size, one
        // with LTE and one with GTE, so sending both gives a size range; for example, minSize=10
        // and maxSize=100 keeps files whose size is from 10 to 100.
        super.setQueryParams(queryParams);
    }

	/**
	 * 
	 * @description 分页查询商户空间资源
	 * 
	 * @param request
	 * @param pageable 分页参数
	 * 
	 * @return 页面分页数据
	 * 
	 * @throws GlobalException
	 */
	@GetMapping("/page")
	// 设置过滤的javabean的某些字段
	@SerializeField(clazz = ResourcesSpaceData.class, excludes = { "store", "space" })
	public ResponseInfo page(HttpServletRequest request, Pageable pageable) throws GlobalException {
		// Request parameters are turned into filters according to the fields registered in init.
		Map<String, String[]> params = super.getCommonParams(request);
		String storeId = SystemContextUtils.getStore(request).getId() + "";
		// These puts run after the request map is built, so they replace any client value under
		// the same keys and keep the page limited to the current store.
		params.put("EQ_ownerType_Integer", new String[] { ResourcesSpace.OWNER_TYPE_STORE + "" });
		params.put("EQ_store.id_Integer", new String[] { storeId });
		return new ResponseInfo(service.getPage(params, pageable, false));
	}

	/**
	 * 
	 * @description 删除请求后台文件
	 * 
	 * @param dels
	 * 
	 * @param request
	 * 
	 * @return
	 * 
	 * @throws GlobalException
	 */
	@PostMapping(value = "/deletes")
	public ResponseInfo deletes(@RequestBody @Valid DeleteDto dels, HttpServletRequest request) throws GlobalException {
		// Each id is looked up and checked before deleting. An id with no record sends null to
		// checkStore, and a throw stops the loop before physicalDelete.
		for (Integer id : dels.getIds()) {
			checkStore(service.findById(id), request);
		}
		// The inherited physicalDelete builds the response, which is returned as it is.
		return super.physicalDelete(dels.getIds());
	}

	/**
	 * 
	 * @description 资源重命名
	 * 
	 * @param data 空间资源数据
	 * 
	 * @param request
	 * 
	 * @return
	 * 
	 * @throws GlobalException
	 */
	@PostMapping(value = "/update")
	public ResponseInfo update(@RequestBody ResourcesSpaceData data, HttpServletRequest request) throws GlobalException {
		// The record is loaded from storage, so only its stored owner is checked and only alias is
		// copied from the body.
		ResourcesSpaceData entity = service.findById(data.getId());
		checkStore(entity, request);
		entity.setAlias(data.getAlias());
		service.update(entity);
		return new ResponseInfo(true);
	}

	/**
	 * 
	 * @description 修改空间资源所属分类
	 * 
	 * @param spaceData 空间资源数据
	 * 
	 * @param request
	 * 
	 * @return
	 * 
	 * @throws GlobalException
	 */
	@PostMapping(value = "/shift")
	public ResponseInfo shift(@RequestBody ResourcesSpaceData spaceData, HttpServletRequest request) throws GlobalException {
		ResourcesSpaceData entity = service.findById(spaceData.getId());
		checkStore(entity, request);
		// The target space is checked only when the body has one. A space with a null id sends
		// null to checkStore instead of calling findById.
		if (spaceData.getSpace() != null) {
			checkStore(spaceData.getSpace().getId() == null ? null : spaceService.findById(spaceData.getSpace().getId()), request);
		}
		// When the body has no space, this sets the record's space to null and removes it from any
		// space.
		entity.setSpace(spaceData.getSpace());
		service.update(entity);
		return new ResponseInfo(true);
	}

	/** 记录不存在或不属于当前店铺时报跨店铺错误 */
	private void checkStore(Object saved, HttpServletRequest request) throws GlobalException {
		// Every check in this controller goes through here, comparing the loaded record with the
		// store id from the request.
		BaseStoreController.checkSaved(saved, SystemContextUtils.getStore(request).getId());
	}
}
