/*
 * Serves the HTTP endpoints under /storeUserrole for a store's user roles: paging and listing
 * roles, reading, creating, updating and deleting them, listing or removing a role's users, and
 * building the menu tree a role can be given. The store always comes from the current request
 * through SystemContextUtils. Every endpoint that names an existing role first passes its id with
 * that store id to checkStore from BaseStoreController. The menu tree comes from the store's
 * StoreLevel and is turned into nested JSON by getMenuTree.
 */
package com.cyvotra.controller.store.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.domain.StoreUserRole;
import com.cyvotra.store.service.StoreLevelService;
import com.cyvotra.store.service.StroeUserRoleService;
import com.cyvotra.util.SystemContextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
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
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 角色管理
 * 
 */
@RequestMapping("/storeUserrole")
@RestController
public class StroeUserRoleController extends BaseStoreController<StoreUserRole, Integer> {

	@Autowired
	private StroeUserRoleService stroeUserRoleService;
	@Autowired
	private StoreLevelService storeLevelService;
	
	/**
	 * Runs once after injection and gives the base class an empty array of query parameter names
	 * before any request is served.
	 */
	@PostConstruct
	public void init() {
		String[] queryParams = new String[]{};
		super.setQueryParams(queryParams);
	}

	/**
	 * Pages roles through the base getPage, sorted by id ascending unless the request sets a sort.
	 * Only the listed role fields and each attached user's username are serialized.
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
		@SerializeField(clazz = StoreUserRole.class, includes = { "id","roleName","createTime","storeUsers"}),
		@SerializeField(clazz = StoreUser.class, includes = { "username"})})
	public ResponseInfo page(HttpServletRequest request,@PageableDefault(sort="id", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		return super.getPage(request, pageable,false);
	}
	
	/**
	 * Like page, but returns a plain list through getList and serializes remark instead of the
	 * attached users.
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	@SerializeField(clazz = StoreUserRole.class, includes = { "id","roleName","remark","createTime"})
	public ResponseInfo list(HttpServletRequest request, HttpServletResponse response, Paginable paginable) throws GlobalException {
		return super.getList(request, paginable,false);
	}
	
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({
		@SerializeField(clazz = StoreUserRole.class, includes = { "id","roleName","remark","menus"}),
		@SerializeField(clazz = CoreMenu.class, includes = { "id","menuName"})})
	public ResponseInfo get(HttpServletRequest request,Integer id) throws GlobalException {
		// The store check runs before getRole loads the role; of the role's menus only id and
		// menuName are serialized.
		super.checkStore(id, SystemContextUtils.getStore(request).getId());
		return stroeUserRoleService.getRole(id);
	}
	
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid StoreUserRole stroeUserRole,BindingResult result,HttpServletRequest request) throws GlobalException {	
		super.validateBindingResult(result);
		// The store id is always set from the request, replacing any storeId sent in the body.
		stroeUserRole.setStoreId(SystemContextUtils.getStore(request).getId());
		return stroeUserRoleService.saveStoreUserRole(stroeUserRole);
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(HttpServletRequest request,@RequestBody @Valid StoreUserRole stroeUserRole,BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// Only the id from the body is checked against the store; the rest of the body goes to
		// updateStoreUserRole as sent.
		super.checkStore(stroeUserRole.getId(), SystemContextUtils.getStore(request).getId());
		return stroeUserRoleService.updateStoreUserRole(stroeUserRole);
	}
	
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		List<StoreUserRole> roles=stroeUserRoleService.findAllById(Arrays.asList(dels.getIds()));
		Integer storeId = currentStoreId();
		// Every role is checked in this first loop before the second loop changes any of them.
		for(StoreUserRole role:roles){
			super.checkStore(role.getId(), storeId);
		}
		for(StoreUserRole role:roles){
			// Each role's user and menu links are set to null and saved with update before delete
			// removes the role itself.
			role.setStoreUsers(null);
			role.setMenus(null);
			stroeUserRoleService.update(role);
			stroeUserRoleService.delete(role);
		}
		return new ResponseInfo();
	}
	
	@RequestMapping(value = "/getUser", method = RequestMethod.GET)
	@MoreSerializeField({
		// Only the role's storeUsers are serialized, each with id, username, mobile, email and
		// enabled.
		@SerializeField(clazz = StoreUserRole.class, includes = { "storeUsers"}),
		@SerializeField(clazz = StoreUser.class, includes = { "id","username","mobile","email","enabled"})})
	public ResponseInfo getUser(Integer id) throws GlobalException {
		super.checkStore(id, currentStoreId());
		return super.get(id);
	}

	/**
	 * Gets the request that Spring binds to the current thread, so endpoints without a
	 * HttpServletRequest parameter can still find the store. This only works on a thread that is
	 * serving a request.
	 */
	private Integer currentStoreId() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		return SystemContextUtils.getStore(request).getId();
	}
	
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	public ResponseInfo remove(@RequestBody Map<String,Object> map) throws GlobalException {
		// roleId may arrive as a number or as a string because it goes through toString and
		// Integer.valueOf. A missing roleId throws a NullPointerException. The whole map, not just
		// roleId, is then passed to removeStoreUser.
		super.checkStore(Integer.valueOf(map.get("roleId").toString()), currentStoreId());
		return stroeUserRoleService.removeStoreUser(map);
	}
	
	
	@RequestMapping(value = "/tree",method = RequestMethod.GET)
	public ResponseInfo tree(HttpServletRequest request,HttpServletResponse response) throws GlobalException{
		Store store=SystemContextUtils.getStore(request);
		//根据店铺等级获取可用菜单
		Integer gradeId=store.getLevelId();
		StoreLevel level=storeLevelService.findById(gradeId);
		List<CoreMenu> menus=level.getMenus();
		// A null pid starts the tree at the menus that have no parent.
		return new ResponseInfo(getMenuTree(menus, null));
	}
	
	/**
	 * Collects the menus whose parent is pid by scanning the whole list, and recurses on each
	 * match, so every node costs a full pass. A menu with a non-null parentId that matches no
	 * listed menu never appears. Example: menu 1 has no parent and menus 2 and 3 have parent 1,
	 * which gives [{id 1, childs [{id 2}, {id 3}]}].
	 */
	public JSONArray getMenuTree(List<CoreMenu> lists,Integer pid)throws GlobalException {
		JSONArray arrys = new JSONArray();
		if(lists==null){
			return arrys;
		}
		for (CoreMenu t : lists) {
			JSONObject jsonObject = new JSONObject();
			// The == test matches the root level, where parentId and pid are both null. The second
			// test compares values, because == on two Integer objects compares references.
			if ((t.getParentId() == pid) || (t.getParentId()!=null && pid!=null && t.getParentId().intValue() == pid.intValue())) {
				jsonObject.put("id", t.getId());
				jsonObject.put("name", t.getMenuName());
				jsonObject.put("parentId", t.getParentId());
				// isAuth is true only for menu type 2; a null menuType throws here.
				jsonObject.put("isAuth", t.getMenuType().shortValue()==2?true:false);
				JSONArray childs=getMenuTree(lists, t.getId());
				// Leaf menus get no childs key at all, rather than an empty array.
				if(childs.size()>0){
					jsonObject.put("childs", childs);
				}
				arrys.add(jsonObject);
			}
		}
		return arrys;
	}
}
