package com.cyvotra.common.base.service;

/**
 * 系统设置属性
 */
public interface ISysConfigService {

	/** 改写一个属性 */
	void change(String key, String value);
}
