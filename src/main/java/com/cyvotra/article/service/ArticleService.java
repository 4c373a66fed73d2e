/*
 * Article service contract that adds field-wise editing and bulk visibility toggles to
 * BaseService.
 */
package com.cyvotra.article.service;

import com.cyvotra.article.domain.Article;
import com.cyvotra.common.base.service.BaseService;

public interface ArticleService extends BaseService<Article, Integer> {

	/** 把可编辑的字段写到已保存的文章 */
	void updateInfo(Article bean);

	/**
	 * show sets show to true for each listed id; hide sets it to false.
	 */
	void show(Integer[] ids);

	void hide(Integer[] ids);
}
