/*
 * Issues one-time verification codes by e-mail or SMS and checks them later. Each send method
 * takes the code from the DTO or draws a random six-digit one, delivers it, and only on success
 * stores it in the smsCache region under a key built from purpose and target. validateCode
 * compares a submitted code with that entry. Mail settings and SMS account settings are each read
 * from their row with id 1.
 */
package com.cyvotra.system.service.impl;

import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.util.EmailUtils;
import com.cyvotra.common.web.cache.CacheProvider;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.system.domain.Email;
import com.cyvotra.system.domain.Sms;
import com.cyvotra.system.domain.dto.SendValidateCodeDTO;
import com.cyvotra.system.service.EmailService;
import com.cyvotra.system.service.SmsGatewayClient;
import com.cyvotra.system.service.SmsService;

import java.security.SecureRandom;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmsServiceImpl extends BaseServiceImpl<Sms, Integer> implements SmsService {

	/**
	 * Shared generator for the random codes.
	 */
	private final SecureRandom random = new SecureRandom();

	@Autowired
	private CacheProvider cacheProvider;
	@Autowired
	private EmailService emailService;
	@Autowired
	private SmsGatewayClient smsGatewayClient;

	/** 缓存验证码的键，按用途 */
	private String cacheKey(SendValidateCodeDTO dto) {
		// The pay-password type gets a readable name and any other type uses its string form, so
		// type 2 and target T give "kcaptcha_2_T", and a null type gives "kcaptcha_null_T".
		String purpose = SendValidateCodeDTO.TYPE_UPDATE_PAY_PASSWORD.equals(dto.getType()) ? "updatePayPassword"
				: String.valueOf(dto.getType());
		return "kcaptcha_" + purpose + "_" + dto.getTargetNumber();
	}

	private String code(SendValidateCodeDTO dto) {
		// A code supplied by the caller wins; otherwise nextInt(1000000) is zero-padded to six
		// digits, so 4821 becomes "004821".
		return StringUtils.isNotBlank(dto.getValidateCode()) ? dto.getValidateCode()
				: String.format("%06d", random.nextInt(1000000));
	}

	@Override
	public ThirdPartyResultDTO sendEmailMsg(SendValidateCodeDTO dto) {
		if (StringUtils.isBlank(dto.getTargetNumber())) {
			return failed("no e-mail address");
		}
		String code = code(dto);
		// A missing settings row or a blank sender name counts as mail not configured.
		Email email = emailService.findById(1);
		if (email == null || StringUtils.isBlank(email.getEmailName())) {
			return failed("mail settings are incomplete");
		}
		// Sends an HTML body through the configured sender, using SSL as stored in the settings.
		Boolean sent = EmailUtils.sendEmail(email.getHtmlEmail(), dto.getTargetNumber(), "验证码",
				"您的验证码为 <b>" + code + "</b>，请勿告诉他人。", email.getIsSsl());
		if (!sent) {
			return failed("mail to " + dto.getTargetNumber() + " not sent");
		}
		// The code is cached only after delivery succeeds, so a failed send leaves any earlier
		// code for the same key in place.
		cacheProvider.setCache("smsCache", cacheKey(dto), code);
		return succeeded();
	}

	@Override
	public ThirdPartyResultDTO sendPhoneMsg(SendValidateCodeDTO dto) {
		if (StringUtils.isBlank(dto.getTargetNumber())) {
			return failed("no mobile number");
		}
		Sms sms = findById(1);
		// A missing or disabled SMS account stops before any code is generated.
		if (sms == null || !Boolean.TRUE.equals(sms.getIsEnable())) {
			return failed("sms is disabled");
		}
		String code = code(dto);
		ThirdPartyResultDTO result = smsGatewayClient.send(sms, dto.getTargetNumber(), "您的验证码为" + code + "，请勿告诉他人。");
		// A gateway failure is returned unchanged, so the caller sees the gateway's own code and
		// message.
		if (!SystemExceptionEnum.SUCCESSFUL.getCode().equals(result.getCode())) {
			return result;
		}
		cacheProvider.setCache("smsCache", cacheKey(dto), code);
		return succeeded();
	}

	@Override
	public int validateCode(String cacheKey, String code) {
		Object saved = cacheProvider.getCache("smsCache", cacheKey);
		if (saved == null) {
			return -1;
		}
		// Compares the stored value's string form exactly; a null submitted code gives -2.
		return saved.toString().equals(code) ? 1 : -2;
	}

	private ThirdPartyResultDTO succeeded() {
		return new ThirdPartyResultDTO(SystemExceptionEnum.SUCCESSFUL.getCode(),
				SystemExceptionEnum.SUCCESSFUL.getDefaultMessage());
	}

	/**
	 * Failures built here all carry the SYSTEM_ERROR code and differ only by message.
	 */
	private ThirdPartyResultDTO failed(String message) {
		return new ThirdPartyResultDTO(SystemExceptionEnum.SYSTEM_ERROR.getCode(), message);
	}
}
