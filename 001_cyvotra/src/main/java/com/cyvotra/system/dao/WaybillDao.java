package com.cyvotra.system.dao;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.system.domain.Waybill;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface WaybillDao extends BaseDao<Waybill, Integer> {

	List<Waybill> findByWaybillTypeAndIsEnableTrueAndHasDeletedFalseOrderByIdAsc(Integer waybillType);

	List<Waybill> findByWaybillTypeAndStoreIdAndIsEnableTrueAndHasDeletedFalseOrderByIdAsc(Integer waybillType,
			Integer storeId);

	@Modifying
	@Query("update Waybill w set w.isDefault = false where w.waybillType = ?1 and (w.storeId = ?2 or ?2 is null)"
			+ " and w.logisticsCompany.id = ?3 and w.id <> ?4")
	void clearDefault(Integer waybillType, Integer storeId, Integer logisticsCompanyId, Integer exceptId);
}
