/*
 * Repository for StoreBondDetail. Its derived query returns the first detail matching both a
 * consumer service id and a store id.
 */
package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreBondDetail;

public interface StoreBondDetailDao extends BaseDao<StoreBondDetail, Integer> {

	StoreBondDetail findFirstByConsumerServiceIdAndStoreId(Integer consumerServiceId, Integer storeId);
}
