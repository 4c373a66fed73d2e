/*
 * Serves platform management of store levels under /storeLevel: paging, fetching, creating,
 * updating, reordering, deleting and assigning menus. Save and update first turn the posted iconId
 * into a ResourcesSpaceData entity and attach it to the level, then defer to BaseController. Menu
 * reads and writes go to StoreLevelService. The get response excludes menus, and the /menus
 * endpoint returns only the menus, as id and menuName.
 */
package com.cyvotra.controller.platform.store;

import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.resource.service.ResourcesSpaceDataService;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.service.StoreLevelService;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value={"/storeLevel"})
@RestController
public class StoreLevelController extends BaseController<StoreLevel,Integer> {
	
	@Autowired
	private StoreLevelService storeLevelService;
	@Autowired
	private ResourcesSpaceDataService resourcesSpaceDataService;
	
	@PostConstruct
	public void init(){
		String[] queryParams = {"levelName_LIKE"};
		super.setQueryParams(queryParams);
	}
	
	@RequestMapping(value = "/page",method = RequestMethod.GET)
	@MoreSerializeField({
			// Lists the level's fields as they stand, including "moeny", with the icon reduced to
			// its id and url.
			@SerializeField(clazz = StoreLevel.class, includes = {"id","levelType","levelName","sortNum","uploadMaxNum","releaseMaxNum","exp","moeny","resourcesSpaceData"}),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = {"id","url"})
	})
	public ResponseInfo page(HttpServletRequest request, @PageableDefault(sort="sortNum", direction=Sort.Direction.ASC) Pageable pageable)
			throws GlobalException {
		// Sorted by sortNum ascending by default, the same order /sort maintains.
		return super.getPage(request, pageable,true);
	}
	
	@RequestMapping(value = "/menus",method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = StoreLevel.class, includes = "menus"),
			@SerializeField(clazz = CoreMenu.class, includes = {"id","menuName"}),
	})
	public ResponseInfo getMenus(Integer id) throws GlobalException {
		// Serialization keeps only the level's menus, each as id and menuName.
		return storeLevelService.menus(id);
	}

	@Override
	@RequestMapping(value = "/get",method = RequestMethod.GET)
	@MoreSerializeField({
			@SerializeField(clazz = StoreLevel.class, excludes = { "createTime", "updateTime", "createUser",
					"updateUser", "hasDeleted", "menus" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = {"id","url"})})
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}
	
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid StoreLevel storeLevel, BindingResult result) throws GlobalException{
		// Every level created here is typed LEVEL_TYPE_NORMAL, whatever the body says.
		storeLevel.setLevelType(StoreLevel.LEVEL_TYPE_NORMAL);
		// The icon is resolved by iconId before saving, so the stored level references the
		// ResourcesSpaceData entity found for that id.
		ResourcesSpaceData resource = resourcesSpaceDataService.findById(storeLevel.getIconId());
		storeLevel.setResourcesSpaceData(resource);
		return super.save(storeLevel, result);
	}
	
	@Override
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid StoreLevel storeLevel, BindingResult result) throws GlobalException {
		// Unlike save, update keeps the levelType sent in the body and only refreshes the icon
		// reference.
		ResourcesSpaceData resource = resourcesSpaceDataService.findById(storeLevel.getIconId());
		storeLevel.setResourcesSpaceData(resource);
		return super.update(storeLevel, result);
	}
	
	@Override
	@RequestMapping(value = "/sort", method = RequestMethod.POST)
	public ResponseInfo sort(@RequestBody @Valid SortDto sorts, BindingResult result) throws GlobalException{
		// Overridden only to bind the POST mapping and body validation; the reordering itself
		// happens in the base class.
		return super.sort(sorts, result);
	}
	
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException{
		// All ids are removed through one deleteBeatch call, and its ResponseInfo is returned as
		// is.
		return super.deleteBeatch(dels.getIds());
	}
	
	@RequestMapping(value = "/saveMenu", method = RequestMethod.POST)
	public ResponseInfo saveMenu(@RequestBody Map<String,Object> param) throws GlobalException {
		// The raw map is passed to the service, which reads the level and menu keys from it.
		return storeLevelService.saveMenu(param);
	}
}
