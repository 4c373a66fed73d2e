/*
 * Request to send a validation code: purpose type, a target phone number or email address, and an
 * optional code.
 */
package com.cyvotra.system.domain.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 发送验证码：用途、手机号或邮箱，验证码为空时生成
 */
@Getter
@Setter
public class SendValidateCodeDTO {

	/** 用途：修改支付密码 */
	public static final Integer TYPE_UPDATE_PAY_PASSWORD = 9;

	private Integer type;

	private String targetNumber;

	private String validateCode;
}
