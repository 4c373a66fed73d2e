package com.cyvotra.store.service.impl;

import com.alibaba.fastjson.JSON;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.store.dao.StoreBondDetailDao;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.store.service.StoreBondDetailService;
import com.cyvotra.system.dao.SysConsumerServiceDao;
import com.cyvotra.system.domain.SysConsumerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreBondDetailServiceImpl extends BaseServiceImpl<StoreBondDetail, Integer>
		implements StoreBondDetailService {

	@Autowired
	private SysConsumerServiceDao consumerServiceDao;
	@Autowired
	private StoreBondDetailDao storeBondDetailDao;
	@Autowired
	private StoreAccountService storeAccountService;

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

	@Override
	public StoreBondDetail findByConsumerService(Integer consumerServiceId, Integer storeId) {
		return storeBondDetailDao.findFirstByConsumerServiceIdAndStoreId(consumerServiceId, storeId);
	}

	@Override
	@Transactional
	public ThirdPartyResultDTO toOpenService(PayDto pay, Integer storeId) {
		Integer consumerServiceId = JSON.parseObject(pay.getBizContent()).getInteger("consumerServiceId");
		SysConsumerService consumerService = consumerServiceDao.findById(consumerServiceId).orElse(null);
		if (consumerService == null) {
			return new ThirdPartyResultDTO(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		ThirdPartyResultDTO res = storeAccountService.pay(storeId, pay.getPayType(),
				"BD" + System.currentTimeMillis() + storeId, consumerService.getBond(), consumerService.getServiceName());
		if (SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())
				&& PayDto.PAY_TYPE_BALANCE.equals(pay.getPayType())) {
			StoreBondDetail detail = new StoreBondDetail();
			detail.setStoreId(storeId);
			detail.setConsumerServiceId(consumerServiceId);
			detail.setMoney(consumerService.getBond());
			dao.save(detail);
		}
		return res;
	}
}
