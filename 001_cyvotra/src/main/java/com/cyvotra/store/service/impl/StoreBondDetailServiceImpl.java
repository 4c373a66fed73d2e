package com.cyvotra.store.service.impl;

import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.system.service.SysConsumerServiceService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StoreBondDetailServiceImpl implements StoreBondDetailService {

	@Autowired
	private SysConsumerServiceService sysConsumerServiceService;

	@Override
	public List<ConsumerServiceVO> storeGetList(Integer storeId, boolean enabled) {
		Map<String, String[]> params = new HashMap<>();
		if (enabled) {
			params.put("EQ_isEnable_Boolean", new String[] { "true" });
		}
		List<SysConsumerService> services = sysConsumerServiceService.getList(params, null, false);
		return services.stream().map(s -> {
			ConsumerServiceVO vo = new ConsumerServiceVO();
			vo.setId(s.getId());
			vo.setServiceName(s.getServiceName());
			vo.setIsEnable(s.getIsEnable());
			return vo;
		}).collect(Collectors.toList());
	}
}
