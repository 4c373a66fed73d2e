/*
 * Repository for store sign-ups, found by promotion and store among rows not flagged deleted, or
 * by fee order number.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteSign;

public interface PromoteSignDao extends BaseDao<PromoteSign, Integer> {

	PromoteSign findFirstByPromoteIdAndStoreIdAndHasDeletedFalse(Integer promoteId, Integer storeId);

	PromoteSign findFirstByOrderNum(String orderNum);
}
