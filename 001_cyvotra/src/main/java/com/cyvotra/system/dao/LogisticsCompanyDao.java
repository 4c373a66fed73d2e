package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.LogisticsCompany;

import java.util.List;

public interface LogisticsCompanyDao extends BaseDao<LogisticsCompany, Integer> {

	List<LogisticsCompany> findByIsEnableAndHasDeletedFalseOrderBySortNumAscIdAsc(Boolean isEnable);
}
