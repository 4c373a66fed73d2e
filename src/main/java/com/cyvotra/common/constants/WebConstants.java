package com.cyvotra.common.constants;

/**
 * Web 层常量
 */
public class WebConstants {

	/** 商家端支付场景 */
	public enum PayScene {
		/** 购买推广服务 */
		storePromote,
		/** 缴纳保证金开通消费者保障服务 */
		storeBindConsumerService,
		/** 活动报名费 */
		storeApply,
		/** 余额充值 */
		storeRecharge
	}
}
