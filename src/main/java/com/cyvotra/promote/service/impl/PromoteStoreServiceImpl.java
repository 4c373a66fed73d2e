/*
 * Finds store promotion entries for one promotion type and store, optionally keeping only entries
 * whose service period is still running at a given time. The equality filters come from the
 * parameter map, and the time condition is added as a JPA criteria predicate.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.promote.domain.PromoteStore;
import com.cyvotra.promote.service.PromoteStoreService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class PromoteStoreServiceImpl extends BaseServiceImpl<PromoteStore, Integer> implements PromoteStoreService {

	@Override
	public List<PromoteStore> getList(Short promoteType, Integer storeId, Date validAt, Paginable paginable) {
		Map<String, String[]> params = new HashMap<>();
		CouponServiceImpl.put(params, "EQ_promoteType", promoteType);
		CouponServiceImpl.put(params, "EQ_storeId", storeId);
		Specification<PromoteStore> spec = Specification.where(toSpecification(params));
		if (validAt != null) {
			// The comparison is strict, so an entry whose serviceEndTime equals validAt is left
			// out.
			spec = spec.and((root, query, cb) -> cb.greaterThan(root.get("serviceEndTime"), validAt));
		}
		// Only the paging object's sort is used, and every matching row is returned; with no
		// paging object the rows come back unsorted.
		return dao.findAll(spec, paginable == null ? Sort.unsorted() : paginable.getSort());
	}
}
