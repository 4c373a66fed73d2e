package com.cyvotra.system.domain;

import java.util.Map;

/**
 * GlobalConfig 属性的读取视图
 */
public class GlobalConfigAttr {

	private final Map<String, String> attrs;

	public GlobalConfigAttr(Map<String, String> attrs) {
		this.attrs = attrs;
	}

	/** 商品发布是否需要审核 */
	public Boolean getProductCheck() {
		return Boolean.valueOf(attrs.get("productCheck"));
	}

	/** 店铺公众号模式，1 为不可用 */
	public Integer getStoreWechatPublicNumberPattern() {
		String value = attrs.get("storeWechatPublicNumberPattern");
		return value == null ? 1 : Integer.valueOf(value);
	}
}
