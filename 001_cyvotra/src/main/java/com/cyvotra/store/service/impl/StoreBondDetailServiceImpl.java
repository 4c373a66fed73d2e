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
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.system.service.SysConsumerServiceService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StoreBondDetailServiceImpl extends BaseServiceImpl<StoreBondDetail, Integer>
		implements StoreBondDetailService {

	@Autowired
	private StoreBondDetailDao storeBondDetailDao;
	@Autowired
	private StoreAccountService storeAccountService;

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

	@Override
	public StoreBondDetail findByConsumerService(Integer consumerServiceId, Integer storeId) {
		return storeBondDetailDao.findFirstByConsumerServiceIdAndStoreIdAndStatus(consumerServiceId, storeId,
				StoreBondDetail.STATUS_PAID);
	}

	@Override
	@Transactional
	public ThirdPartyResultDTO toOpenService(PayDto pay, Integer storeId) {
		Integer consumerServiceId = JSON.parseObject(pay.getBizContent()).getInteger("consumerServiceId");
		SysConsumerService consumerService = em.find(SysConsumerService.class, consumerServiceId);
		if (consumerService == null) {
			return new ThirdPartyResultDTO(SystemExceptionEnum.ILLEGAL_PARAM.getCode(),
					SystemExceptionEnum.ILLEGAL_PARAM.getDefaultMessage());
		}
		StoreBondDetail detail = new StoreBondDetail();
		detail.setStoreId(storeId);
		detail.setConsumerServiceId(consumerServiceId);
		detail.setMoney(consumerService.getBond());
		detail.setPayTypeCode(PayDto.payTypeCode(pay.getPayType()));
		detail.setBusinessNo("BD" + System.currentTimeMillis() + storeId);
		detail.setStatus(StoreBondDetail.STATUS_UNPAID);
		ThirdPartyResultDTO res = storeAccountService.pay(storeId, pay.getPayType(), detail.getBusinessNo(),
				detail.getMoney(), consumerService.getServiceName());
		if (SystemExceptionEnum.SUCCESSFUL.getCode().equals(res.getCode())) {
			if (PayDto.PAY_TYPE_BALANCE.equals(pay.getPayType())) {
				detail.setStatus(StoreBondDetail.STATUS_PAID);
			}
			dao.save(detail);
		}
		return res;
	}
}
