/*
 * Data access for Pay rows with Integer ids; it declares nothing beyond what BaseDao provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Pay;

public interface PayDao extends BaseDao<Pay, Integer> {
}
