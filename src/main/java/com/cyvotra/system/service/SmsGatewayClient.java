/*
 * Posts one text message as JSON to an SMS gateway whose base URL comes from configuration, and
 * maps the gateway's reply body to a ThirdPartyResultDTO. The Sms account settings supply the
 * access key, secret and signature; the caller supplies the mobile number and the text.
 */
package com.cyvotra.system.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;
import com.cyvotra.system.domain.Sms;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 短信网关的客户端：向 sms.gateway.url 下的 /send 以 UTF-8 发送 {accessKey, accessKeySecret, sign, mobile, content}，
 * 应答为 {code, message}
 */
@Component
public class SmsGatewayClient {

	/**
	 * Built here with default settings rather than taken from the application context.
	 */
	private final RestTemplate restTemplate = new RestTemplate();

	@Value("${sms.gateway.url}")
	private String url;

	/** 用短信账号设置的密钥与签名发送 */
	public ThirdPartyResultDTO send(Sms sms, String mobile, String content) {
		String body = new JSONObject().fluentPut("accessKey", sms.getAccessKey())
				.fluentPut("accessKeySecret", sms.getAccesskeySecret()).fluentPut("sign", sms.getSmsSign())
				.fluentPut("mobile", mobile).fluentPut("content", content).toJSONString();
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
		// postForObject throws RestClientException on an error status; otherwise the reply text is
		// parsed as JSON into the result object.
		return JSON.parseObject(restTemplate.postForObject(url + "/send", new HttpEntity<>(body, headers), String.class),
				ThirdPartyResultDTO.class);
	}
}
