/*
 * Data access for Ftp rows with Integer ids; it declares nothing beyond what BaseDao provides.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Ftp;

public interface FtpDao extends BaseDao<Ftp, Integer> {
}
