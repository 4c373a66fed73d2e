/*
 * REST endpoints under /resourcespace let the current store list, create, update and delete its
 * own resource spaces, returned as a tree. Each handler reads the store from the request through
 * SystemContextUtils and does not take it from the body. Listing filters spaces by store owner
 * type and store id, then nests the flat list with the inherited getTree. Save and update
 * overwrite the storeId and ownerType sent by the client. Update and delete first pass each
 * targeted id through checkStore, so ownership is checked against the stored record before the
 * service changes anything.
 */
package com.cyvotra.controller.store.resource;

import com.cyvotra.common.base.controller.BaseTreeController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.resource.domain.ResourcesSpace;
import com.cyvotra.resource.service.ResourcesSpaceService;
import com.cyvotra.util.SystemContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @description 商户空间信息
 */
@RestController
@RequestMapping("/resourcespace")
public class ResourceSpaceController extends BaseTreeController<ResourcesSpace, Integer> {

	/**
	 * Service that reads and writes ResourcesSpace records; each handler below goes through it or
	 * through the inherited base methods.
	 */
	@Autowired
	private ResourcesSpaceService service;

	/**
	 * 
	 * @description 商户空间信息
	 * 
	 * @param request
	 * 
	 * @return
	 */
	@GetMapping(value = "/findAll")
	@MoreSerializeField({ @SerializeField(clazz = ResourcesSpace.class, includes = { "id", "name", "parentId", "childs" }) })
	public ResponseInfo findAll(HttpServletRequest request) {
		// Filter map handed to service.getList; each value is a String array, so numbers are
		// turned into text before they are added.
		Map<String, String[]> params = new HashMap<String, String[]>(16);
		// The store id comes from the request context, never from a query parameter, so the list
		// is always limited to the caller's own store.
		String storeId = SystemContextUtils.getStore(request).getId() + "";
		params.put("EQ_ownerType_Integer", new String[] { ResourcesSpace.OWNER_TYPE_STORE + "" });
		params.put("EQ_store.id_Integer", new String[] { storeId });
		List<ResourcesSpace> spaceList = service.getList(params, null, false);
		// The flat list becomes nested nodes through the inherited getTree; the annotation above
		// limits each node to id, name, parentId and childs.
		return new ResponseInfo(super.getTree(spaceList, null));
	}

	
	/**
	 * 
	 * @description 添加二级分类信息
	 * 
	 * @param space 二级空间实体
	 * 
	 * @param result 页面校验是否有异常
	 * 
	 * @param request 请求对象
	 * 
	 * @return 保存结果
	 * 
	 * @throws GlobalException
	 */
	@PostMapping(value = "/saveStore")
	@MoreSerializeField({ @SerializeField(clazz = ResourcesSpace.class, includes = { "id", "name", "parentId", "childs" }) })
	public ResponseInfo saveStore(@RequestBody @Valid ResourcesSpace space, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		// Any bean validation errors from @Valid go to validateBindingResult before the store is
		// looked up or anything is saved.
		super.validateBindingResult(result);
		// Overwriting storeId and ownerType means a body that names another store or owner type is
		// still saved under the current store.
		space.setStoreId(SystemContextUtils.getStore(request).getId());
		space.setOwnerType(ResourcesSpace.OWNER_TYPE_STORE);
		return new ResponseInfo(service.save(space));
	}

	/**
	 * 
	 * @description 更新资源空间一级和二级分类信息
	 * 
	 * @param space 资源空间实体
	 * 
	 * @param result 页面校验异常
	 * 
	 * @param request 请求对象
	 * 
	 * @return 是否成功
	 * 
	 * @throws GlobalException
	 */
	@PostMapping(value = "/update")
	public ResponseInfo update(@RequestBody @Valid ResourcesSpace space, BindingResult result,
			HttpServletRequest request) throws GlobalException {
		super.validateBindingResult(result);
		// The check loads the saved record by the body's id, so a body that claims to belong to
		// this store cannot hide a record that belongs to another store.
		checkStore(space.getId(), request);
		space.setStoreId(SystemContextUtils.getStore(request).getId());
		space.setOwnerType(ResourcesSpace.OWNER_TYPE_STORE);
		service.update(space);
		// The response is always true once update returns; a failure can only show up as an
		// exception.
		return new ResponseInfo(true);
	}

	/**
	 * 
	 * @description 删除商户二级空间信息
	 * 
	 * @param ids 二级信息id
	 * 
	 * @param result 页面校验异常
	 * 
	 * @param request 请求对象
	 * 
	 * @return 是否成功
	 * 
	 * @throws GlobalException
	 */
	@PostMapping(value = "/delete")
	public ResponseInfo delete(@RequestBody @Valid DeleteDto ids, BindingResult result, HttpServletRequest request)
			throws GlobalException {
		super.validateBindingResult(result);
		// Every id is checked before physicalDelete runs, so if checkStore throws for any id, no
		// record in the batch is deleted.
		for (Integer id : ids.getIds()) {
			checkStore(id, request);
		}
		super.physicalDelete(ids.getIds());
		return new ResponseInfo(true);
	}

	/** 空间不存在或不属于当前店铺时报跨店铺错误 */
	private void checkStore(Integer id, HttpServletRequest request) throws GlobalException {
		// A null id skips findById and sends null to checkSaved, so findById is never called with
		// null.
		BaseStoreController.checkSaved(id == null ? null : service.findById(id), SystemContextUtils.getStore(request).getId());
	}

}
