/*
 * Exposes the /storeSet endpoints for the store that owns the current request. Each handler except
 * the level list resolves the Store with SystemContextUtils.getStore(request), passes the store or
 * its id to StoreSetService, and returns that service's ResponseInfo unchanged. The level list
 * instead reads every level from StoreLevelService and builds experience bands in this controller.
 * The @MoreSerializeField annotations list, per entity class, which fields may appear in the
 * serialized response.
 */
package com.cyvotra.controller.store.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.controller.store.base.BaseStoreController;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.domain.StoreSet;
import com.cyvotra.store.domain.dto.StoreSetDto;
import com.cyvotra.store.service.StoreLevelService;
import com.cyvotra.store.service.StoreSetService;
import com.cyvotra.util.SystemContextUtils;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @ClassName: StoreSetController 
 * @Description: 商店设置
 **/
@RestController
@RequestMapping("/storeSet")
public class StoreSetController extends BaseStoreController<StoreSet, Integer>{

	/**
	 * Handles settings persistence, the check for existing settings, and the to-do hints.
	 * levelService is used only to read the level definitions.
	 */
	@Autowired
	private StoreSetService setService;
	@Autowired
	private StoreLevelService levelService;
	
	/**
	 * 
	 *  方法名： updateStoreSet
	 *  描述：修改店铺设置
	 *  参数：@param StoreSetDto storeSetDto
	 *  参数：@throws GlobalException
	 *	返回类型：ResponseInfo
	 */
	@RequestMapping(value="/updateStoreSet", method = RequestMethod.POST)
	public ResponseInfo updateStoreSet(@RequestBody @Valid StoreSetDto storeSetDto, HttpServletRequest request) throws GlobalException{
		// The store always comes from the request and replaces any store in the body, so the
		// update applies to the caller's own store.
		Store store = SystemContextUtils.getStore(request);
		StoreSet storeSet = storeSetDto.getStoreSet();		
		storeSet.setStore(store);
		storeSetDto.setStoreSet(storeSet);
		setService.updateStoreSet(storeSetDto);
		return new ResponseInfo();
	}
	
	/**
	 * 
	 *  方法名： getStoreSet
	 *  描述：获取店铺设置信息
	 *  参数：@param request
	 *  参数：@return
	 *  参数：@throws GlobalException
	 *	返回类型：ResponseInfo
	 */
	@RequestMapping(value="/getStoreSet", method = RequestMethod.GET)
	@MoreSerializeField({
		// Audit fields are dropped from StoreSet. Store is cut down to the listed fields, and its
		// nested category, level and resource objects are trimmed by their own entries below.
		@SerializeField(clazz = StoreSet.class, excludes = {"createTime","createUser","updateTime","updateUser", "hasDeleted"}),
		@SerializeField(clazz = Store.class, includes = {"id","storeName", "saleCateId", "levelId","logoId", "headImgId", "storeLogoResource", "storeHeadImgResource","productCategory","storeLevel","status","selfShop"}),
		@SerializeField(clazz = ResourcesSpaceData.class, includes = {"id","url","resourceType", "dimensions", "alias"}),
		@SerializeField(clazz = StoreLevel.class, includes = {"id","levelName", "resourcesSpaceData"}),
		@SerializeField(clazz = ProductCategory.class, includes = {"id","cateName", "nameAlias"})
	})
	public ResponseInfo getStoreSet(HttpServletRequest request) throws GlobalException{
		// The settings lookup is keyed only by the caller's store id, so no parameter can select
		// another store.
		Store store = SystemContextUtils.getStore(request);
		return setService.getStoreSet(store.getId());
	}
	
	/**
	 * 
	 *  方法名： judgeStoreSet
	 *  描述：判断商家是否已经设置过基本信息
	 *  参数：@param request
	 *  参数：@return
	 *  参数：@throws GlobalException
	 *	返回类型：ResponseInfo
	 */
	@RequestMapping(value="/judgeStoreSet", method = RequestMethod.GET)
	public ResponseInfo judgeStoreSet(HttpServletRequest request) throws GlobalException{
		Store store = SystemContextUtils.getStore(request);
		return setService.judgeStoreSet(store.getId());
	}
	
	/**
	 * 
	 *  方法名： getStoreLevelList
	 *  描述：获取店铺等级信息
	 *  参数：@param request
	 *  参数：@return
	 *  参数：@throws GlobalException
	 *	返回类型：ResponseInfo
	 */
	@RequestMapping(value="/getStoreLevelList", method = RequestMethod.GET)
	@MoreSerializeField({
		@SerializeField(clazz = ResourcesSpaceData.class, includes = {"id", "url", "resourceType", "dimensions", "alias", "dimensions", "size"}),
		@SerializeField(clazz = StoreLevel.class, includes = {"id","levelName", "exp", "releaseMaxNum", "uploadMaxNum", "iconId", "resourcesSpaceData"})
	})
	public ResponseInfo getStoreLevelList(HttpServletRequest request) throws GlobalException{
		// All levels are loaded, and then only third-party levels are kept in this method.
		List<StoreLevel> list = levelService.getStoreLevelList();
		// The levels are sorted by ascending exp because each band's upper bound is read from the
		// next element.
		List<StoreLevel> thirdPartyLevels = list.stream().filter(x -> x.getLevelType().equals(StoreLevel.LEVEL_TYPE_THIRD_PARTY))
				.sorted((e1, e2) -> e1.getExp().compareTo(e2.getExp()))
				.collect(Collectors.toList()); 
		
		// Each sorted level adds one JSON entry with its name, exp range, release and upload
		// limits, and icon URL.
		JSONArray exps = new JSONArray();
		for(int i = 0; i < thirdPartyLevels.size(); i++) {
			JSONObject exp = new JSONObject();
			exp.put("name", thirdPartyLevels.get(i).getLevelName());
			exp.put("minExp", thirdPartyLevels.get(i).getExp());
			// For every level except the last, maxExp is the next level's exp minus one; the last
			// level gets its own exp followed by 以上, as a String. For example, exps 0, 100 and 500
			// give 0 to 99, 100 to 499, and "500以上".
			exp.put("maxExp", thirdPartyLevels.size() -1 == i? (thirdPartyLevels.get(i).getExp()) + "以上":(thirdPartyLevels.get(i+1).getExp() -1));
			exp.put("releaseMaxNum", thirdPartyLevels.get(i).getReleaseMaxNum());
			exp.put("uploadMaxNum", thirdPartyLevels.get(i).getUploadMaxNum());
			// Each third-party level needs attached resource data here, otherwise getUrl throws a
			// NullPointerException.
			exp.put("url", thirdPartyLevels.get(i).getResourcesSpaceData().getUrl());
			exps.add(exp);
		}
		
		// The response holds the hand-built array rather than StoreLevel entities.
		return new ResponseInfo(exps);
	}
	
	/**
	 * 
	 *  方法名： operationHint
	 *  描述：首页图标提示-查询商家待办事项
	 *  参数：@param request
	 *  参数：@return
	 *  参数：@throws GlobalException
	 *	返回类型：ResponseInfo
	 */
	@RequestMapping(value="/operationHint", method = RequestMethod.GET)
	public ResponseInfo operationHint(HttpServletRequest request) throws GlobalException{
		// The to-do hints are computed by the service for the caller's store only.
		Store store = SystemContextUtils.getStore(request);
		return setService.operationHint(store.getId());
	}
	
	
	/**
	 * 
	 *  方法名： supplement
	 *  描述：根据集合 补充商家待办事项 及提示消息
	 *  参数：@param object
	 *  参数：@param request
	 *  参数：@return
	 *  参数：@throws Exception
	 *	返回类型：ResponseInfo
	 */
	@RequestMapping(value="/supplement", method = RequestMethod.POST)
	public ResponseInfo supplement(@RequestBody @Valid JSONObject object, HttpServletRequest request) throws Exception{
		// The raw JSON body is passed on without a fixed shape, and the store id from the request
		// tells the service which store to update.
		Store store = SystemContextUtils.getStore(request);
		
		return setService.supplement(store.getId(), object);
	}
}
