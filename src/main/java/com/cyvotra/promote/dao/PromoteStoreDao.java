/*
 * Repository for services a store has opened, returning the first row for a store and promotion
 * type.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteStore;

public interface PromoteStoreDao extends BaseDao<PromoteStore, Integer> {

	PromoteStore findFirstByStoreIdAndPromoteType(Integer storeId, Short promoteType);
}
