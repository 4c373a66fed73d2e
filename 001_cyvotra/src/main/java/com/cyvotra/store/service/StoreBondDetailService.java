package com.cyvotra.store.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.StoreBondDetail;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;

import java.util.List;

public interface StoreBondDetailService extends BaseService<StoreBondDetail, Integer> {

	/** 消费者保障服务及该店铺是否已开通；onlyEnable 为 true 时只列平台启用的服务 */
	List<ConsumerServiceVO> storeGetList(Integer storeId, boolean onlyEnable);
}
