/*
 * Category service contract that adds three things to BaseService: field-wise editing, footer
 * visibility toggles and ordered child lookup.
 */
package com.cyvotra.article.service;

import com.cyvotra.article.domain.ArticleCategory;
import com.cyvotra.common.base.service.BaseService;

import java.util.List;

public interface ArticleCategoryService extends BaseService<ArticleCategory, Integer> {

	/** 把可编辑的字段写到已保存的分类，父级改变时同时移动其下级 */
	void updateInfo(ArticleCategory bean);

	/**
	 * Sets bottomShow to true on each listed category; hideBottom sets it to false.
	 */
	void showBottom(Integer[] ids);

	void hideBottom(Integer[] ids);

	/** 按排序号取下级分类，parentId 为空时取顶级 */
	List<ArticleCategory> findByParentId(Integer parentId);
}
