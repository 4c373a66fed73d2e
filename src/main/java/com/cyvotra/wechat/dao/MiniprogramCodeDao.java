/*
 * Repository for mini program code records, with a lookup of every record that has a given
 * codeType.
 */
package com.cyvotra.wechat.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.wechat.domain.MiniprogramCode;

import java.util.List;

public interface MiniprogramCodeDao extends BaseDao<MiniprogramCode, Integer> {

	List<MiniprogramCode> findByCodeType(Integer codeType);
}
