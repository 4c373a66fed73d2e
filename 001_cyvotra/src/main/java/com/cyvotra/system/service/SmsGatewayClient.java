package com.cyvotra.system.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 短信网关的客户端：向 sms.gateway.url 下的 /send 发送 {mobile, content}，应答为 {code, message}
 */
@Component
public class SmsGatewayClient {

	private final RestTemplate restTemplate = new RestTemplate();

	@Value("${sms.gateway.url}")
	private String url;

	public ThirdPartyResultDTO send(String mobile, String content) {
		String body = new JSONObject().fluentPut("mobile", mobile).fluentPut("content", content).toJSONString();
		return JSON.parseObject(restTemplate.postForObject(url + "/send", body, String.class),
				ThirdPartyResultDTO.class);
	}
}
