/*
 * Handles admin maintenance of advertisements: paged listing, single lookup, creation, update,
 * batch delete and toggling visibility. Listing, lookup and delete use generic BaseController
 * helpers, while save and update pass the whole body to SysAdService and return its ResponseInfo
 * as is. The show and noshow handlers share one read-modify-write pattern on the isShow flag. The
 * serialization annotations set how much related data each response carries: the list holds only
 * the ad and its picture, while get, save and update also include linked product, store, article
 * and product category summaries.
 */
package com.cyvotra.controller.platform.operate;

import com.cyvotra.article.domain.Article;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.system.domain.SysAd;
import com.cyvotra.system.service.SysAdService;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 广告controller
 * 
 */
@RequestMapping("/sysad")
@RestController
public class SysAdController extends BaseController<SysAd, Integer> {

	/**
	 * Service behind the custom save, update and visibility flows; generic paging, lookup and
	 * deletion go through the base class.
	 */
	@Autowired
	private SysAdService sysAdService;

	@PostConstruct
	public void init() {
		// An empty spec array registers no filters, so page applies no parameter-based conditions.
		String[] queryParams = {};
		super.setQueryParams(queryParams);
	}

	/**
	 * 广告分页列表显示，不显示关联数据
	 * 
	 * @param request
	 * @param pageable
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	@MoreSerializeField({
			// Only the ad's own display fields and its picture are listed, which leaves the linked
			// product, store, article and category out of the list view.
			@SerializeField(clazz = SysAd.class, includes = { "id", "title", "isTarget", "isShow", "linkType", "linkUrl", "resourcesSpaceData" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "ownerType" , "resourceType" , "refCount" , "alias" , "dimensions" , "size" , "url"}) })
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable) throws GlobalException {
		// Without a sort parameter, @PageableDefault puts the newest createTime first.
		return super.getPage(request, pageable, false);
	}

	/**
	 * 获取广告：编辑时显示广告关联数据
	 * 
	 * @param id
	 * @return
	 * @throws GlobalException
	 */
	@Override
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	@MoreSerializeField({
			// Both the link id fields and the linked objects are included, so an edit form can
			// show the current link target by id and by name.
			@SerializeField(clazz = SysAd.class, includes = { "id", "title", "isTarget", "isShow", "linkType", "linkUrl", "productId", "storeId", "articleId",
					"articleCateId", "productCateId", "pictureId", "resourcesSpaceData", "product", "store", "article", "productCategory" }),
			@SerializeField(clazz = Product.class, includes = { "id", "name" }), @SerializeField(clazz = Store.class, includes = { "id", "storeName" }),
			@SerializeField(clazz = Article.class, includes = { "id", "title" }),
			@SerializeField(clazz = ProductCategory.class, includes = { "id", "cateName" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "ownerType" , "resourceType" , "refCount" , "alias" , "dimensions" , "size" , "url"  }) })
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}

	/**
	 * 广告创建，处理关联数据
	 * 
	 * @param sysAd
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@MoreSerializeField({
			@SerializeField(clazz = SysAd.class, includes = { "id", "title", "isTarget", "isShow", "linkType", "linkUrl", "productId", "storeId", "articleId",
					"articleCateId", "productCateId", "pictureId", "resourcesSpaceData", "product", "store", "article", "productCategory" }),
			@SerializeField(clazz = Product.class, includes = { "id", "name" }), @SerializeField(clazz = Store.class, includes = { "id", "storeName" }),
			@SerializeField(clazz = Article.class, includes = { "id", "title" }),
			@SerializeField(clazz = ProductCategory.class, includes = { "id", "cateName" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "ownerType" , "resourceType" , "refCount" , "alias" , "dimensions" , "size" , "url"  }) })
	public ResponseInfo save(@RequestBody SysAd sysAd) throws GlobalException {
		// The service builds the whole response, including any error code, and this handler adds
		// nothing of its own.
		return sysAdService.saveSysAd(sysAd);
	}

	/**
	 * 广告修改，处理关联数据
	 * 
	 * @param sysAd
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@MoreSerializeField({
			@SerializeField(clazz = SysAd.class, includes = { "id", "title", "isTarget", "isShow", "linkType", "linkUrl", "productId", "storeId", "articleId",
					"articleCateId", "productCateId", "pictureId", "resourcesSpaceData", "product", "store", "article", "productCategory" }),
			@SerializeField(clazz = Product.class, includes = { "id", "name" }), @SerializeField(clazz = Store.class, includes = { "id", "storeName" }),
			@SerializeField(clazz = Article.class, includes = { "id", "title" }),
			@SerializeField(clazz = ProductCategory.class, includes = { "id", "cateName" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "ownerType" , "resourceType" , "refCount" , "alias" , "dimensions" , "size" , "url"  }) })
	public ResponseInfo update(@RequestBody @Valid SysAd sysAd) throws GlobalException {
		// With @Valid and no BindingResult, a constraint failure stops the request in Spring
		// before updateSysAd runs.
		return sysAdService.updateSysAd(sysAd);
	}

	/***
	 * 删除
	 * 
	 * @param dels
	 * @return
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels) throws GlobalException {
		// Removal goes through the base class's deleteBeatch with the validated id list.
		return super.deleteBeatch(dels.getIds());
	}

	/***
	 * 显示广告
	 * 
	 * @param id
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/show", method = RequestMethod.GET)
	public ResponseInfo show(Integer id) throws GlobalException {
		// Loading the stored ad first means update writes back its existing fields unchanged, with
		// only isShow set to true.
		SysAd sysAd = sysAdService.findById(id);
		sysAd.setIsShow(true);
		sysAdService.update(sysAd);
		return new ResponseInfo();
	}

	/***
	 * 不显示广告
	 * 
	 * @param id
	 * @return ResponseInfo
	 * @throws GlobalException
	 */
	@RequestMapping(value = "/noshow", method = RequestMethod.GET)
	public ResponseInfo noshow(Integer id) throws GlobalException {
		// Same read-modify-write as show, but setting isShow to false; calling it on an ad that is
		// already hidden still performs an update.
		SysAd sysAd = sysAdService.findById(id);
		sysAd.setIsShow(false);
		sysAdService.update(sysAd);
		return new ResponseInfo();
	}
}
