package com.cyvotra.store.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.store.domain.StoreAccount;

public interface StoreAccountDao extends BaseDao<StoreAccount, Integer> {
}
