package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;

import java.util.List;

public interface StoreBondDetailService extends BaseService<StoreBondDetail, Integer> {

	/** 店铺可见的消费者保障服务，enabled 为真时只取开启的 */
	List<ConsumerServiceVO> storeGetList(Integer storeId, boolean enabled);

	/** 店铺已缴纳的该服务保证金，未开通为 null */
	StoreBondDetail findByConsumerService(Integer consumerServiceId, Integer storeId);

	/** 缴纳保证金开通服务（bizContent 的 consumerServiceId），成功时 message 为支付页面 */
	ThirdPartyResultDTO toOpenService(PayDto pay, Integer storeId);
}
