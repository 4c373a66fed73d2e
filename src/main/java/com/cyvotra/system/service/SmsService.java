/*
 * Each send method produces a code, delivers it and caches it under a key; validateCode reads that
 * key back, so a send must come before validation.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.system.domain.Sms;
import com.cyvotra.system.domain.dto.SendValidateCodeDTO;

/**
 * 短信账号设置；验证码的生成、存入 smsCache、经邮件或短信发送与校验
 */
public interface SmsService extends BaseService<Sms, Integer> {

	ThirdPartyResultDTO sendEmailMsg(SendValidateCodeDTO dto);

	ThirdPartyResultDTO sendPhoneMsg(SendValidateCodeDTO dto);

	/** 与缓存中的验证码比较：1 一致，-1 不存在或已过期，-2 不一致 */
	int validateCode(String cacheKey, String code);
}
