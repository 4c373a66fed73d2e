/*
 * Keeps one settings record per store and serves a store's settings screen and its to-do hints.
 * updateStoreSet finds any existing record for the store and reuses its id, so saving updates that
 * row instead of adding another. It also copies the name and image ids onto the store.
 * operationHint and supplement both build their replies from hints, which runs two count queries
 * plus the settings check.
 */
package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreSet;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.dto.StoreSetDto;
import com.cyvotra.store.service.StoreService;
import com.cyvotra.store.service.StoreSetService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreSetServiceImpl extends BaseServiceImpl<StoreSet, Integer> implements StoreSetService {

	@Autowired
	private StoreService storeService;

	/**
	 * Uses getResultList and findFirst instead of getSingleResult, so no match gives null rather
	 * than an exception. If several rows share the store, the first one returned is used.
	 */
	private StoreSet findByStoreId(Integer storeId) {
		return em.createQuery("SELECT s FROM StoreSet s WHERE s.store.id = :storeId", StoreSet.class)
				.setParameter("storeId", storeId).getResultList().stream().findFirst().orElse(null);
	}

	@Override
	@Transactional
	public void updateStoreSet(StoreSetDto dto) {
		StoreSet storeSet = dto.getStoreSet();
		// The store is reloaded by the id in the incoming settings, so the settings attach to a
		// stored entity and not to the client's copy.
		Store store = storeService.findById(storeSet.getStore().getId());
		StoreSet saved = findByStoreId(store.getId());
		// A null id makes the save insert, and the found id makes it overwrite, so each store
		// keeps one record.
		storeSet.setId(saved == null ? null : saved.getId());
		storeSet.setStore(store);
		dao.save(storeSet);
		// A null DTO field leaves the store's current value. No save call follows these setters.
		if (dto.getStoreName() != null) {
			store.setStoreName(dto.getStoreName());
		}
		if (dto.getLogoId() != null) {
			store.setLogoId(dto.getLogoId());
		}
		if (dto.getHeadImgId() != null) {
			store.setHeadImgId(dto.getHeadImgId());
		}
	}

	@Override
	public ResponseInfo getStoreSet(Integer storeId) {
		JSONObject data = new JSONObject();
		data.put("storeSet", findByStoreId(storeId));
		data.put("store", storeService.findById(storeId));
		return new ResponseInfo(data);
	}

	@Override
	public ResponseInfo judgeStoreSet(Integer storeId) {
		return new ResponseInfo(findByStoreId(storeId) != null);
	}

	@Override
	public ResponseInfo operationHint(Integer storeId) {
		return new ResponseInfo(hints(storeId));
	}

	private JSONObject hints(Integer storeId) {
		JSONObject hints = new JSONObject();
		// Counts this store's settlements in the awaiting-store-confirmation status; a null
		// hasDeleted counts as not deleted.
		hints.put("settlementToConfirm", em.createQuery("SELECT COUNT(s) FROM StoreSettlement s WHERE s.storeId = :storeId"
				+ " AND s.status = :status AND (s.hasDeleted IS NULL OR s.hasDeleted = FALSE)", Long.class)
				.setParameter("storeId", storeId).setParameter("status", StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_STORE)
				.getSingleResult());
		// Counts consultations on this store's products that have neither a storeUserId nor an
		// associated answer.
		hints.put("consultationToAnswer", em.createQuery("SELECT COUNT(c) FROM ProductConsultation c WHERE c.product.storeId"
				+ " = :storeId AND c.storeUserId IS NULL AND c.assocatedAnswer IS NULL AND (c.hasDeleted IS NULL"
				+ " OR c.hasDeleted = FALSE)", Long.class).setParameter("storeId", storeId).getSingleResult());
		hints.put("storeSet", findByStoreId(storeId) != null);
		return hints;
	}

	@Override
	public ResponseInfo supplement(Integer storeId, JSONObject object) {
		JSONObject hints = hints(storeId);
		// All hints are computed before the keys are read. Without a keys array the full set is
		// returned. With keys ["storeSet"] the reply holds only that entry, and a key that is not
		// a hint maps to null.
		JSONArray keys = object.getJSONArray("keys");
		if (keys == null) {
			return new ResponseInfo(hints);
		}
		JSONObject chosen = new JSONObject();
		keys.forEach(key -> chosen.put(key.toString(), hints.get(key.toString())));
		return new ResponseInfo(chosen);
	}
}
