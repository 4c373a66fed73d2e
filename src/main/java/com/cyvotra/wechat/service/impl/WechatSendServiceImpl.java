/*
 * Stores scheduled mass messages for a WeChat account and sends them when they fall due. List,
 * save and update take the app id from the current request's WeChat context, and any attached
 * content and material are stamped with that app id. A task runs every minute, picks waiting rows
 * whose date has come and whose hour has passed, posts each row's material to the mass-send
 * endpoint and records the returned ids with a sent or failed status. Deleting a row that was sent
 * also asks WeChat to delete the message by its msg id.
 */
package com.cyvotra.wechat.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.util.client.WeChatClient;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.dao.WechatSendDao;
import com.cyvotra.wechat.domain.WechatMaterial;
import com.cyvotra.wechat.domain.WechatReplyContent;
import com.cyvotra.wechat.domain.WechatSend;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;
import com.cyvotra.wechat.service.WechatSendService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@EnableScheduling
public class WechatSendServiceImpl extends BaseServiceImpl<WechatSend, Integer> implements WechatSendService {

	private static final Logger logger = LoggerFactory.getLogger(WechatSendServiceImpl.class);

	@Autowired
	private WechatSendDao wechatSendDao;
	@Autowired
	private AbstractWeChatInfoService weChatInfoService;
	@Autowired
	private WeChatClient weChatClient;

	@Override
	public ResponseInfo listWechatSend(HttpServletRequest request, Paginable paginable, String date) {
		Map<String, String[]> params = new HashMap<>();
		// Results are always limited to the caller's app; the date filter is added only when
		// non-blank, as an exact match on sendDate.
		params.put("EQ_appId", new String[] { SystemContextUtils.getWeChat(request).getAppId() });
		if (StringUtils.isNotBlank(date)) {
			params.put("EQ_sendDate", new String[] { date });
		}
		return new ResponseInfo(getList(params, paginable, false));
	}

	@Override
	@Transactional
	public ResponseInfo saveWechatSend(HttpServletRequest request, WechatSend wechatSend) {
		String appId = SystemContextUtils.getWeChat(request).getAppId();
		// Id and msgId are cleared and status reset to waiting, so every save inserts a new row
		// that the scheduler will pick up.
		wechatSend.setId(null);
		wechatSend.setAppId(appId);
		wechatSend.setStatus(WechatSend.STATUS_WAIT);
		wechatSend.setMsgId(null);
		stamp(wechatSend.getWechatReplyContent(), appId);
		return new ResponseInfo(save(wechatSend).getId());
	}

	@Override
	@Transactional
	public ResponseInfo updateWechatSend(HttpServletRequest request, WechatSend wechatSend) {
		// Only date, hour and content are copied; status and msgId stay as stored, so a row
		// already sent or failed is not queued again by this update.
		WechatSend stored = findById(wechatSend.getId());
		stored.setSendDate(wechatSend.getSendDate());
		stored.setSendHour(wechatSend.getSendHour());
		if (wechatSend.getWechatReplyContent() != null) {
			stamp(wechatSend.getWechatReplyContent(), stored.getAppId());
			stored.setWechatReplyContent(wechatSend.getWechatReplyContent());
		}
		return new ResponseInfo(update(stored).getId());
	}

	/**
	 * Does nothing for null content and leaves a missing material alone.
	 */
	private static void stamp(WechatReplyContent content, String appId) {
		if (content != null) {
			content.setAppId(appId);
			if (content.getWechatMaterial() != null) {
				content.getWechatMaterial().setAppId(appId);
			}
		}
	}

	@Override
	@Transactional
	public ResponseInfo deleteWechatSend(Integer[] ids) throws GlobalException {
		for (WechatSend send : findAllById(Arrays.asList(ids))) {
			// Only rows that were sent carry a msg id; the others are deleted locally without
			// calling WeChat. A failing post throws out of the loop before the remaining rows are
			// reached.
			if (send.getMsgId() != null) {
				weChatClient.post(weChatInfoService.findByAppId(send.getAppId()), "/cgi-bin/message/mass/delete",
						new JSONObject().fluentPut("msg_id", send.getMsgId()));
			}
			delete(send);
		}
		return new ResponseInfo();
	}

	/** 每分钟检查一次 */
	@Override
	@Transactional
	@Scheduled(cron = "0 * * * * ?")
	public synchronized int sendDue() {
		// The method is synchronized, so calls on this bean, scheduled or direct, run one at a
		// time.
		Date now = new Date();
		int sent = 0;
		// The query already limits rows to waiting ones dated up to now; a row dated today still
		// waits for its hour, checked next.
		for (WechatSend send : wechatSendDao.findByStatusAndSendDateLessThanEqual(WechatSend.STATUS_WAIT, now)) {
			// Due time is the start of sendDate's day plus sendHour: sendDate today 10:23 with
			// sendHour 15 gives today 15:00, so runs before 15:00 skip the row and leave it
			// waiting.
			Date time = DateUtils.setHours(DateUtils.truncate(send.getSendDate(), Calendar.DATE), send.getSendHour());
			if (time.after(now)) {
				continue;
			}
			try {
				WechatMaterial material = send.getWechatMaterial();
				// The body targets all followers, sets msgtype to the material's media type, and
				// puts the material's stored request JSON under a key of that same name.
				JSONObject body = new JSONObject().fluentPut("filter", new JSONObject().fluentPut("is_to_all", true))
						.fluentPut("msgtype", material.getMediaType())
						.fluentPut(material.getMediaType(), JSON.parse(material.getRequest()))
						.fluentPut("send_ignore_reprint", 0);
				JSONObject answer = weChatClient.post(weChatInfoService.findByAppId(send.getAppId()),
						"/cgi-bin/message/mass/sendall", body);
				send.setMsgId(answer.getLong("msg_id"));
				send.setMsgDataId(answer.getLong("msg_data_id"));
				send.setStatus(WechatSend.STATUS_SENT);
				sent++;
			} catch (GlobalException | RuntimeException e) {
				logger.warn("群发 {} 失败：{}", send.getId(), e.getMessage());
				send.setStatus(WechatSend.STATUS_FAIL);
			}
			// Each processed row is saved sent or failed, so it leaves the waiting state either
			// way; skipped rows are not saved.
			update(send);
		}
		return sent;
	}
}
