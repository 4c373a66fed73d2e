/*
 * Admin REST endpoints for articles. Paging, loading, saving, sorting and batch delete are
 * inherited from BaseController, while update and show/hide call ArticleService. The query
 * parameter names are set on the base controller once after injection, and the paged listing
 * depends on them. @MoreSerializeField limits the JSON to the listed properties of Article and of
 * the nested ArticleCategory and ResourcesSpaceData objects.
 */
package com.cyvotra.controller.platform.article;

import com.cyvotra.article.domain.Article;
import com.cyvotra.article.domain.ArticleCategory;
import com.cyvotra.article.service.ArticleService;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.base.domain.DeleteDto;
import com.cyvotra.common.base.domain.SortDto;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.jsonfilter.annotation.MoreSerializeField;
import com.cyvotra.common.jsonfilter.annotation.SerializeField;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.resource.domain.ResourcesSpaceData;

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

@RequestMapping("/article")
@RestController
public class ArticleController extends BaseController<Article, Integer> {

	/**
	 * Service used for updates and for the show/hide toggles.
	 */
	@Autowired
	private ArticleService service;

	@PostConstruct
	public void init() {
		// These strings are passed to the base controller as they stand. Because this runs in
		// @PostConstruct, they are set before any request reaches getPage.
		String[] queryParams = new String[] { "cateId_EQ_Integer", "title_LIKE" };
		super.setQueryParams(queryParams);
	}

	// 文章列表
	@MoreSerializeField({ @SerializeField(clazz = Article.class, includes = { "id", "title", "show", "category",
			"sortNum", "createTime" }), @SerializeField(clazz = ArticleCategory.class, includes = { "name" }) })
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	public ResponseInfo page(HttpServletRequest request,
			@PageableDefault(sort = "sortNum", direction = Sort.Direction.ASC) Pageable pageable) throws GlobalException {
		// When the client sends no sort, sortNum ascending is used. Each article's category is
		// serialized with its name only.
		return super.getPage(request, pageable, true);
	}

	// 文章详情
	@Override
	@MoreSerializeField({
			// The detail view includes the full content and both imgResource and imgResourceId.
			// The nested image is reduced to its id and url.
			@SerializeField(clazz = Article.class, includes = { "id", "title", "show", "author", "keywords",
					"description", "linkUrl", "content", "cateId", "imgResource", "sortNum", "imgResourceId" }),
			@SerializeField(clazz = ResourcesSpaceData.class, includes = { "id", "url" }) })
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseInfo get(Integer id) throws GlobalException {
		return super.get(id);
	}

	// 保存文章
	@Override
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ResponseInfo save(@RequestBody @Valid Article article, BindingResult result) throws GlobalException {
		// Saving, including the binding-result check, is done entirely by the base controller.
		return super.save(article, result);
	}

	// 修改文章
	@Override
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public ResponseInfo update(@RequestBody @Valid Article bean, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// Update goes through the service's updateInfo after the binding result is checked, not
		// through a base-class update.
		service.updateInfo(bean);
		return new ResponseInfo();
	}

	// 排序
	@Override
	@RequestMapping(value = "/sort", method = RequestMethod.POST)
	public ResponseInfo sort(@RequestBody @Valid SortDto sorts, BindingResult result) throws GlobalException {
		return super.sort(sorts, result);
	}

	// 删除文章
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public ResponseInfo delete(@RequestBody @Valid DeleteDto dels, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// Every id in the request is handed to the base batch delete, and its response is returned
		// as is.
		return super.deleteBeatch(dels.getIds());
	}

	// 显示文章
	@RequestMapping(value = "/show", method = RequestMethod.POST)
	public ResponseInfo show(@RequestBody @Valid DeleteDto ids, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		// Only the first id is forwarded, wrapped in a one-element array. With ids [3, 7], only
		// article 3 is shown; hide below works the same way.
		service.show(new Integer[] { ids.getIds()[0] });
		return new ResponseInfo();
	}

	// 隐藏文章
	@RequestMapping(value = "/hide", method = RequestMethod.POST)
	public ResponseInfo hide(@RequestBody @Valid DeleteDto ids, BindingResult result) throws GlobalException {
		super.validateBindingResult(result);
		service.hide(new Integer[] { ids.getIds()[0] });
		return new ResponseInfo();
	}
}
