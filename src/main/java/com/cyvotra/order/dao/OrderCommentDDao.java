/*
 * Repository for OrderCommentD with Integer ids; every operation comes from BaseDao.
 */
package com.cyvotra.order.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.order.domain.OrderCommentD;

public interface OrderCommentDDao extends BaseDao<OrderCommentD, Integer> {
}
