/*
 * Keeps a local mirror of a WeChat account's followers and tags, with most methods taking the
 * account from the request. Sync methods page through WeChat's follower and blacklist lists, then
 * pull user details in batches through fetch, creating or updating local rows. Blacklisting, tag
 * and message calls act on WeChat first and then write the matching local state. On platform-owned
 * accounts, the tag ids that callers pass and that fans' tag lists store are local tag-row ids,
 * which wechatTagid maps to WeChat ids before each call; on other accounts they are WeChat ids.
 * parts splits each batch call to its size limit.
 */
package com.cyvotra.wechat.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.service.impl.BaseServiceImpl;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.response.ResponseInfo;
import com.cyvotra.common.wechat.Const;
import com.cyvotra.common.wechat.bean.request.mp.message.MessageRequest;
import com.cyvotra.common.wechat.util.client.WeChatClient;
import com.cyvotra.util.SystemContextUtils;
import com.cyvotra.wechat.dao.WechatFanTagDao;
import com.cyvotra.wechat.dao.WechatFansDao;
import com.cyvotra.wechat.dao.WechatFansSendLogDao;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.WechatFanTag;
import com.cyvotra.wechat.domain.WechatFans;
import com.cyvotra.wechat.domain.WechatFansSendLog;
import com.cyvotra.wechat.service.WechatFansService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WechatFansServiceImpl extends BaseServiceImpl<WechatFans, Integer> implements WechatFansService {

	/** 批量取用户信息一次的上限 */
	private static final int BATCHGET_SIZE = 100;
	/** 拉黑一次的上限 */
	private static final int BLACK_SIZE = 20;
	/** 打标签一次的上限 */
	private static final int TAGGING_SIZE = 50;

	@Autowired
	private WechatFansDao wechatFansDao;
	@Autowired
	private WechatFanTagDao wechatFanTagDao;
	@Autowired
	private WechatFansSendLogDao wechatFansSendLogDao;
	@Autowired
	private WeChatClient weChatClient;

	@Override
	public ResponseInfo getFansPage(HttpServletRequest request, Pageable pageable, String nickname, String tagidList,
			Boolean black) {
		String appId = SystemContextUtils.getWeChat(request).getAppId();
		return new ResponseInfo(wechatFansDao.findAll((root, query, cb) -> {
			List<Predicate> where = new ArrayList<>();
			where.add(cb.equal(root.get("appId"), appId));
			where.add(cb.or(cb.isNull(root.get("hasDeleted")), cb.isFalse(root.get("hasDeleted"))));
			if (StringUtils.isNotBlank(nickname)) {
				where.add(cb.like(root.get("nickname"), "%" + nickname + "%"));
			}
			if (StringUtils.isNotBlank(tagidList)) {
				where.add(cb.like(cb.concat(cb.concat(",", root.get("tagidList")), ","), "%," + tagidList.trim() + ",%"));
			}
			if (black != null) {
				where.add(black ? cb.isTrue(root.get("black"))
						: cb.or(cb.isNull(root.get("black")), cb.isFalse(root.get("black"))));
			}
			return cb.and(where.toArray(new Predicate[0]));
		}, pageable));
	}

	@Override
	@Transactional
	public ResponseInfo sync(HttpServletRequest request, HttpServletResponse response) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		List<String> openids = new ArrayList<>();
		// Follower ids are paged with next_openid. The first request sends an empty value, so it
		// starts from the beginning.
		String next = "";
		do {
			JSONObject page = weChatClient.get(account, "/cgi-bin/user/get?next_openid=" + next);
			JSONObject data = page.getJSONObject("data");
			if (data != null) {
				openids.addAll(data.getJSONArray("openid").toJavaList(String.class));
			}
			// Paging stops when a page reports a count of 0 or carries no next_openid, which
			// defaultString turns into an empty string.
			next = page.getIntValue("count") == 0 ? "" : StringUtils.defaultString(page.getString("next_openid"));
		} while (!next.isEmpty());
		Set<String> blacklist = new HashSet<>();
		next = "";
		do {
			// The blacklist uses the same paging rule but sends the cursor as begin_openid in a
			// POST body.
			JSONObject page = weChatClient.post(account, "/cgi-bin/tags/members/getblacklist",
					new JSONObject().fluentPut("begin_openid", next));
			JSONObject data = page.getJSONObject("data");
			if (data != null) {
				blacklist.addAll(data.getJSONArray("openid").toJavaList(String.class));
			}
			next = page.getIntValue("count") == 0 ? "" : StringUtils.defaultString(page.getString("next_openid"));
		} while (!next.isEmpty());
		Map<String, WechatFans> local = wechatFansDao.findByAppId(account.getAppId()).stream()
				.collect(Collectors.toMap(WechatFans::getOpenid, Function.identity(), (a, b) -> a));
		// fetch adds any follower not yet stored to the local map, so the loop below also covers
		// fans created during this sync.
		fetch(account, openids, local);
		for (WechatFans fans : local.values()) {
			// Local fans missing from WeChat's follower list are marked unsubscribed rather than
			// deleted, and every fan's black flag is reset from the blacklist just fetched.
			if (!openids.contains(fans.getOpenid())) {
				fans.setSubscribe(0);
			}
			fans.setBlack(blacklist.contains(fans.getOpenid()));
			wechatFansDao.save(fans);
		}
		// The result is the number of followers WeChat listed, not the number of rows written.
		return new ResponseInfo(openids.size());
	}

	@Override
	@Transactional
	public ResponseInfo syncFans(HttpServletRequest request, Integer[] ids) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		Map<String, WechatFans> local = fans(account, ids).stream()
				.collect(Collectors.toMap(WechatFans::getOpenid, Function.identity()));
		fetch(account, new ArrayList<>(local.keySet()), local);
		return new ResponseInfo(local.size());
	}

	/** 按每次至多 100 个取用户信息，写入（或新建）本地粉丝 */
	private void fetch(AbstractWeChatInfo account, List<String> openids, Map<String, WechatFans> local)
			throws GlobalException {
		// 平台端粉丝的标签记为标签列表的 id
		Map<Integer, Integer> listIds = !Const.weCahtType.PLATFORM_TYPE.equals(account.getOwerType()) ? new HashMap<>()
				: wechatFanTagDao.findByAppId(account.getAppId()).stream()
						.collect(Collectors.toMap(WechatFanTag::getTagid, WechatFanTag::getId, (a, b) -> a));
		// Each request carries at most BATCHGET_SIZE openids. For example, 250 followers take
		// three requests of 100, 100 and 50.
		for (List<String> part : parts(openids, BATCHGET_SIZE)) {
			JSONArray userList = new JSONArray();
			part.forEach(openid -> userList.add(new JSONObject().fluentPut("openid", openid).fluentPut("lang", "zh_CN")));
			JSONObject answer = weChatClient.post(account, "/cgi-bin/user/info/batchget",
					new JSONObject().fluentPut("user_list", userList));
			for (Object o : answer.getJSONArray("user_info_list")) {
				JSONObject info = (JSONObject) o;
				// A new row is created for an openid not held locally, starting as not
				// blacklisted. Because it goes into the caller's map, the caller sees it
				// afterwards.
				WechatFans fans = local.computeIfAbsent(info.getString("openid"), openid -> {
					WechatFans f = new WechatFans();
					f.setAppId(account.getAppId());
					f.setOpenid(openid);
					f.setBlack(false);
					return f;
				});
				fans.setSubscribe(info.getInteger("subscribe"));
				fans.setNickname(info.getString("nickname"));
				fans.setSex(info.getInteger("sex"));
				fans.setCity(info.getString("city"));
				fans.setProvince(info.getString("province"));
				fans.setCountry(info.getString("country"));
				fans.setLanguage(info.getString("language"));
				fans.setHeadimgurl(info.getString("headimgurl"));
				fans.setUnionid(info.getString("unionid"));
				fans.setRemark(info.getString("remark"));
				Long time = info.getLong("subscribe_time");
				// WeChat gives subscribe_time in seconds and Date expects milliseconds. For
				// example, 1600000000 becomes new Date(1600000000000).
				fans.setSubscribeTime(time == null ? null : new Date(time * 1000));
				JSONArray tags = info.getJSONArray("tagid_list");
				// On platform accounts each WeChat tag id is replaced by its local tag-row id. For
				// example, if WeChat tag 101 is stored as row 7, the fan's list gets "7". Unknown
				// ids and non-platform accounts keep the WeChat id, and a missing tag list is
				// stored as an empty string.
				fans.setTagidList(tags == null ? "" : tags.toJavaList(Integer.class).stream()
						.map(t -> String.valueOf(listIds.getOrDefault(t, t))).collect(Collectors.joining(",")));
				wechatFansDao.save(fans);
			}
		}
	}

	private List<WechatFans> fans(AbstractWeChatInfo account, Integer[] ids) {
		// Only fans belonging to the current account's app id are kept, so ids of other accounts'
		// fans are dropped without error.
		return wechatFansDao.findAllById(Arrays.asList(ids)).stream()
				.filter(f -> f.getAppId().equals(account.getAppId())).collect(Collectors.toList());
	}

	/**
	 * Splits a list into consecutive subList views of at most size items. For example, 45 items
	 * with size 20 give [0,20), [20,40) and [40,45), and an empty list gives no parts.
	 */
	private static <X> List<List<X>> parts(List<X> list, int size) {
		List<List<X>> parts = new ArrayList<>();
		for (int i = 0; i < list.size(); i += size) {
			parts.add(list.subList(i, Math.min(list.size(), i + size)));
		}
		return parts;
	}

	@Override
	@Transactional
	public ResponseInfo black(HttpServletRequest request, Integer[] ids) throws GlobalException {
		return black(request, ids, true);
	}

	@Override
	@Transactional
	public ResponseInfo cancelblack(HttpServletRequest request, Integer[] ids) throws GlobalException {
		return black(request, ids, false);
	}

	private ResponseInfo black(HttpServletRequest request, Integer[] ids, boolean black) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		List<WechatFans> list = fans(account, ids);
		// Each batch of up to BLACK_SIZE fans is sent to WeChat before those fans' local flags
		// change. The result counts the fans that matched the account, not the ids passed in.
		for (List<WechatFans> part : parts(list, BLACK_SIZE)) {
			weChatClient.post(account, black ? "/cgi-bin/tags/members/batchblacklist" : "/cgi-bin/tags/members/batchunblacklist",
					new JSONObject().fluentPut("openid_list", part.stream().map(WechatFans::getOpenid).toArray()));
			for (WechatFans fans : part) {
				fans.setBlack(black);
				wechatFansDao.save(fans);
			}
		}
		return new ResponseInfo(list.size());
	}

	@Override
	@Transactional
	public ResponseInfo addTags(HttpServletRequest request, String tagName) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		// The tag is created on WeChat first, and the local row stores the id and name WeChat
		// returns, with a user count of 0.
		JSONObject tag = weChatClient.post(account, "/cgi-bin/tags/create",
				new JSONObject().fluentPut("tag", new JSONObject().fluentPut("name", tagName))).getJSONObject("tag");
		WechatFanTag fanTag = new WechatFanTag();
		fanTag.setAppId(account.getAppId());
		fanTag.setTagid(tag.getInteger("id"));
		fanTag.setTagName(tag.getString("name"));
		fanTag.setUserCount(0);
		return new ResponseInfo(wechatFanTagDao.save(fanTag));
	}

	@Override
	@Transactional
	public ResponseInfo deleteTags(HttpServletRequest request, Integer tagid) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		// On platform accounts the given id is a local tag-row id. It is mapped to the WeChat id
		// here, and that mapping yields null if the row is missing or belongs to another account.
		Integer wechatTagid = wechatTagid(account, tagid);
		weChatClient.post(account, "/cgi-bin/tags/delete",
				new JSONObject().fluentPut("tag", new JSONObject().fluentPut("id", wechatTagid)));
		WechatFanTag tag = wechatFanTagDao.findByAppIdAndTagid(account.getAppId(), wechatTagid);
		if (tag != null) {
			wechatFanTagDao.delete(tag);
		}
		for (WechatFans fans : wechatFansDao.findByAppId(account.getAppId())) {
			Set<String> tags = tagids(fans);
			// Fans are matched on the id as passed in, which is the form fetch and setTags store:
			// row ids on platform accounts and WeChat ids otherwise.
			if (tags.remove(String.valueOf(tagid))) {
				fans.setTagidList(String.join(",", tags));
				wechatFansDao.save(fans);
			}
		}
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo updateTags(HttpServletRequest request, Map<String, Object> map) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		// The tag id is parsed from the map's text form, so a missing or non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		Integer tagid = wechatTagid(account, Integer.valueOf(String.valueOf(map.get("tagid"))));
		String tagName = String.valueOf(map.get("tagName"));
		weChatClient.post(account, "/cgi-bin/tags/update",
				new JSONObject().fluentPut("tag", new JSONObject().fluentPut("id", tagid).fluentPut("name", tagName)));
		WechatFanTag tag = wechatFanTagDao.findByAppIdAndTagid(account.getAppId(), tagid);
		if (tag != null) {
			tag.setTagName(tagName);
			wechatFanTagDao.save(tag);
		}
		return new ResponseInfo();
	}

	@Override
	@Transactional
	public ResponseInfo setTags(HttpServletRequest request, Map<String, Object> map) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		// Converting through JSON text turns whatever list or array form the map holds into
		// Integers.
		List<WechatFans> list = fans(account, JSON.parseArray(JSON.toJSONString(map.get("ids")), Integer.class)
				.toArray(new Integer[0]));
		Set<String> wanted = new LinkedHashSet<>();
		for (Object tagid : JSON.parseArray(JSON.toJSONString(map.get("tagidList")))) {
			wanted.add(String.valueOf(tagid));
		}
		// The loop covers every tag the selected fans should have or already have, so each tag
		// that needs adding or removing is handled once.
		Set<String> all = new LinkedHashSet<>(wanted);
		list.forEach(f -> all.addAll(tagids(f)));
		for (String tagid : all) {
			// For each tag, fans lacking a wanted tag are tagged and fans holding an unwanted one
			// are untagged. For example, with wanted {1,2} and a fan holding "2,3", tag 1 tags the
			// fan, tag 2 does nothing and tag 3 untags the fan.
			List<WechatFans> tagging = list.stream().filter(f -> wanted.contains(tagid) && !tagids(f).contains(tagid))
					.collect(Collectors.toList());
			List<WechatFans> untagging = list.stream()
					.filter(f -> !wanted.contains(tagid) && tagids(f).contains(tagid)).collect(Collectors.toList());
			Integer wechatTagid = wechatTagid(account, Integer.valueOf(tagid));
			tagging(account, "/cgi-bin/tags/members/batchtagging", wechatTagid, tagging);
			tagging(account, "/cgi-bin/tags/members/batchuntagging", wechatTagid, untagging);
			WechatFanTag tag = wechatFanTagDao.findByAppIdAndTagid(account.getAppId(), wechatTagid);
			if (tag != null) {
				// The stored count is adjusted by the net change in this call, with a null count
				// taken as 0.
				tag.setUserCount((tag.getUserCount() == null ? 0 : tag.getUserCount()) + tagging.size() - untagging.size());
				wechatFanTagDao.save(tag);
			}
		}
		// Every selected fan ends with exactly the requested tags, in request order, replacing its
		// previous list.
		for (WechatFans fans : list) {
			fans.setTagidList(String.join(",", wanted));
			wechatFansDao.save(fans);
		}
		return new ResponseInfo();
	}

	private void tagging(AbstractWeChatInfo account, String path, Integer tagid, List<WechatFans> list)
			throws GlobalException {
		// Each request carries at most TAGGING_SIZE openids, and an empty list makes no request.
		for (List<WechatFans> part : parts(list, TAGGING_SIZE)) {
			weChatClient.post(account, path, new JSONObject().fluentPut("tagid", tagid)
					.fluentPut("openid_list", part.stream().map(WechatFans::getOpenid).toArray()));
		}
	}

	/** 平台端以标签列表给出的 id 指标签，发给微信的是该标签的微信标签 id；店铺端给出的即微信标签 id */
	private Integer wechatTagid(AbstractWeChatInfo account, Integer tagid) {
		if (!Const.weCahtType.PLATFORM_TYPE.equals(account.getOwerType())) {
			return tagid;
		}
		// A null id, an unknown row, or a row from another app id all give null.
		return Optional.ofNullable(tagid).flatMap(wechatFanTagDao::findById)
				.filter(t -> account.getAppId().equals(t.getAppId())).map(WechatFanTag::getTagid).orElse(null);
	}

	private static Set<String> tagids(WechatFans fans) {
		// A null list becomes an empty string, and StringUtils.split drops empty tokens, so a fan
		// with no tags gives an empty set.
		return new LinkedHashSet<>(Arrays.asList(StringUtils.split(StringUtils.defaultString(fans.getTagidList()), ',')));
	}

	@Override
	@Transactional
	public ResponseInfo syncTags(HttpServletRequest request, HttpServletResponse response) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		JSONArray tags = weChatClient.get(account, "/cgi-bin/tags/get").getJSONArray("tags");
		// Duplicate local rows with the same WeChat tag id keep the first one.
		Map<Integer, WechatFanTag> local = wechatFanTagDao.findByAppId(account.getAppId()).stream()
				.collect(Collectors.toMap(WechatFanTag::getTagid, Function.identity(), (a, b) -> a));
		for (Object o : tags) {
			JSONObject item = (JSONObject) o;
			// Removing matched tags from the map leaves only local tags that WeChat no longer has,
			// and those are deleted after the loop.
			WechatFanTag tag = local.remove(item.getInteger("id"));
			if (tag == null) {
				tag = new WechatFanTag();
				tag.setAppId(account.getAppId());
				tag.setTagid(item.getInteger("id"));
			}
			tag.setTagName(item.getString("name"));
			// WeChat's member count overwrites the locally adjusted count.
			tag.setUserCount(item.getInteger("count"));
			wechatFanTagDao.save(tag);
		}
		wechatFanTagDao.deleteAll(local.values());
		return new ResponseInfo(tags.size());
	}

	@Override
	public ResponseInfo tags(HttpServletRequest request, HttpServletResponse response) {
		return new ResponseInfo(wechatFanTagDao.findByAppId(SystemContextUtils.getWeChat(request).getAppId()));
	}

	@Override
	@Transactional
	public ResponseInfo send(HttpServletRequest request, MessageRequest messageRequest) throws GlobalException {
		AbstractWeChatInfo account = SystemContextUtils.getWeChat(request);
		// The message is sent before it is logged, so a failed send throws and leaves no log row.
		weChatClient.post(account, "/cgi-bin/message/custom/send", messageRequest);
		WechatFansSendLog log = new WechatFansSendLog();
		log.setAppId(account.getAppId());
		log.setOpenId(messageRequest.getTouser());
		log.setMsgType(messageRequest.getMsgtype());
		// The content is read from the request property named after msgtype. For example, msgtype
		// "text" reads the text property. An unknown or missing type logs the JSON text "null".
		BeanWrapperImpl wrapper = new BeanWrapperImpl(messageRequest);
		String type = StringUtils.defaultString(messageRequest.getMsgtype());
		Object content = wrapper.isReadableProperty(type) ? wrapper.getPropertyValue(type) : null;
		log.setContent(JSON.toJSONString(content));
		return new ResponseInfo(wechatFansSendLogDao.save(log));
	}

	@Override
	public List<String> selectFansSex(String appId) {
		// A fan with no sex or subscribe value appears as the string "null" through
		// String.valueOf.
		return wechatFansDao.findByAppId(appId).stream().map(f -> String.valueOf(f.getSex())).collect(Collectors.toList());
	}

	@Override
	public List<String> selectFansSubscribe(String appId) {
		return wechatFansDao.findByAppId(appId).stream().map(f -> String.valueOf(f.getSubscribe()))
				.collect(Collectors.toList());
	}
}
