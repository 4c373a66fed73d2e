/*
 * Contract for ads, where save and update each answer with a ResponseInfo wrapping the stored ad.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.system.domain.SysAd;

public interface SysAdService extends BaseService<SysAd, Integer> {

	/** 保存广告，应答带保存后的广告及其链接对象 */
	ResponseInfo saveSysAd(SysAd sysAd);

	ResponseInfo updateSysAd(SysAd sysAd);
}
