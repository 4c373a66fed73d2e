/*
 * Repository for service purchase orders, adding a lookup that returns the first order with a
 * given number.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteServiceOrder;

public interface PromoteServiceOrderDao extends BaseDao<PromoteServiceOrder, Integer> {

	PromoteServiceOrder findFirstByOrderNum(String orderNum);
}
