/*
 * Data access for Email settings rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Email;

public interface EmailDao extends BaseDao<Email, Integer> {
}
