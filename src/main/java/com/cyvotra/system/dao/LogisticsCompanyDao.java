/*
 * Data access for logistics companies, adding one query that lists companies by enabled flag while
 * skipping soft-deleted rows.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.LogisticsCompany;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface LogisticsCompanyDao extends BaseDao<LogisticsCompany, Integer> {

	/**
	 * A null hasDeleted counts as not deleted, and companies with equal sortNum are ordered by id.
	 */
	@Query("from LogisticsCompany c where c.isEnable = ?1 and (c.hasDeleted is null or c.hasDeleted = false)"
			+ " order by c.sortNum, c.id")
	List<LogisticsCompany> findByIsEnable(Boolean isEnable);
}
