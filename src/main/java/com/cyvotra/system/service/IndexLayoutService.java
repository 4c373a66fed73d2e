/*
 * Contract for home-page floors: reading one with its linked entities, saving or updating from a
 * DTO, and switching display on or off for batches of ids.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.system.domain.IndexLayout;
import com.cyvotra.system.domain.dto.IndexLayoutDTO;

public interface IndexLayoutService extends BaseService<IndexLayout, Integer> {

	/** 楼层及其广告、商品、品牌 */
	Object getBack(Integer id);

	void save(IndexLayoutDTO dto);

	void update(IndexLayoutDTO dto);

	void show(Integer[] ids);

	void hide(Integer[] ids);
}
