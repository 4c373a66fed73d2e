/*
 * Contract for ad positions: checking that a position code is free and grouping ads by position
 * code for display.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.SysAd;
import com.cyvotra.system.domain.SysAdPosition;

import java.util.List;
import java.util.Map;

public interface SysAdPositionService extends BaseService<SysAdPosition, Integer> {

	/** 编码未被其他广告位使用时为 true，id 为当前广告位 */
	Boolean validPositionCode(String positionCode, Integer id);

	/** 广告位编码到其广告的映射，enabled 为 true 时只取启用的广告位与显示的广告 */
	Map<String, List<SysAd>> getGroupMapByParam(boolean enabled);
}
