/*
 * Repository for promotions, with no queries beyond those inherited from BaseDao.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.Promote;

public interface PromoteDao extends BaseDao<Promote, Integer> {
}
