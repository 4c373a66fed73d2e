/*
 * Repository for Article entities keyed by Integer id, declaring nothing beyond BaseDao.
 */
package com.cyvotra.article.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.article.domain.Article;

public interface ArticleDao extends BaseDao<Article, Integer> {
}
