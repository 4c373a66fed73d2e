/*
 * Repository for each store's own product categories, with only the inherited base operations.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreProductCategory;

public interface StoreProductCategoryDao extends BaseDao<StoreProductCategory, Integer> {
}
