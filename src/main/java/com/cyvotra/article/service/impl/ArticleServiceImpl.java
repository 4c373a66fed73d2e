/*
 * Article service. Edits copy submitted fields onto the stored row. Bulk show and hide flip the
 * show flag on every article loaded for the given ids and save them in one batch.
 */
package com.cyvotra.article.service.impl;

import com.cyvotra.article.domain.Article;
import com.cyvotra.article.service.ArticleService;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ArticleServiceImpl extends BaseServiceImpl<Article, Integer> implements ArticleService {

	@Override
	@Transactional
	public void updateInfo(Article bean) {
		// Loads the persisted article and overwrites only the listed fields; every other field
		// keeps its stored value.
		Article article = dao.getOne(bean.getId());
		article.setTitle(bean.getTitle());
		article.setShow(bean.getShow());
		article.setAuthor(bean.getAuthor());
		article.setKeywords(bean.getKeywords());
		article.setDescription(bean.getDescription());
		article.setLinkUrl(bean.getLinkUrl());
		article.setContent(bean.getContent());
		// Writes the id column; the read-only category relation reflects this id once reloaded.
		article.setCateId(bean.getCateId());
		article.setImgResourceId(bean.getImgResourceId());
		article.setSortNum(bean.getSortNum());
		dao.save(article);
	}

	@Override
	@Transactional
	public void show(Integer[] ids) {
		setShow(ids, true);
	}

	@Override
	@Transactional
	public void hide(Integer[] ids) {
		setShow(ids, false);
	}

	/**
	 * Ids with no matching row are skipped, since findAllById returns only the entities it finds.
	 */
	private void setShow(Integer[] ids, boolean show) {
		List<Article> articles = dao.findAllById(Arrays.asList(ids));
		articles.forEach(article -> article.setShow(show));
		dao.saveAll(articles);
	}
}
