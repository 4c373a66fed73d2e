/*
 * Manages waybill templates that belong either to the platform or to one store. Both saveWaybill
 * and updateWaybill finish with clearOtherDefaults, which passes WaybillDao the owner, the
 * logistics company and this waybill's id when this waybill is the default. enable and disable
 * change a flag on managed entities that is flushed when the transaction commits.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.dao.WaybillDao;
import com.cyvotra.system.domain.Waybill;
import com.cyvotra.system.service.WaybillService;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WaybillServiceImpl extends BaseServiceImpl<Waybill, Integer> implements WaybillService {

	@Autowired
	private WaybillDao waybillDao;

	@Override
	public List<Waybill> list(Integer storeId, boolean storeOwn, Integer waybillType) {
		if (storeOwn) {
			// storeOwn picks the store's own waybills; otherwise platform waybills are listed with
			// a null store id. waybillType is not used in either branch.
			return waybillDao.findEnabled(Waybill.WAY_BILL_TYPE_STORE, storeId);
		}
		return waybillDao.findEnabled(Waybill.WAY_BILL_TYPE_PLATFORM, null);
	}

	@Override
	@Transactional
	public ResponseInfo saveWaybill(Waybill waybill) {
		if (waybill.getWaybillType() == null) {
			// A waybill saved without a type is treated as a platform waybill.
			waybill.setWaybillType(Waybill.WAY_BILL_TYPE_PLATFORM);
		}
		// The entity returned by save carries the generated id, which clearOtherDefaults passes to
		// the DAO.
		clearOtherDefaults(dao.save(waybill));
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public void updateWaybill(Waybill waybill) {
		Waybill saved = dao.getOne(waybill.getId());
		// The owner, type, create time and deletion flag are excluded, so an update cannot move a
		// waybill to another store or type. copyProperties also copies nulls onto the other
		// fields, and the managed entity is flushed at commit without an explicit save.
		BeanUtils.copyProperties(waybill, saved, "id", "storeId", "waybillType", "createTime", "hasDeleted");
		clearOtherDefaults(saved);
	}

	private void clearOtherDefaults(Waybill waybill) {
		// Only a default waybill with a logistics company triggers the DAO call;
		// Boolean.TRUE.equals treats a null isDefault as not default.
		if (Boolean.TRUE.equals(waybill.getIsDefault()) && waybill.getLogisticsCompany() != null) {
			waybillDao.clearDefault(waybill.getWaybillType(), waybill.getStoreId(),
					waybill.getLogisticsCompany().getId(), waybill.getId());
		}
	}

	@Override
	@Transactional
	public void enable(Integer[] ids) {
		// The loaded entities are managed inside the transaction, so the flag change is written at
		// commit. Ids with no matching row are simply absent from the result.
		dao.findAllById(Arrays.asList(ids)).forEach(w -> w.setIsEnable(true));
	}

	@Override
	@Transactional
	public void disable(Integer[] ids) {
		dao.findAllById(Arrays.asList(ids)).forEach(w -> w.setIsEnable(false));
	}
}
