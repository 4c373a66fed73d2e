/*
 * Store-side validation codes 8001 to 8016, each with default message text. They are numbered in
 * the alphabetical order of their constant names. They are separate from StoreExceptionEnum's
 * 2000-range codes, so a store problem can surface under either range depending on which enum the
 * caller uses.
 */
package com.cyvotra.common.exception.error;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum StoreErrorCodeEnum {
	BLNO_ALREADY_EXIST("8001", "营业执照号已存在"),
	CONTACTNAME_ALREADY_EXIST("8002", "联系人已存在"),
	CURRENTSTATUS_CANNOT_OPERATION("8003", "当前状态不能操作"),
	IDCARD_ALREADY_EXIST("8004", "身份证号已存在"),
	ORDER_ERROR_ALREADY_EXIST("8005", "该订单已有结算异常"),
	RELEASEMAXNUM_UPPER_LIMIT("8006", "已达发布商品数量上限"),
	STORENAME_ALREADY_EXIST("8007", "店铺名称已存在"),
	STOREUSERNAME_ALREADY_EXIST("8008", "用户名已存在"),
	STORE_ADDRESS_ENOUGH("8009", "地址数量已达上限"),
	STORE_ADDRESS_EXIST("8010", "地址已存在"),
	STORE_ALREADY_EXIST("8011", "店铺已存在"),
	STORE_ALREADY_OPEN_CONSUMER_SERVICE("8012", "已开通该消费者保障服务"),
	STORE_EMAIL_EXIST("8013", "邮箱已存在"),
	STORE_LIMIT_PRODUCT_OVER("8014", "商品数量超过店铺限制"),
	STORE_PHONE_EXIST("8015", "手机号已存在"),
	STORE_SETTLTMEMTS_ERROR_ALREADY_OPERATED("8016", "结算异常已处理");

	private final String code;

	private final String defaultMessage;
}
