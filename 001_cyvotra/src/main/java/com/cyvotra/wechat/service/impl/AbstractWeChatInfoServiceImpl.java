package com.cyvotra.wechat.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AbstractWeChatInfoServiceImpl extends BaseServiceImpl<AbstractWeChatInfo, Integer>
		implements AbstractWeChatInfoService {

	@Override
	public AbstractWeChatInfo findWeChatInfo(Integer ownerType, Integer wechatType, Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_owerType", new String[] { String.valueOf(ownerType) });
		params.put("EQ_type", new String[] { String.valueOf(wechatType) });
		params.put(storeId == null ? "NULL_storeId" : "EQ_storeId", new String[] { String.valueOf(storeId) });
		return findOne(params, false);
	}
}
