/*
 * Repository for per-tier full-reduction statistics, listing or bulk-deleting the rows of one
 * promotion.
 */
package com.cyvotra.promote.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.promote.domain.PromoteDiscountStatistic;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface PromoteDiscountStatisticDao extends BaseDao<PromoteDiscountStatistic, Integer> {

	List<PromoteDiscountStatistic> findByPromoteId(Integer promoteId);

	/**
	 * A bulk JPQL delete runs without loading entities, so it needs a surrounding transaction, and
	 * entities already loaded are not updated by it.
	 */
	@Modifying
	@Query("delete from PromoteDiscountStatistic s where s.promoteId = ?1")
	void deleteByPromoteId(Integer promoteId);
}
