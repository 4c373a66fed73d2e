/*
 * Repository for store recharges, looked up by business number.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreRecharge;

public interface StoreRechargeDao extends BaseDao<StoreRecharge, Integer> {

	/**
	 * Returns the first match, or null when no recharge carries this number.
	 */
	StoreRecharge findFirstByBusinessNo(String businessNo);
}
