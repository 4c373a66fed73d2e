/*
 * Data access for Sms settings rows with Integer ids; it declares nothing beyond what BaseDao
 * provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Sms;

public interface SmsDao extends BaseDao<Sms, Integer> {
}
