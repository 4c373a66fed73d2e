package com.cyvotra.store.service;

import com.cyvotra.store.domain.vo.ConsumerServiceVO;

import java.util.List;

public interface StoreBondDetailService {

	/** 店铺可见的消费者保障服务，enabled 为真时只取开启的 */
	List<ConsumerServiceVO> storeGetList(Integer storeId, boolean enabled);
}
