/*
 * Contract for platform consumer services, adding a field-by-field update and a view of one
 * service for stores.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.store.domain.vo.ConsumerServiceVO;
import com.cyvotra.system.domain.SysConsumerService;

public interface SysConsumerServiceService extends BaseService<SysConsumerService, Integer> {

	/** 改写服务的各项，创建信息不变 */
	void updateInfo(SysConsumerService service);

	/** 店铺加入前查看的服务信息 */
	ConsumerServiceVO storeGetInfo(Integer id);
}
