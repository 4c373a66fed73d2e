/*
 * Builds the site information map for login and admin pages: the stored global config attributes,
 * plus the login target's name and two image URLs chosen by that target.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.domain.RequestLoginTarget;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.service.GlobalConfigService;
import com.cyvotra.system.service.GlobalInfoService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GlobalInfoServiceImpl implements GlobalInfoService {

	@Autowired
	private GlobalConfigService globalConfigService;

	/** 全局设置的属性，加上请求的登录端及该端的后台图片与登录页图片 */
	@Override
	public Object globalInfo(RequestLoginTarget target) {
		GlobalConfig config = globalConfigService.findById(1);
		// Copies the attributes into a new HashMap so that the keys added below do not land in the
		// config's own map.
		Map<String, Object> info = new HashMap<>(config.getAttrs());
		info.put("loginTarget", target.name());
		// Every target other than store gets the platform image pair instead.
		if (target == RequestLoginTarget.store) {
			info.put("storeImgUrl", url(config.getStoreImgResource()));
			info.put("loginStoreImgUrl", url(config.getLoginStoreImgResource()));
		} else {
			info.put("platformImgUrl", url(config.getPlatformImgResource()));
			info.put("loginPlatformImgUrl", url(config.getLoginPlatformImgResource()));
		}
		return info;
	}

	/**
	 * An image resource that is not set gives a null URL value instead of failing.
	 */
	private static String url(ResourcesSpaceData image) {
		return image == null ? null : image.getUrl();
	}
}
