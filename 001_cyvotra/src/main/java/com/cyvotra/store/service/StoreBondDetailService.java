package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;

import java.util.List;

public interface StoreBondDetailService extends BaseService<StoreBondDetail, Integer> {

	/** 消费者保障服务及该店铺是否已开通；onlyEnable 为 true 时只列平台启用的服务 */
	List<ConsumerServiceVO> storeGetList(Integer storeId, boolean onlyEnable);

	/** 店铺已缴纳的该服务保证金，未开通为 null */
	StoreBondDetail findByConsumerService(Integer consumerServiceId, Integer storeId);

	/** 缴纳保证金开通服务（bizContent 的 consumerServiceId）：余额支付时即开通，在线支付时 message 为支付页面 */
	ThirdPartyResultDTO toOpenService(PayDto pay, Integer storeId);
}
