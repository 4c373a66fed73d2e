package com.cyvotra.wechat.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;

public interface AbstractWeChatInfoService extends BaseService<AbstractWeChatInfo, Integer> {

	/** 店铺或平台（storeId 为空）绑定的公众号或小程序，没有时为 null */
	AbstractWeChatInfo findWeChatInfo(Integer ownerType, Integer wechatType, Integer storeId);
}
