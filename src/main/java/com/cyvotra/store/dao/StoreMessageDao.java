/*
 * Looks up a store's per-message markers, for one message or for a batch of message ids.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreMessage;

import java.util.List;

public interface StoreMessageDao extends BaseDao<StoreMessage, Integer> {

	List<StoreMessage> findByMessageIdAndStoreId(Integer messageId, Integer storeId);

	/**
	 * Ids that have no marker row for this store are simply missing from the result.
	 */
	List<StoreMessage> findByStoreIdAndMessageIdIn(Integer storeId, List<Integer> messageIds);
}
