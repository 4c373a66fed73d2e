/*
 * Repository for ArticleCategory entities keyed by Integer id; every operation comes from BaseDao.
 */
package com.cyvotra.article.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.article.domain.ArticleCategory;

public interface ArticleCategoryDao extends BaseDao<ArticleCategory, Integer> {
}
