/*
 * Looks up stored WeChat account records and manages a mini program's server domains. Domain reads
 * and writes go through WeChatClient against the mini program taken from the request. Setting
 * domains sends the lists from the first stored open-platform configuration, then saves WeChat's
 * answer on the mini program as its network JSON. Query filters are handed to the base service as
 * maps from prefixed field names to string arrays.
 */
package com.cyvotra.wechat.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.util.client.WeChatClient;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.AbstractWeChatOpen;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;
import com.cyvotra.wechat.service.AbstractWeChatOpenService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AbstractWeChatInfoServiceImpl extends BaseServiceImpl<AbstractWeChatInfo, Integer>
		implements AbstractWeChatInfoService {

	@Autowired
	private WeChatClient weChatClient;
	@Autowired
	private AbstractWeChatOpenService weChatOpenService;

	@Override
	public AbstractWeChatInfo findWeChatInfo(Integer ownerType, Integer wechatType, Integer storeId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_owerType", new String[] { String.valueOf(ownerType) });
		params.put("EQ_type", new String[] { String.valueOf(wechatType) });
		// Without a store id the filter switches from an equality match to the NULL_ test on
		// storeId. The value then is the string "null", because String.valueOf receives a null
		// Integer.
		params.put(storeId == null ? "NULL_storeId" : "EQ_storeId", new String[] { String.valueOf(storeId) });
		return findOne(params, false);
	}

	@Override
	public AbstractWeChatInfo findByAppId(String appId) {
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_appId", new String[] { appId });
		return findOne(params, false);
	}

	@Override
	@Transactional
	public ResponseInfo getCategory(HttpServletRequest request) throws GlobalException {
		JSONObject answer = weChatClient.get(SystemContextUtils.getSmallProgram(request), "/wxa/get_category");
		return new ResponseInfo(answer.getJSONArray("category_list"));
	}

	@Override
	@Transactional
	public ResponseInfo getModifyDomain(HttpServletRequest request) throws GlobalException {
		JSONObject answer = weChatClient.post(SystemContextUtils.getSmallProgram(request), "/wxa/modify_domain",
				new JSONObject().fluentPut("action", "get"));
		return new ResponseInfo(domains(answer));
	}

	@Override
	@Transactional
	public ResponseInfo setModifyDomain(HttpServletRequest request) throws GlobalException {
		AbstractWeChatInfo miniprogram = SystemContextUtils.getSmallProgram(request);
		// With no stored configuration an empty one is used, so every getter is blank and split
		// turns each list into an empty array.
		AbstractWeChatOpen open = weChatOpenService.findAll().stream().findFirst().orElse(new AbstractWeChatOpen());
		JSONObject answer = weChatClient.post(miniprogram, "/wxa/modify_domain",
				new JSONObject().fluentPut("action", "set").fluentPut("requestdomain", split(open.getRequestDomain()))
						.fluentPut("wsrequestdomain", split(open.getWsRequestDomain()))
						.fluentPut("uploaddomain", split(open.getUploadDomain()))
						.fluentPut("downloaddomain", split(open.getDownloadDomain())));
		// The answer is read back through domains rather than echoing the request, so what gets
		// saved is the list WeChat reports after the change.
		JSONObject domains = domains(answer);
		miniprogram.setNetwork(domains.toJSONString());
		update(miniprogram);
		return new ResponseInfo(domains);
	}

	private static JSONObject domains(JSONObject answer) {
		// The true argument makes the JSON object keep insertion order, so the four keys always
		// serialise in the order of the loop below.
		JSONObject domains = new JSONObject(true);
		for (String name : new String[] { "requestdomain", "wsrequestdomain", "uploaddomain", "downloaddomain" }) {
			domains.put(name, answer.getJSONArray(name));
		}
		return domains;
	}

	private static String[] split(String domains) {
		// Spaces are removed before splitting on commas, and StringUtils.split drops empty tokens.
		// So " a.com, b.com,," becomes ["a.com", "b.com"], while null or blank input gives an
		// empty array.
		return StringUtils.isBlank(domains) ? new String[0] : StringUtils.split(domains.replace(" ", ""), ',');
	}

	@Override
	@Transactional
	public void deleteWeChatInfo(Integer id) {
		dao.deleteById(id);
	}
}
