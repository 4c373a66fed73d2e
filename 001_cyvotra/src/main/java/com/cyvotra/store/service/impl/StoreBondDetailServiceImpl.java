package com.cyvotra.store.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.system.dao.SysConsumerServiceDao;
import com.cyvotra.system.domain.SysConsumerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StoreBondDetailServiceImpl extends BaseServiceImpl<StoreBondDetail, Integer>
		implements StoreBondDetailService {

	@Autowired
	private SysConsumerServiceDao consumerServiceDao;

	@Override
	public List<ConsumerServiceVO> storeGetList(Integer storeId, boolean onlyEnable) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeId", new String[] { String.valueOf(storeId) });
		Map<Integer, Integer> joined = new HashMap<>();
		getList(params, null, false).forEach(detail -> joined.put(detail.getConsumerServiceId(), detail.getId()));
		List<ConsumerServiceVO> list = new ArrayList<>();
		for (SysConsumerService service : consumerServiceDao.findAll()) {
			if (Boolean.TRUE.equals(service.getHasDeleted()) || (onlyEnable && !Boolean.TRUE.equals(service.getIsEnable()))) {
				continue;
			}
			ConsumerServiceVO vo = new ConsumerServiceVO();
			vo.setId(service.getId());
			vo.setServiceName(service.getServiceName());
			vo.setIsEnable(joined.containsKey(service.getId()));
			vo.setStoreBondDetailId(joined.get(service.getId()));
			list.add(vo);
		}
		return list;
	}
}
