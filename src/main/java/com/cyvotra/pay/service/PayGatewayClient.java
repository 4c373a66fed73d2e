/*
 * Each public method puts its arguments into a JSON object and hands it to call. call posts the
 * JSON text to the configured base URL plus "/" plus the action name, and parses the text reply
 * into ThirdPartyResultDTO. The only state is one RestTemplate and the injected base URL, both
 * shared by every call, and each call blocks until the gateway answers.
 */
package com.cyvotra.pay.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.pay.domain.dto.ThirdPartyResultDTO;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 支付网关（支付宝、微信支付、银联）的客户端：向 pay.gateway.url 下的 /pay、/query、/refund、/transfer 发送 JSON，
 * 应答为 {code, message}。query 成功时 message 为交易状态，PAID 表示已支付
 */
@Component
public class PayGatewayClient {

	/** query 应答中已支付的状态 */
	public static final String PAID = "PAID";

	/**
	 * Built with default settings, so no timeouts are set here. RestTemplate may be shared across
	 * threads once built.
	 */
	private final RestTemplate restTemplate = new RestTemplate();

	/**
	 * The action is appended after a slash, so a base that ends in "/" gives a double slash.
	 */
	@Value("${pay.gateway.url}")
	private String url;

	/** 发起支付，成功时 message 为支付页面或二维码内容 */
	public ThirdPartyResultDTO pay(String payType, String tradeNo, BigDecimal amount, String subject) {
		// fastjson writes the BigDecimal amount as a JSON number.
		return call("pay", new JSONObject().fluentPut("payType", payType).fluentPut("tradeNo", tradeNo)
				.fluentPut("amount", amount).fluentPut("subject", subject));
	}

	/** 查询交易状态 */
	public ThirdPartyResultDTO query(String payType, String tradeNo) {
		return call("query", new JSONObject().fluentPut("payType", payType).fluentPut("tradeNo", tradeNo));
	}

	/** 原路退款 */
	public ThirdPartyResultDTO refund(String payType, String tradeNo, BigDecimal amount) {
		return call("refund", new JSONObject().fluentPut("payType", payType).fluentPut("tradeNo", tradeNo)
				.fluentPut("amount", amount));
	}

	/** 转账到收款账户（提现） */
	public ThirdPartyResultDTO transfer(String payType, String account, String accountName, BigDecimal amount,
			String businessNo) {
		return call("transfer", new JSONObject().fluentPut("payType", payType).fluentPut("account", account)
				.fluentPut("accountName", accountName).fluentPut("amount", amount).fluentPut("businessNo", businessNo));
	}

	private ThirdPartyResultDTO call(String action, JSONObject body) {
		// With RestTemplate's default error handler, a 4xx or 5xx response throws instead of
		// returning.
		String answer = restTemplate.postForObject(url + "/" + action, body.toJSONString(), String.class);
		// Reply fields missing from the JSON stay null in the result.
		return JSON.parseObject(answer, ThirdPartyResultDTO.class);
	}
}
