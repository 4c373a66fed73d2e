/*
 * Admin REST endpoints for the article category tree. Reads, sorting and batch delete go through
 * BaseTreeController, while save, update and the bottom-display toggles call
 * ArticleCategoryService directly. Every write checks the request's BindingResult through
 * validateBindingResult before touching data. Every response is wrapped in ResponseInfo. The
 * @MoreSerializeField annotations limit which ArticleCategory properties reach the JSON.
 */
package com.cyvotra.controller.platform.article;

import com.alibaba.fastjson.JSONArray;
import com.cyvotra.article.domain.ArticleCategory;
import com.cyvotra.article.service.ArticleCategoryService;
import com.cyvotra.common.base.controller.BaseTreeController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/articlecategory")
@RestController
public class ArticleCategoryController extends BaseTreeController<ArticleCategory, Integer> {

	/**
	 * Service that does the category writes and the parent-based lookups.
	 */
	@Autowired
	private ArticleCategoryService service;

	// 获取文章分类详情
	@Override
	@MoreSerializeField(@SerializeField(clazz = ArticleCategory.class, includes = { "id", "bottomShow", "show",
			"sortNum", "name", "parentId", "nodeIds", "description" }))
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseInfo get(Integer id) throws GlobalException {
		// Loading is left to the base controller; only the serialized field list differs here.
		return super.get(id);
	}

	// 保存文章分类
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid ArticleCategory cate, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// Only an empty ResponseInfo is returned, so the saved category is not echoed back to the
		// caller.
		service.save(cate);
		return new ResponseInfo();
	}

	// 修改文章分类
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(HttpServletRequest request, @RequestBody @Valid ArticleCategory cate,
			BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// Goes through updateInfo rather than a base-class update, so field handling is decided by
		// the service.
		service.updateInfo(cate);
		return new ResponseInfo();
	}

	// 排序
	@Override
	@RequestMapping(value = "/sort", method = RequestMethod.POST)
	public ResponseInfo sort(@RequestBody @Valid SortDto sorts, BindingResult result) throws GlobalException {
		// The base sort receives the binding result itself, so no separate check is done here.
		return super.sort(sorts, result);
	}

	// 批量删除
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto ids, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// The ids are validated first and then handed to the base batch delete, whose ResponseInfo
		// is returned unchanged.
		return super.deleteBeatch(ids.getIds());
	}

	// 批量显示底部
	@RequestMapping(value = "/showBottom", method = RequestMethod.POST)
	public ResponseInfo showBottom(@RequestBody @Valid DeleteDto ids, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// Every id in the request is switched on in one service call; hideBottom below mirrors
		// this.
		service.showBottom(ids.getIds());
		return new ResponseInfo();
	}

	// 批量隐藏底部
	@RequestMapping(value = "hideBottom", method = RequestMethod.POST)
	public ResponseInfo hideBottom(@RequestBody @Valid DeleteDto ids, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.hideBottom(ids.getIds());
		return new ResponseInfo();
	}

	// 获取子分类
	@MoreSerializeField(@SerializeField(clazz = ArticleCategory.class, includes = { "id", "name", "sortNum",
			"bottomShow", "description", "isChild", "nodeIds" }))
	@RequestMapping(value = "/getChild", method = RequestMethod.GET)
	public ResponseInfo getChild(@RequestParam(required = false) Integer parentId) throws GlobalException {
		// A missing parentId reaches the service as null rather than being rejected here.
		List<ArticleCategory> cateList = service.findByParentId(parentId);
		return new ResponseInfo(cateList);
	}

	// 分类树
	@RequestMapping(value = "/tree", method = RequestMethod.GET)
	public ResponseInfo findAll(HttpServletRequest request, Paginable paginable) throws GlobalException {
		List<ArticleCategory> cateList = null;
		JSONArray responseData = null;
		// The raw request parameter is read so that an empty or whitespace-only parentId is
		// treated the same as an absent one.
		String parentId = request.getParameter("parentId");
		if (StringUtils.isNotBlank(parentId)) {
			// Integer.valueOf throws NumberFormatException for non-numeric text such as "abc". For
			// example, parentId=5 returns only the categories whose parent is 5.
			cateList = service.findByParentId(Integer.valueOf(parentId));
			// Only name, show and bottomShow are passed to the tree builder. The true flag marks
			// this as a single child level rather than the full list.
			responseData = super.getChildTree(cateList, true, new String[] { "name", "show", "bottomShow" });
		} else {
			// This overrides any sort sent by the client, so the full list is always ordered by
			// sortNum ascending.
			paginable.setSort(new Sort(Sort.Direction.ASC, "sortNum"));
			// Filters come from the request through getCommonParams. The resulting list is then
			// built into a tree with the false flag.
			cateList = service.getList(super.getCommonParams(request), paginable, true);
			responseData = super.getChildTree(cateList, false, new String[] { "name", "show", "bottomShow" });
		}
		return new ResponseInfo(responseData);
	}
}
