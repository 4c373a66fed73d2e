/*
 * Holds the code and message of a third-party call. The no-argument constructor lets JSON binding
 * create it, and the all-argument one builds it directly.
 */
package com.cyvotra.pay.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 第三方（支付、短信、邮件）调用的结果，code 为 SystemExceptionEnum.SUCCESSFUL 的编码时成功
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ThirdPartyResultDTO {

	private String code;

	private String message;
}
