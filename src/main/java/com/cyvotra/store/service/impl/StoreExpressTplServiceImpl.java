/*
 * Maintains express delivery templates together with their detail rows. Creating and editing share
 * saveDetails, which stamps each detail with the template's store id. It then sends the detail
 * into the template's detail collection or to the detail service, depending on whether it already
 * has an id. getInfo copies a template into a view object for reading, and findByStore lists a
 * store's templates through the base filter map.
 */
package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreExpressTpl;
import com.cyvotra.store.domain.StoreExpressTplDetail;
import com.cyvotra.store.domain.dto.StoreExpressTplDTO;
import com.cyvotra.store.domain.vo.back.StoreExpressTplVO;
import com.cyvotra.store.service.StoreExpressTplDetailService;
import com.cyvotra.store.service.StoreExpressTplService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreExpressTplServiceImpl extends BaseServiceImpl<StoreExpressTpl, Integer>
		implements StoreExpressTplService {

	@Autowired
	private StoreExpressTplDetailService storeExpressTplDetailService;

	@Override
	@Transactional(readOnly = true)
	public StoreExpressTplVO getInfo(Integer id) {
		StoreExpressTplVO vo = new StoreExpressTplVO();
		StoreExpressTpl tpl = findById(id);
		BeanUtils.copyProperties(tpl, vo);
		vo.setId(tpl.getId());
		// Touching the copied collection inside the read-only transaction makes a lazily loaded
		// detail list fill in before the session closes.
		vo.getTplDetails().size();
		return vo;
	}

	@Override
	@Transactional
	public void saveDto(StoreExpressTplDTO dto) {
		StoreExpressTpl tpl = dto.getTpl();
		// A new template starts with an empty detail list, so saveDetails can add to it.
		tpl.setTplDetails(new ArrayList<>());
		saveDetails(save(tpl), dto);
	}

	@Override
	@Transactional
	public void updateDto(StoreExpressTplDTO dto) {
		// Only the name, free flag and type are taken from the request, and every other stored
		// field stays as loaded.
		StoreExpressTpl tpl = findById(dto.getTpl().getId());
		tpl.setExpressName(dto.getTpl().getExpressName());
		tpl.setIsFree(dto.getTpl().getIsFree());
		tpl.setTplType(dto.getTpl().getTplType());
		saveDetails(tpl, dto);
	}

	private void saveDetails(StoreExpressTpl tpl, StoreExpressTplDTO dto) {
		if (dto.getTplDetails() != null) {
			for (StoreExpressTplDetail detail : dto.getTplDetails()) {
				detail.setStoreId(tpl.getStoreId());
				// A null id marks a new detail, which joins the template's collection; an existing
				// detail is updated through the detail service instead.
				if (detail.getId() == null) {
					tpl.getTplDetails().add(detail);
				} else {
					storeExpressTplDetailService.update(detail);
				}
			}
		}
	}

	@Override
	public List<StoreExpressTpl> findByStore(Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { String.valueOf(storeId) });
		return getList(params, null, false);
	}
}
