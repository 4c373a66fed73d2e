/*
 * Reads promote-service configuration. batchUpdate edits configuration in place: each submitted
 * bean is matched by id to a stored row, and only the price and the name are copied. Unknown ids
 * are skipped rather than created, so the set of configured services never grows through this
 * path.
 */
package com.cyvotra.promote.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.promote.domain.PromoteConfig;
import com.cyvotra.promote.service.PromoteConfigService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PromoteConfigServiceImpl extends BaseServiceImpl<PromoteConfig, Integer> implements PromoteConfigService {

	@Override
	public List<PromoteConfig> findAll() {
		// Delegates to the inherited getList with null for both arguments.
		return getList(null, null, false);
	}

	/** 只改已有服务的价格和名称 */
	@Override
	@Transactional
	public void batchUpdate(List<PromoteConfig> beans) {
		for (PromoteConfig bean : beans) {
			PromoteConfig saved = findById(bean.getId());
			if (saved != null) {
				// The price is copied even when the submitted price is null. The name is copied
				// only when it is non-null.
				saved.setPrice(bean.getPrice());
				if (bean.getName() != null) {
					saved.setName(bean.getName());
				}
				dao.save(saved);
			}
		}
	}
}
