/*
 * Saves or updates an ad and returns it freshly reloaded from the database.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SysAd;
import com.cyvotra.system.service.SysAdService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysAdServiceImpl extends BaseServiceImpl<SysAd, Integer> implements SysAdService {

	@Override
	@Transactional
	public ResponseInfo saveSysAd(SysAd sysAd) {
		// Save and update take the same path; dao.save decides between insert and merge by id.
		return new ResponseInfo(reload(dao.save(sysAd)));
	}

	@Override
	@Transactional
	public ResponseInfo updateSysAd(SysAd sysAd) {
		return new ResponseInfo(reload(dao.save(sysAd)));
	}

	/** 重新读出，使按 id 关联的商品、店铺、文章、分类与图片随广告返回 */
	private SysAd reload(SysAd sysAd) {
		// Flushing first makes the refresh read the row just written; refresh then reloads the
		// entity's state and mapped relations from the database.
		dao.flush();
		em.refresh(sysAd);
		return sysAd;
	}
}
