package com.cyvotra.common.wechat;

/**
 * 微信相关常量
 */
public class Const {

	/** 微信账号的所属方与类型 */
	public static class weCahtType {
		/** 所属方：店铺 */
		public static final Integer STORE_TYPE = 1;
		/** 所属方：平台 */
		public static final Integer PLATFORM_TYPE = 2;
		/** 账号类型：公众号 */
		public static final Integer PUBLIC_ACCOUNT = 1;
		/** 账号类型：小程序 */
		public static final Integer SMALL_PROGRAM = 2;
	}
}
