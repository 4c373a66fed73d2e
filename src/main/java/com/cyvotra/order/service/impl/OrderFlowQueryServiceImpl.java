/*
 * Queries a courier tracking service for one shipment and maps the JSON answer onto an
 * OrderFlowVO. The request JSON names the shipper code and the tracking number. It is signed
 * together with the configured app key and posted as a URL-encoded form to the configured URL. The
 * response fields are copied across by name, and the Success flag and Reason are passed on in the
 * VO, not acted on here.
 */
package com.cyvotra.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.order.domain.vo.front.OrderFlowVO;
import com.cyvotra.order.service.OrderFlowQueryService;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 快递查询接口（即时查询，指令 1002）：表单提交 RequestData、EBusinessID、RequestType、DataSign、DataType，
 * DataSign 为 RequestData 加 AppKey 的 MD5 再 Base64
 */
@Service
public class OrderFlowQueryServiceImpl implements OrderFlowQueryService {

	/**
	 * A plain RestTemplate built once per service instance with default settings.
	 */
	private final RestTemplate restTemplate = new RestTemplate();

	@Value("${courier.url}")
	private String url;

	@Value("${courier.ebusiness-id}")
	private String eBusinessId;

	@Value("${courier.app-key}")
	private String appKey;

	@Override
	public OrderFlowVO getOrderTracesByJson(String expCode, String expNo) throws Exception {
		// OrderCode is always sent empty, so only ShipperCode and LogisticCode identify the
		// shipment.
		String requestData = new JSONObject().fluentPut("OrderCode", "").fluentPut("ShipperCode", expCode)
				.fluentPut("LogisticCode", expNo).toJSONString();
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("RequestData", requestData);
		form.add("EBusinessID", eBusinessId);
		form.add("RequestType", "1002");
		// The signature is the MD5 of RequestData followed by the app key, both as UTF-8. What
		// gets Base64-encoded is the bytes of that digest's 32-character lowercase hex text, not
		// the raw 16-byte digest.
		form.add("DataSign", Base64.getEncoder().encodeToString(
				DigestUtils.md5DigestAsHex((requestData + appKey).getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
		form.add("DataType", "2");
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		// With default settings, an HTTP error status surfaces as a RestTemplate exception, which
		// this method passes on through its throws clause.
		String answer = restTemplate.postForObject(url, new HttpEntity<>(form, headers), String.class);
		JSONObject json = JSON.parseObject(answer);
		OrderFlowVO vo = new OrderFlowVO();
		vo.seteBusinessID(json.getString("EBusinessID"));
		vo.setSuccess(json.getBoolean("Success"));
		vo.setState(json.getString("State"));
		vo.setReason(json.getString("Reason"));
		vo.setShipperCode(json.getString("ShipperCode"));
		vo.setLogisticCode(json.getString("LogisticCode"));
		// Traces stay a raw JSONArray, so consumers of the VO see the courier's own entry fields.
		vo.setTraces(json.getJSONArray("Traces"));
		return vo;
	}
}
