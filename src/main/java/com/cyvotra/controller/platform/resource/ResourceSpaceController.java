/*
 * Serves the resource folder tree over HTTP. findAll filters folders by store and owner type and
 * nests them into a tree. savePlatform stores a new folder marked as platform-owned, update writes
 * changes to a folder, and delete removes folders by id. Each write endpoint hands its
 * BindingResult to the base validateBindingResult before it calls the service or base delete. The
 * JSON filters on findAll and savePlatform trim every folder to id, name, parentId and childs, so
 * nested children are serialized the same way.
 */
package com.cyvotra.controller.platform.resource;

import com.cyvotra.common.base.controller.BaseTreeController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpace;
import com.cyvotra.resource.service.ResourcesSpaceService;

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
 * 类功能描述：资源文件夹
 * 
 */

@RestController
@RequestMapping("/resourcespace")
public class ResourceSpaceController extends BaseTreeController<ResourcesSpace, Integer>{

	/**
	 * Service used for the filtered listing, for saving and for updating; deletion goes through
	 * the base class instead.
	 */
	@Autowired
	private ResourcesSpaceService service;
	
	/**
	 * 
	 * 方法功能描述：查询所有文件夹树层列表
	 *
	 *
	 */
	@GetMapping(value = "/findAll")
	@MoreSerializeField(
			@SerializeField(clazz = ResourcesSpace.class,includes = {"id","name","parentId","childs"})
			)
	public ResponseInfo findAll(HttpServletRequest request) {
		// Each key combines an operator, a field path and a value type, such as EQ on store.id as
		// Integer, and each value is a one-element array in the same shape a servlet parameter map
		// uses.
		Map<String, String[]> params = new HashMap<String, String[]>(16);
		// Both parameters are read raw, so if one is absent its array holds a single null element,
		// and how that filter behaves is left to getList.
		String storeId = request.getParameter("storeId");
		String ownerType = request.getParameter("ownerType");
		params.put("EQ_ownerType_Integer", new String[] { ownerType });
		params.put("EQ_store.id_Integer", new String[] { storeId });
		// The flat list comes back unnested; the null and true arguments are passed to getList
		// unchanged.
		List<ResourcesSpace> spaceList = service.getList(params, null, true);
		// The base getTree builds the nested childs structure from the flat list and is called
		// here with null as its second argument.
		List<ResourcesSpace> resultList = super.getTree(spaceList, null);
		// 返回结果
		return new ResponseInfo(resultList);
	}
	
	/**
	 * 
	 * 方法功能描述：保存平台文件夹
	 *
	 *
	 */
	@PostMapping(value="/savePlatform")
	@MoreSerializeField({
		@SerializeField(clazz = ResourcesSpace.class,includes = {"id","name","parentId","childs"})
	})
	public ResponseInfo savePlatform(
			@RequestBody @Valid ResourcesSpace info,
			BindingResult result
	) throws GlobalException {
		super.validateBindingResult(result);
		// Owner type is set after validation, overriding any value sent in the body, so this
		// endpoint can only create platform-owned folders.
		info.setOwnerType(ResourcesSpace.OWNER_TYPE_PLATFORM);
		// The saved entity is returned, filtered by the annotation above to id, name, parentId and
		// childs.
		return new ResponseInfo(service.save(info));
	}
	
	/**
	 * 方法功能描述：修改分类
	 *
	 *
	 */
	@Override
	@PostMapping(value = "/update")
	public ResponseInfo update(
			@RequestBody @Valid ResourcesSpace info, 
			BindingResult result
	) throws GlobalException {
		super.validateBindingResult(result);
		// Unlike savePlatform, ownerType is not reset here, so the body's value is passed to the
		// service as sent.
		service.update(info);
		return new ResponseInfo(true);
	}
	
	/**
	 * 
	 * 方法功能描述：删除分类
	 *
	 *
	 */
	@PostMapping(value = "/delete")
	public ResponseInfo delete(
			@RequestBody @Valid DeleteDto ids, 
			BindingResult result
	) throws GlobalException {
		super.validateBindingResult(result);
		// Rows are removed by id through the base physicalDelete; its return value is dropped and
		// a plain true is sent back.
		super.physicalDelete(ids.getIds());
		return new ResponseInfo(true);
	}
	
}
