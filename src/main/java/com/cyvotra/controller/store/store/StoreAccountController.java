/*
 * REST endpoints under /storeAccount cover a store's balance, pay password and bound contacts.
 * Changing the pay password takes three steps. sendEmail or sendPhone sends a code to the store's
 * contact. verificationEmailMsg or verificationPhoneMsg checks that code under a key made of the
 * contact, stores a random token in tokenCache keyed by store id, clears the code from smsCache
 * and returns the token. updatePayPwd then needs that token to match the cached one and a valid
 * captcha before updatePayPassword is called. State shared between calls lives only in the
 * cacheProvider caches.
 */
package com.cyvotra.controller.store.store;

import com.cyvotra.auth.service.CaptchaService;
import com.cyvotra.common.base.controller.BaseController;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.util.StrUtils;
import com.cyvotra.common.web.cache.CacheProvider;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAccount;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.system.domain.dto.SendValidateCodeDTO;
import com.cyvotra.system.service.SmsService;
import com.cyvotra.util.SystemContextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/storeAccount")
@RestController
public class StoreAccountController extends BaseController<StoreAccount, Integer> {

	@Autowired
	private StoreAccountService accountService;

	/**
	 * Sends email and phone messages and validates the codes they carry.
	 */
	@Autowired
	private SmsService smsMng;
	/**
	 * Holds tokenCache (store id to token) and smsCache (codes by key) across requests.
	 */
	@Autowired
	private CacheProvider cacheProvider;
	/**
	 * Checks the image captcha sent with the pay-password change.
	 */
	@Autowired
	private CaptchaService captchaService;

	/**
	 * 获取商家余额
	 */
	@RequestMapping(value = "/getAccount", method = RequestMethod.GET)
	public ResponseInfo getAccount(HttpServletRequest request) throws GlobalException {
		// The balance is read for the request's store; the service builds the response.
		Store store = SystemContextUtils.getStore(request);
		return accountService.getAccount(store.getId());
	}

	/**
	 * 修改支付密码
	 * 
	 * @param request
	 * @param response
	 * @param map
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/updatePayPwd", method = RequestMethod.POST)
	public ResponseInfo updatePayPwd(HttpServletRequest request, HttpServletResponse response, @RequestBody Map<String, Object> map) throws Exception {
		Store store = SystemContextUtils.getStore(request);
		// A missing token is rejected as an illegal operation before the cache is read.
		if (map.get("token") == null) {
			return new ResponseInfo(UserErrorCodeEnum.ILLEGAL_OPERATION.getCode(), UserErrorCodeEnum.ILLEGAL_OPERATION.getDefaultMessage());
		}
		// A null result means the token matched; any other result is the error response to return.
		ResponseInfo tokenError = checkToken(store.getId(), map.get("token").toString());
		if (tokenError != null) {
			return tokenError;
		}
		// The captcha is checked only after the token passes, using the code and sessionId fields
		// from the body.
		if (captchaService.validCaptcha(request, response, map.get("code").toString(), map.get("sessionId").toString())) {// 验证码
			return accountService.updatePayPassword(store.getId(), map.get("payPassword").toString());
		} else {
			return new ResponseInfo(UserErrorCodeEnum.VALIDATE_CODE_UNTHROUGH.getCode(), UserErrorCodeEnum.VALIDATE_CODE_UNTHROUGH.getDefaultMessage());
		}
	}

	// 发送邮件
	@RequestMapping(value = "/sendEmail", method = RequestMethod.GET)
	public ResponseInfo sendEmail(HttpServletRequest request) throws GlobalException {
		SendValidateCodeDTO bean = new SendValidateCodeDTO();
		Store store = SystemContextUtils.getStore(request);
		bean.setType(SendValidateCodeDTO.TYPE_UPDATE_PAY_PASSWORD);
		bean.setTargetNumber(store.getContactMail());
		// No code is set here; sendEmailMsg gets a bean with only the type and the target address.
		bean.setValidateCode(null);
		ThirdPartyResultDTO res = smsMng.sendEmailMsg(bean);
		// The sender's result code and message become the response, so a failed send reaches the
		// client as a response code, not an exception.
		return new ResponseInfo(res.getCode(), res.getMessage());
	}

	// 发送手机
	@GetMapping(value = "/sendPhone")
	public ResponseInfo sendPhone(HttpServletRequest request) throws GlobalException {
		SendValidateCodeDTO bean = new SendValidateCodeDTO();
		Store store = SystemContextUtils.getStore(request);
		bean.setType(SendValidateCodeDTO.TYPE_UPDATE_PAY_PASSWORD);
		// Same flow as sendEmail, but the target is the contact mobile and the message goes
		// through sendPhoneMsg.
		bean.setTargetNumber(store.getContactMobile());
		bean.setValidateCode(null);
		ThirdPartyResultDTO res = smsMng.sendPhoneMsg(bean);
		return new ResponseInfo(res.getCode(), res.getMessage());
	}

	@PostMapping("/verificationEmailMsg")
	public ResponseInfo sendEmailMsg(HttpServletRequest request, HttpServletResponse response, @RequestBody Map<String, Object> map) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		// For a contact mail X the key is "kcaptcha_updatePayPassword_X"; the phone variant builds
		// it the same way from the mobile.
		String sessionKey = new StringBuilder("kcaptcha_updatePayPassword_").append(store.getContactMail()).toString();
		int status = smsMng.validateCode(sessionKey, map.get("code").toString());
		// A negative status rejects the code; zero or any positive value goes on to issue a token.
		if (status < 0) {
			return new ResponseInfo(UserErrorCodeEnum.VALIDATE_CODE_UNTHROUGH.getCode(), UserErrorCodeEnum.VALIDATE_CODE_UNTHROUGH.getDefaultMessage());
		}
		// A UUID without its four hyphens is 32 hex characters; it is declared Serializable to
		// match the cache API.
		Serializable uuId = UUID.randomUUID().toString().replaceAll("-", "");
		// 放入缓存
		cacheProvider.setCache("tokenCache", store.getId().toString(), uuId);
		// 清除此次验证码缓存
		cacheProvider.clearCache("smsCache", sessionKey);
		return new ResponseInfo(uuId);
	}

	@PostMapping("/verificationPhoneMsg")
	public ResponseInfo sendPhoneMsg(HttpServletRequest request, HttpServletResponse response, @RequestBody Map<String, Object> map) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		String sessionKey = new StringBuilder("kcaptcha_updatePayPassword_").append(store.getContactMobile()).toString();
		// Same steps as verificationEmailMsg, keyed by the contact mobile instead.
		int status = smsMng.validateCode(sessionKey, map.get("code").toString());
		if (status < 0) {
			return new ResponseInfo(UserErrorCodeEnum.VALIDATE_CODE_UNTHROUGH.getCode(), UserErrorCodeEnum.VALIDATE_CODE_UNTHROUGH.getDefaultMessage());
		}
		Serializable uuId = UUID.randomUUID().toString().replaceAll("-", "");
		// 放入缓存
		cacheProvider.setCache("tokenCache", store.getId().toString(), uuId);
		// 清除此次验证码缓存
		cacheProvider.clearCache("smsCache", sessionKey);
		return new ResponseInfo(uuId);
	}

	/**
	 * Returns null when the cached token for the store equals the given token. A missing cached
	 * token and a mismatch both give ILLEGAL_OPERATION. For example, cached "abc" with token "abc"
	 * gives null, and token "abd" gives the error.
	 */
	public ResponseInfo checkToken(Integer storeId, String token) {

		// 在缓存获取
		Serializable oldToken = cacheProvider.getCache("tokenCache", storeId.toString());
		if (oldToken != null) {
			if (!oldToken.equals(token)) {
				return new ResponseInfo(UserErrorCodeEnum.ILLEGAL_OPERATION.getCode(), UserErrorCodeEnum.ILLEGAL_OPERATION.getDefaultMessage());
			}
		} else {
			return new ResponseInfo(UserErrorCodeEnum.ILLEGAL_OPERATION.getCode(), UserErrorCodeEnum.ILLEGAL_OPERATION.getDefaultMessage());
		}
		return null;
	}

	/**
	 * 账号绑定信息
	 */
	@RequestMapping(value = "/getInformation", method = RequestMethod.GET)
	public ResponseInfo getInformation(HttpServletRequest request) throws GlobalException {
		Store store = SystemContextUtils.getStore(request);
		Map<String, Object> map = new HashMap<>(16);
		// Only non-blank contacts are added, so the map is empty when both are blank. The value
		// stored is what StrUtils.hideStr returns, not the raw contact.
		if (StringUtils.isNotBlank(store.getContactMobile())) {
			map.put("phoneData", StrUtils.hideStr(store.getContactMobile()));
		}
		if (StringUtils.isNotBlank(store.getContactMail())) {
			map.put("emailData", StrUtils.hideStr(store.getContactMail()));
		}
		return new ResponseInfo(map);// 手机、邮箱
	}

}
