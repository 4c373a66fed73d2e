/*
 * Data access for UploadFtp settings rows with Integer ids, inheriting everything from BaseDao.
 */
package com.cyvotra.resource.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.resource.domain.UploadFtp;

public interface UploadFtpDao extends BaseDao<UploadFtp, Integer> {
}
