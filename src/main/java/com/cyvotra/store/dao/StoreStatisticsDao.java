/*
 * Repository for store ratings, with a native insert that creates a store's rating row keyed by
 * the store's own id.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreStatistics;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface StoreStatisticsDao extends BaseDao<StoreStatistics, Integer> {

	/** 建店铺的评分，id 取店铺 id */
	@Modifying
	@Query(value = "INSERT INTO store_statistics (id, has_deleted, create_time) "
			+ "VALUES (:storeId, FALSE, CURRENT_TIMESTAMP)", nativeQuery = true)
	void createFor(@Param("storeId") Integer storeId);
}
