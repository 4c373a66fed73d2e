/*
 * Repository for StoreAccount. createFor uses native SQL to insert an account row whose id is the
 * store id, with zero balance, frozen money and bond money. As a @Modifying query it needs a write
 * transaction.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreAccount;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface StoreAccountDao extends BaseDao<StoreAccount, Integer> {

	/** 建店铺的资金账户，id 取店铺 id */
	@Modifying
	@Query(value = "INSERT INTO store_account (id, balance, frozen_money, bond_money, has_deleted, create_time) "
			+ "VALUES (:storeId, 0, 0, 0, FALSE, CURRENT_TIMESTAMP)", nativeQuery = true)
	void createFor(@Param("storeId") Integer storeId);
}
