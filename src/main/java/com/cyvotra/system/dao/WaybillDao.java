/*
 * Data access for waybill print templates, adding a query for enabled, non-deleted templates of
 * one type and a bulk update that leaves at most the chosen template marked default.
 */
package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Waybill;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface WaybillDao extends BaseDao<Waybill, Integer> {

	/** 启用的模板，storeId 为空时不限店铺 */
	@Query("from Waybill w where w.waybillType = ?1 and (w.storeId = ?2 or ?2 is null) and w.isEnable = true"
			+ " and (w.hasDeleted is null or w.hasDeleted = false) order by w.id")
	List<Waybill> findEnabled(Integer waybillType, Integer storeId);

	/**
	 * Pass the id of the template being made default as exceptId, so every other template of the
	 * same type, store and company loses its flag; a null storeId matches every store of that
	 * type. As an update query, it must run inside a transaction.
	 */
	@Modifying
	@Query("update Waybill w set w.isDefault = false where w.waybillType = ?1 and (w.storeId = ?2 or ?2 is null)"
			+ " and w.logisticsCompany.id = ?3 and w.id <> ?4")
	void clearDefault(Integer waybillType, Integer storeId, Integer logisticsCompanyId, Integer exceptId);
}
