/*
 * Data access for SysAd rows with Integer ids; it declares nothing beyond what BaseDao provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.SysAd;

public interface SysAdDao extends BaseDao<SysAd, Integer> {
}
