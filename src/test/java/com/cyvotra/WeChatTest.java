/*
 * Runs the WeChat admin endpoints end to end over HTTP, with store-owner and platform sessions,
 * against a stub WeChat API process on port 18119. setUp starts the stub, saves the open-platform
 * settings and seeds the platform's public account and mini program once per JVM. Each test builds
 * its own store with fresh appIds, so tests do not share fans, tags or accounts. Accounts are
 * written straight through the DAO, while fans and categories are posted to the stub, which the
 * app then reads back. ok() asserts code "0" on each answer, and body() and ids() build the JSON
 * request maps.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.common.wechat.Const;
import com.cyvotra.wechat.dao.AbstractWeChatInfoDao;
import com.cyvotra.wechat.dao.WechatSendDao;
import com.cyvotra.wechat.domain.AbstractWeChatInfo;
import com.cyvotra.wechat.domain.WechatSend;
import com.cyvotra.wechat.service.AbstractWeChatInfoService;
import com.cyvotra.wechat.service.WechatSendService;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class WeChatTest extends WebTestSupport {

	/**
	 * Must match the port passed to stub() in setUp, or every feed() post goes to a closed port.
	 */
	private static final String STUB = "http://127.0.0.1:18119";
	/**
	 * Shared counter, mixed with System.nanoTime(), so that appIds, owner names and draft ids stay
	 * distinct within one JVM and across runs on the same database.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();
	/**
	 * The platform's public account appId; its mini program is stored under this value plus "mp".
	 */
	private static final String PLATFORM_APP = "wxplatform9";

	@Autowired
	private AbstractWeChatInfoDao infoDao;
	@Autowired
	private AbstractWeChatInfoService infoService;
	@Autowired
	private WechatSendDao sendDao;
	@Autowired
	private WechatSendService sendService;

	/**
	 * Static because JUnit builds a new instance for each test method; it keeps the one-time
	 * seeding from repeating for the rest of the JVM.
	 */
	private static boolean ready;

	@Before
	public void setUp() throws Exception {
		// stub() returns at once after its first call in the JVM, so calling it before every test
		// costs nothing.
		stub("WeChatApi", 18119);
		if (!ready) {
			// requestDomain is one comma-separated string; miniProgramCategoriesAndDomains expects
			// it to come back as a two-element array.
			ok(platform().post("/weChatSetUp/save", JSON.parseObject("{\"appId\":\"component9\",\"appSecret\":\"sec9\","
					+ "\"componentVerifyTicket\":\"ticket9\",\"requestDomain\":\"https://a.example.com,https://b.example.com\"}")));
			// Seeds only when no platform public account exists yet, so rerunning against a kept
			// database does not add duplicate platform rows.
			if (infoService.findWeChatInfo(Const.weCahtType.PLATFORM_TYPE, Const.weCahtType.PUBLIC_ACCOUNT, null) == null) {
				account(PLATFORM_APP, Const.weCahtType.PLATFORM_TYPE, Const.weCahtType.PUBLIC_ACCOUNT, null);
				account(PLATFORM_APP + "mp", Const.weCahtType.PLATFORM_TYPE, Const.weCahtType.SMALL_PROGRAM, null);
				feed(PLATFORM_APP, fans("p"));
			}
			ready = true;
		}
	}

	/**
	 * Persists an account row directly, with wechatName "name " + appId, which
	 * storeOverviewAndFanStatistics asserts. owner is the platform or store type, and storeId is
	 * null for the platform.
	 */
	private AbstractWeChatInfo account(String appId, Integer owner, Integer type, Integer storeId) {
		AbstractWeChatInfo info = new AbstractWeChatInfo();
		info.setAppId(appId);
		info.setOwerType(owner);
		info.setType(type);
		info.setStoreId(storeId);
		info.setWechatName("name " + appId);
		info.setAuthorizerRefreshToken("refresh-" + appId);
		return infoDao.save(info);
	}

	/** o1 came yesterday, o2 three days ago, o3 three days ago and left yesterday */
	private JSONArray fans(String prefix) {
		// Start of yesterday in epoch seconds. Worked example: fan 1 subscribes at +36000 s (10:00
		// yesterday), fans 2 and 3 at −2·86400 s (start of three days ago), and fan 3 leaves at
		// +43200 s (12:00 yesterday). Yesterday therefore has 1 new, 1 cancelled, net 0 and 2
		// still subscribed.
		long yesterday = MyDateUtils.getSpecficDateStart(new Date(), -1).getTime() / 1000;
		return JSON.parseArray(String.format("[{openid:'%1$s1',nickname:'Ann',sex:2,province:'Guangdong',subscribe_time:%2$d},"
				+ "{openid:'%1$s2',nickname:'Bob',sex:1,province:'Beijing',subscribe_time:%3$d},"
				+ "{openid:'%1$s3',nickname:'Cat',sex:1,province:'Beijing',subscribe_time:%3$d,unsubscribe_time:%4$d}]",
				prefix, yesterday + 36000, yesterday - 2 * 86400, yesterday + 43200));
	}

	private void feed(String appId, JSONArray fans) {
		// One payload holds the fans and a single category; its second_class "Food" is what
		// getCategory is expected to return.
		JSONObject data = new JSONObject().fluentPut("appid", appId).fluentPut("fans", fans).fluentPut("categories",
				JSON.parseArray("[{first_class:'Shop',second_class:'Food',first_id:1,second_id:2}]"));
		rest.postForObject(STUB + "/stub/data", data.toJSONString(), String.class);
		// fluentPut changes data in place, so the first post must go out before appid is switched
		// to the mini program's appId.
		rest.postForObject(STUB + "/stub/data", data.fluentPut("appid", appId + "mp").toJSONString(), String.class);
	}

	/** A store with a public account (appId) and a mini program (appId + "mp"), its fans given to the stand-in */
	private Session store(String appId) {
		// The store name becomes name + " shop" inside newStoreOwner, and findOne below looks the
		// store up by that exact name, so name must be unique.
		String name = "wx9owner" + SEQ.incrementAndGet() + System.nanoTime();
		Session session = newStoreOwner(name);
		Map<String, String[]> params = new HashMap<>();
		params.put("EQ_storeName", new String[] { name + " shop" });
		// The EQ_storeName filter finds the store just created, to get its id for the two account
		// rows.
		Integer storeId = storeService.findOne(params, false).getId();
		account(appId, Const.weCahtType.STORE_TYPE, Const.weCahtType.PUBLIC_ACCOUNT, storeId);
		account(appId + "mp", Const.weCahtType.STORE_TYPE, Const.weCahtType.SMALL_PROGRAM, storeId);
		feed(appId, fans(appId));
		return session;
	}

	/**
	 * Uses the whole response JSON as the assertion message so a failure shows the server's
	 * answer; it returns the answer for chaining.
	 */
	private static JSONObject ok(JSONObject answer) {
		assertEquals(answer.toJSONString(), OK, answer.getString("code"));
		return answer;
	}

	/**
	 * Paged endpoints put their rows under data.content.
	 */
	private static JSONArray content(JSONObject answer) {
		return ok(answer).getJSONObject("data").getJSONArray("content");
	}

	private static String appId() {
		// For example, counter 3 gives "wx9s3x" followed by the low five digits of nanoTime.
		return "wx9s" + SEQ.incrementAndGet() + "x" + System.nanoTime() % 100000;
	}

	/**
	 * Reads kv as key, value pairs: an odd length throws ArrayIndexOutOfBoundsException, a
	 * non-String key throws ClassCastException, and a repeated key keeps the last value.
	 */
	private static Map<String, Object> body(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> ids(Object... ids) {
		// The varargs array goes in as one value and is serialized as a JSON array under "ids".
		return body("ids", ids);
	}

	// Mini-program testers
	@Test
	public void testersAreBoundAtWeChatAndListed() {
		Session store = store(appId());
		// The first add answers data true; adding the same wechatId again is refused with code
		// 7003.
		assertTrue(ok(store.post("/miniprogrammember/add", body("wechatId", "tester9"))).getBoolean("data"));
		assertEquals("7003", store.post("/miniprogrammember/add", body("wechatId", "tester9")).getString("code"));
		JSONArray list = ok(store.get("/miniprogrammember/findAll")).getJSONArray("data");
		assertEquals("tester9", list.getJSONObject(0).getString("wechatId"));
		// Deletion uses the local row id from findAll, not the wechatId.
		ok(store.post("/miniprogrammember/delete", body("id", list.getJSONObject(0).getInteger("id"))));
		assertTrue(ok(store.get("/miniprogrammember/findAll")).getJSONArray("data").isEmpty());
		// unbound at the stand-in too, so it binds again
		ok(store.post("/miniprogrammember/add", body("wechatId", "tester9")));

		Session platform = platform();
		// The platform account is shared by every run, so its tester id gets a nanoTime suffix to
		// avoid the 7003 refusal.
		String wechatId = "ptester" + System.nanoTime();
		ok(platform.post("/miniprogrammember/add", body("wechatId", wechatId)));
		assertTrue(ok(platform.get("/miniprogrammember/findAll")).getJSONArray("data").toJSONString().contains(wechatId));
	}

	// Overview and fan statistics from the stand-in's fans
	@Test
	public void storeOverviewAndFanStatistics() {
		String appId = appId();
		Session store = store(appId);
		// Three fans are fed but the sync reports 2, which matches the two fans that have no
		// unsubscribe_time.
		assertEquals(Integer.valueOf(2), ok(store.post("/wechatfans/sync", null)).getInteger("data"));
		String yesterday = MyDateUtils.formatDate(DateUtils.addDays(new Date(), -1));
		JSONObject display = ok(store.get("/UserStatistics/getUserDisplay")).getJSONObject("data");
		JSONObject day = display.getJSONObject("fansStatistics").getJSONObject(yesterday);
		// Traces the fans() numbers for yesterday: new 1 (fan 1), cancelled 1 (fan 3), net 0,
		// total 2.
		assertEquals("1/1/0/2", day.get("newUser") + "/" + day.get("cancelUser") + "/" + day.get("netGrowthUser") + "/"
				+ day.get("countUser"));
		assertEquals("name " + appId, display.getJSONObject("abstractWeChatInfo").getString("wechatName"));
		JSONObject account = ok(store.get("/UserStatistics/get")).getJSONObject("data");
		assertEquals(appId, account.getString("appId"));
		// The account answer must not carry the refresh token written by account().
		assertNull(account.get("authorizerRefreshToken"));
		// Fans 1 (sex 2) and 2 (sex 1) are counted; fan 3, who unsubscribed, is not.
		assertEquals("{\"1\":1,\"2\":1}", ok(store.get("/UserStatistics/getDFansSex")).getString("data"));
		assertEquals("{\"1\":2}", ok(store.get("/UserStatistics/getFansSubscribe")).getString("data"));
		assertEquals("{\"Beijing\":1,\"Guangdong\":1}", ok(store.get("/UserStatistics/getFansRegion")).getString("data"));
		assertEquals(2, ok(store.get("/UserStatistics/getFansConut")).getJSONObject("data").getIntValue("total"));
		String from = MyDateUtils.formatDate(DateUtils.addDays(new Date(), -10));
		// From 10 days ago to yesterday inclusive gives 10 rows. Index 9 is yesterday, index 7 is
		// three days ago (2 new: fans 2 and 3), and index 8 is two days ago (2 subscribed).
		JSONArray days = ok(store.get("/UserStatistics/getFans?beginDate=" + from + "&endDate=" + yesterday)).getJSONArray("data");
		assertEquals(10, days.size());
		assertEquals(yesterday, days.getJSONObject(9).getString("statisticsDate").substring(0, 10));
		assertEquals(2, days.getJSONObject(7).getIntValue("newUser"));
		assertEquals(2, days.getJSONObject(8).getIntValue("countUser"));
		// A different store's session may not delete this account and gets 2003; only the owner's
		// request succeeds, after which get returns null data.
		assertEquals("2003", store(appId()).post("/UserStatistics/deleteIds", ids(account.getInteger("id"))).getString("code"));
		ok(store.post("/UserStatistics/deleteIds", ids(account.getInteger("id"))));
		assertNull(ok(store.get("/UserStatistics/get")).get("data"));
	}

	// Mini-program binding, categories and server domains from the open-platform settings
	@Test
	public void miniProgramCategoriesAndDomains() {
		// Both sides read the same open-platform settings and the same stub category, so one loop
		// checks both.
		for (Session session : new Session[] { store(appId()), platform() }) {
			assertTrue(ok(session.get("/UserStatistics/judgeMiniprogran")).getBoolean("data"));
			assertEquals("Food", ok(session.get("/UserStatistics/getCategory")).getJSONArray("data").getJSONObject(0)
					.getString("second_class"));
			// modifyDomain hands back the comma-separated requestDomain as a JSON-array string;
			// displayModifyDomain hands it back as a real array.
			assertEquals("[\"https://a.example.com\",\"https://b.example.com\"]",
					ok(session.get("/UserStatistics/modifyDomain")).getJSONObject("data").getString("requestdomain"));
			assertEquals(2, ok(session.get("/UserStatistics/displayModifyDomain")).getJSONObject("data")
					.getJSONArray("requestdomain").size());
		}
		Session store = store(appId());
		// The store's mini program row is the one created with the "mp" suffix.
		assertTrue(ok(store.get("/UserStatistics/getMiniprogram")).getJSONObject("data").getString("appId").endsWith("mp"));
	}

	// Fans, blacklist, one-to-one messages and their log
	@Test
	public void fansBlacklistMessagesAndLog() {
		String appId = appId();
		Session store = store(appId);
		ok(store.post("/wechatfans/sync", null));
		JSONArray page = content(store.get("/wechatfans/page"));
		assertEquals(2, page.size());
		Integer ann = page.getJSONObject(0).getInteger("id");
		// The first row of the page is expected to be fan 1 of this store.
		assertEquals(appId + "1", page.getJSONObject(0).getString("openid"));
		ok(store.post("/wechatfans/black", ids(ann)));
		assertEquals(appId + "1", content(store.get("/wechatfans/page?black=true")).getJSONObject(0).getString("openid"));
		assertEquals(1, content(store.get("/wechatfans/page?black=false")).size());
		// the stand-in holds the blacklist: a full sync keeps it
		ok(store.post("/wechatfans/sync", null));
		assertEquals(1, content(store.get("/wechatfans/page?black=true")).size());
		ok(store.post("/wechatfans/cancelblack", ids(ann)));
		ok(store.post("/wechatfans/sync", null));
		assertEquals(0, content(store.get("/wechatfans/page?black=true")).size());
		// Syncing one fan by id reports 1.
		assertEquals(Integer.valueOf(1), ok(store.post("/wechatfans/syncFans", ids(ann))).getInteger("data"));
		assertEquals("Ann", ok(store.get("/wechatfans/get?id=" + ann)).getJSONObject("data").getString("nickname"));

		ok(store.post("/wechatfans/send", JSON.parseObject("{touser:'" + appId + "1',msgtype:'text',text:{content:'hello'}}")));
		// Fan 3 has unsubscribed, so the send is refused with 43004 and is not logged; the log
		// below holds only the message to fan 1.
		assertEquals("43004", store.post("/wechatfans/send", JSON.parseObject(
				"{touser:'" + appId + "3',msgtype:'text',text:{content:'gone'}}")).getString("code"));
		JSONArray log = content(store.get("/wechatfanssendlog/page?openid=" + appId + "1"));
		assertEquals(1, log.size());
		// The log keeps only the message's text object, not the whole request.
		assertEquals("{\"content\":\"hello\"}", log.getJSONObject(0).getString("content"));
		ok(store.post("/wechatfanssendlog/delete", ids(log.getJSONObject(0).getInteger("id"))));
		assertTrue(content(store.get("/wechatfanssendlog/page?openid=" + appId + "1")).isEmpty());
	}

	// Tags are made, renamed, set on fans and deleted at WeChat and locally
	@Test
	public void tagChanges() {
		String appId = appId();
		Session store = store(appId);
		ok(store.post("/wechatfans/sync", null));
		JSONArray page = content(store.get("/wechatfans/page"));
		Integer fan = page.getJSONObject(0).getInteger("id");
		// On the store side, add answers the tag id as "tagid". A repeated name gives 45157, and
		// renaming an unknown tagid (999) gives 45159.
		Integer vip = ok(store.get("/wechatfans/add?tagName=vip")).getJSONObject("data").getInteger("tagid");
		Integer old = ok(store.get("/wechatfans/add?tagName=old")).getJSONObject("data").getInteger("tagid");
		assertEquals("45157", store.get("/wechatfans/add?tagName=vip").getString("code"));
		ok(store.post("/wechatfans/update", body("tagid", vip, "tagName", "gold")));
		assertEquals("45159", store.post("/wechatfans/update", body("tagid", 999, "tagName", "x")).getString("code"));
		// set replaces a fan's tag list: after {vip, old} and then {old}, filtering by vip finds
		// nobody.
		ok(store.post("/wechatfans/set", body("ids", Collections.singletonList(fan), "tagidList", new Object[] { vip, old })));
		assertEquals(1, content(store.get("/wechatfans/page?tagidList=" + vip)).size());
		ok(store.post("/wechatfans/set", body("ids", Collections.singletonList(fan), "tagidList", new Object[] { old })));
		assertEquals(0, content(store.get("/wechatfans/page?tagidList=" + vip)).size());
		ok(store.get("/wechatfans/delete?tagid=" + old));
		// Deleting tag old also removes it from the fan, leaving an empty tagidList string.
		assertEquals("", ok(store.get("/wechatfans/get?id=" + fan)).getJSONObject("data").getString("tagidList"));
		// the stand-in's tags and counts come back by sync
		ok(store.get("/wechatfans/syncTags"));
		JSONArray tags = ok(store.get("/wechatfans/tags")).getJSONArray("data");
		// After syncTags only "gold" (the renamed vip) remains, with a user count of 0 from the
		// stub.
		assertEquals(1, tags.size());
		assertEquals("gold", tags.getJSONObject(0).getString("tagName"));
		assertEquals(0, tags.getJSONObject(0).getIntValue("userCount"));
	}

	// The platform's accounts, statistics by appId, its own fans and the tag-name check
	@Test
	public void platformAccountsFansAndTagCheck() {
		Session platform = platform();
		// Returns true because setUp seeded a platform public account.
		assertTrue(ok(platform.get("/UserStatistics/judge")).getBoolean("data"));
		// Checks only a lower bound, since the wechatName filter can match more than one seeded
		// row.
		assertTrue(content(platform.get("/UserStatistics/page?wechatName=" + PLATFORM_APP)).size() >= 1);
		assertTrue(content(platform.get("/UserStatistics/pageMiniprogran?wechatName=" + PLATFORM_APP)).size() >= 1);
		ok(platform.get("/wechatfans/sync"));
		// The platform's own fans p1 to p3 give a total of 2, matching the two that are still
		// subscribed.
		assertEquals(2, ok(platform.get("/UserStatistics/getFansConut")).getJSONObject("data").getIntValue("total"));
		String appId = appId();
		// Only the store's sync matters here; the platform then reads that store's statistics by
		// passing appId.
		store(appId).post("/wechatfans/sync", null);
		assertEquals("{\"Beijing\":1,\"Guangdong\":1}",
				ok(platform.get("/UserStatistics/getFansRegion?appId=" + appId)).getString("data"));
		assertEquals("{\"1\":1,\"2\":1}", ok(platform.get("/UserStatistics/getDFansSex?appId=" + appId)).getString("data"));
		assertEquals("{\"1\":2}", ok(platform.get("/UserStatistics/getFansSubscribe?appId=" + appId)).getString("data"));
		String yesterday = MyDateUtils.formatDate(DateUtils.addDays(new Date(), -1));
		assertEquals(1, ok(platform.get("/UserStatistics/getUserDisplay?appId=" + appId)).getJSONObject("data")
				.getJSONObject("fansStatistics").getJSONObject(yesterday).getIntValue("cancelUser"));
		assertEquals(yesterday, ok(platform.get("/UserStatistics/getFans?appId=" + appId + "&beginDate=" + yesterday
				+ "&endDate=" + yesterday)).getJSONArray("data").getJSONObject(0).getString("statisticsDate").substring(0, 10));
		// Account ids are read through the service rather than over HTTP.
		Integer id = infoService.findByAppId(appId).getId();
		assertEquals(appId, ok(platform.get("/UserStatistics/get?id=" + id)).getJSONObject("data").getString("appId"));
		// A single deleteIds call removes both the public account and the mini program.
		ok(platform.post("/UserStatistics/deleteIds", ids(id, infoService.findByAppId(appId + "mp").getId())));
		assertNull(infoService.findByAppId(appId));
		assertNull(infoService.findByAppId(appId + "mp"));

		assertEquals(2, content(platform.get("/wechatfans/page")).size());
		String tag = "ptag" + System.nanoTime();
		ok(platform.get("/wechatfans/check?tagName=" + tag));
		// On the platform side, add answers the new tag's id under "id", unlike the store's
		// "tagid". After the add, check refuses the same name with 5007.
		Integer tagId = ok(platform.get("/wechatfans/add?tagName=" + tag)).getJSONObject("data").getInteger("id");
		assertEquals("5007", platform.get("/wechatfans/check?tagName=" + tag).getString("code"));
		assertTrue(ok(platform.get("/wechatfans/tags")).getJSONArray("data").toJSONString().contains(tag));
		// Bob is fan p2.
		Integer fan = content(platform.get("/wechatfans/page?nickname=Bob")).getJSONObject(0).getInteger("id");
		// the platform names its tags by the ids of its tag list
		ok(platform.post("/wechatfans/update", body("tagid", tagId, "tagName", tag + "x")));
		ok(platform.post("/wechatfans/set", body("ids", Collections.singletonList(fan), "tagidList", new Object[] { tagId })));
		assertEquals(1, content(platform.get("/wechatfans/page?tagidList=" + tagId)).size());
		ok(platform.post("/wechatfans/syncFans", ids(fan)));
		// Syncing the fan keeps the tag just set, so tagidList reads as the tag id.
		assertEquals(String.valueOf(tagId), ok(platform.get("/wechatfans/get?id=" + fan)).getJSONObject("data").getString("tagidList"));
		ok(platform.get("/wechatfans/delete?tagid=" + tagId));
		assertEquals("", ok(platform.get("/wechatfans/get?id=" + fan)).getJSONObject("data").getString("tagidList"));
		ok(platform.post("/wechatfans/send", JSON.parseObject("{touser:'p2',msgtype:'text',text:{content:'hi'}}")));
		assertEquals(1, content(platform.get("/wechatfanssendlog/page?openid=p2")).size());
		ok(platform.post("/wechatfans/black", ids(fan)));
		assertEquals(1, content(platform.get("/wechatfans/page?black=true")).size());
		// Lifts the blacklist so the shared platform fans end this test unblocked.
		ok(platform.post("/wechatfans/cancelblack", ids(fan)));
	}

	// Reply rules and their keywords
	@Test
	public void replyRulesAndKeywords() {
		String appId = appId();
		Session store = store(appId);
		// A keyword save carries its reply rule and material inline; the material's request is a
		// JSON string, read back parsed as requestArray.
		ok(store.post("/keyword/save", JSON.parseObject("{wordkeyEq:'price',wordkeyLike:'cost',sortNum:1,"
				+ "wechatReplyContent:{ruleName:'prices',msgType:'text',wechatMaterial:{mediaType:'text',request:'{\"content\":\"9 yuan\"}'}}}")));
		JSONObject keyword = ok(store.get("/keyword/list")).getJSONArray("data").getJSONObject(0);
		assertEquals("price", keyword.getString("wordkeyEq"));
		Integer rule = keyword.getInteger("replyContentId");
		JSONObject content = ok(store.get("/wechatreplycontent/get?id=" + rule)).getJSONObject("data");
		assertEquals(appId, content.getString("appId"));
		assertEquals("9 yuan", content.getJSONObject("wechatMaterial").getJSONObject("requestArray").getString("content"));
		// Sorting by id desc with size 100 keeps the new rule on the page; "cost" appears through
		// its wordkeyLike.
		assertTrue(content(store.get("/wechatreplycontent/page?msgType=text&size=100&sort=id,desc")).toJSONString().contains("cost"));
		// update replaces the rule's keywords
		content.put("ruleName", "prices2");
		// Updating the rule replaces its keyword list, yet the new keyword keeps the same
		// replyContentId.
		content.put("wechatReplyKeywordList", JSON.parseArray("[{wordkeyEq:'fee'}]"));
		ok(store.post("/wechatreplycontent/update", content));
		keyword = ok(store.get("/keyword/list")).getJSONArray("data").getJSONObject(0);
		assertEquals("fee", keyword.getString("wordkeyEq"));
		assertEquals(rule, keyword.getInteger("replyContentId"));
		Integer keywordId = ok(store.get("/wechatreplycontent/get?id=" + rule)).getJSONObject("data")
				.getJSONArray("wechatReplyKeywordList").getJSONObject(0).getInteger("id");
		ok(store.post("/keyword/update", body("id", keywordId, "wordkeyEq", "fees")));
		assertEquals("fees", ok(store.get("/keyword/list")).getJSONArray("data").getJSONObject(0).getString("wordkeyEq"));
		ok(store.get("/wechatreplycontent/isEnable?id=" + rule + "&isEnable=false"));
		assertFalse(ok(store.get("/wechatreplycontent/get?id=" + rule)).getJSONObject("data").getBoolean("isEnable"));
		// A rule without keywords, so the keyword list is empty once the priced rule is deleted.
		ok(store.post("/wechatreplycontent/save", JSON.parseObject("{ruleName:'subscribe',msgType:'text'}")));
		ok(store.post("/wechatreplycontent/delete", ids(rule)));
		assertTrue(ok(store.get("/keyword/list")).getJSONArray("data").isEmpty());

		Session platform = platform();
		// A keyword with no reply rule is refused with 5002.
		assertEquals("5002", platform.post("/keyword/save", body("wordkeyEq", "x")).getString("code"));
		ok(platform.post("/keyword/save", JSON.parseObject("{wordkeyEq:'help',wechatReplyContent:{ruleName:'help',msgType:'text'}}")));
		assertTrue(ok(platform.get("/keyword/list")).getJSONArray("data").toJSONString().contains("help"));
		// sortNum −9 is expected to place this rule first on the platform's news page.
		ok(platform.post("/wechatreplycontent/save", JSON.parseObject("{ruleName:'p9rule',msgType:'news',sortNum:-9}")));
		assertEquals("p9rule", content(platform.get("/wechatreplycontent/page?msgType=news")).getJSONObject(0).getString("ruleName"));
	}

	// Scheduled mass sends; the due ones go out at their hour
	@Test
	public void massSendsAreSentWhenDue() {
		Session store = store(appId());
		String today = MyDateUtils.formatDate(new Date());
		String tomorrow = MyDateUtils.formatDate(DateUtils.addDays(new Date(), 1));
		String material = "wechatMaterial:{mediaType:'text',request:'{\"content\":\"sale\"}'}";
		// Hour 0 today is already past, so this send is due; tomorrow's is not; and the mediaType
		// "card" one is due but ends in the fail status.
		Integer due = ok(store.post("/wechatsend/save", JSON.parseObject("{sendDate:'" + today + "',sendHour:0,wechatReplyContent:{" + material + "}}"))).getInteger("data");
		Integer later = ok(store.post("/wechatsend/save", JSON.parseObject("{sendDate:'" + tomorrow + "',sendHour:0,wechatReplyContent:{" + material + "}}"))).getInteger("data");
		Integer bad = ok(store.post("/wechatsend/save", JSON.parseObject("{sendDate:'" + today + "',sendHour:0,wechatReplyContent:{wechatMaterial:{mediaType:'card',request:'{}'}}}"))).getInteger("data");
		// A save without sendDate is rejected.
		assertNotEquals(OK, store.post("/wechatsend/save", body("sendHour", 1)).getString("code"));
		// Runs the due-send pass directly instead of waiting for a schedule.
		sendService.sendDue();
		assertEquals(WechatSend.STATUS_SENT, sendDao.findById(due).get().getStatus());
		assertTrue(sendDao.findById(due).get().getMsgId() != null);
		assertEquals(WechatSend.STATUS_WAIT, sendDao.findById(later).get().getStatus());
		assertEquals(WechatSend.STATUS_FAIL, sendDao.findById(bad).get().getStatus());
		// Filtering by tomorrow's date lists only the later send, with its material parsed as
		// requestArray.
		JSONArray list = ok(store.get("/wechatsend/list?date=" + tomorrow)).getJSONArray("data");
		assertEquals(1, list.size());
		assertEquals("sale", list.getJSONObject(0).getJSONObject("wechatReplyContent").getJSONObject("wechatMaterial")
				.getJSONObject("requestArray").getString("content"));
		// Moving the date to today makes the second sendDue pass send it.
		ok(store.post("/wechatsend/update", JSON.parseObject("{id:" + later + ",sendDate:'" + today + "',sendHour:0}")));
		sendService.sendDue();
		assertEquals(WechatSend.STATUS_SENT, sendDao.findById(later).get().getStatus());
		ok(store.post("/wechatsend/delete", ids(due, later, bad)));
		assertTrue(ok(store.get("/wechatsend/list")).getJSONArray("data").isEmpty());

		Session platform = platform();
		// The platform's save puts wechatMaterial at the top level rather than inside
		// wechatReplyContent.
		Integer p = ok(platform.post("/wechatsend/save", JSON.parseObject("{sendDate:'" + tomorrow + "',sendHour:23,wechatMaterial:{mediaType:'text',request:'{\"content\":\"p\"}'}}"))).getInteger("data");
		assertTrue(ok(platform.get("/wechatsend/list?date=" + tomorrow)).getJSONArray("data").toJSONString().contains("\"mediaType\":\"text\""));
		ok(platform.post("/wechatsend/delete", ids(p)));
	}

	// Open-platform settings, code drafts and templates with the component token
	@Test
	public void openPlatformDraftsAndTemplates() {
		Session platform = platform();
		assertEquals("component9", ok(platform.get("/weChatSetUp/get")).getJSONObject("data").getString("appId"));
		// Hands the stub one draft for component9 with a unique draft_id; synchronousDraft then
		// copies it in, and the last row of the page is taken as that draft.
		rest.postForObject(STUB + "/stub/data", "{\"component_appid\":\"component9\",\"drafts\":[{\"draft_id\":" + SEQ.incrementAndGet()
				+ ",\"user_version\":\"v9\",\"user_desc\":\"nine\",\"create_time\":1700000000}]}", String.class);
		ok(platform.get("/templateDraft/synchronousDraft"));
		JSONArray drafts = content(platform.get("/templateDraft/pageDraft?size=100"));
		Integer draft = drafts.getJSONObject(drafts.size() - 1).getInteger("id");
		// Makes a template from the draft; it carries the draft's user_version "v9".
		ok(platform.post("/templateDraft/addTemplate", body("id", draft)));
		JSONArray templates = content(platform.get("/templateDraft/pageTemplate?size=100"));
		Integer template = templates.getJSONObject(templates.size() - 1).getInteger("id");
		assertEquals("v9", templates.getJSONObject(templates.size() - 1).getString("userVersion"));
		// After updateTemplate the first template row is marked new, and synchronousTemplate keeps
		// the mark.
		ok(platform.post("/templateDraft/updateTemplate", body("id", template)));
		assertTrue(content(platform.get("/templateDraft/pageTemplate")).getJSONObject(0).getBoolean("isNew"));
		ok(platform.get("/templateDraft/synchronousTemplate"));
		JSONObject kept = content(platform.get("/templateDraft/pageTemplate")).getJSONObject(0);
		assertTrue(kept.getBoolean("isNew"));
		ok(platform.post("/templateDraft/deleteTemplate", body("id", kept.getInteger("id"))));
		// Saves the stored settings back unchanged through update.
		ok(platform.post("/weChatSetUp/update", ok(platform.get("/weChatSetUp/get")).getJSONObject("data")));
	}

	// Token renewal: a token expired by its time, or refused by WeChat, is obtained again
	@Test
	public void accessTokenIsRenewed() {
		String appId = appId();
		Session store = store(appId);
		// The first call obtains a token that expires more than 60 minutes ahead; the second call
		// reuses it.
		ok(store.get("/wechatfans/syncTags"));
		AbstractWeChatInfo info = infoService.findByAppId(appId);
		String first = info.getAccessToken();
		assertTrue(info.getAccessTokenExpires().after(DateUtils.addMinutes(new Date(), 60)));
		ok(store.get("/wechatfans/syncTags"));
		assertEquals(first, infoService.findByAppId(appId).getAccessToken());
		// Moving the expiry a minute into the past forces a new token on the next call.
		info.setAccessTokenExpires(DateUtils.addMinutes(new Date(), -1));
		infoDao.save(info);
		ok(store.get("/wechatfans/syncTags"));
		String second = infoService.findByAppId(appId).getAccessToken();
		assertNotEquals(first, second);
		info = infoService.findByAppId(appId);
		// A token the stub refuses is replaced, and the call still answers OK.
		info.setAccessToken("revoked");
		infoDao.save(info);
		ok(store.get("/wechatfans/syncTags"));
		assertNotEquals("revoked", infoService.findByAppId(appId).getAccessToken());
		info = infoService.findByAppId(appId);
		// With no token and an unknown refresh token, renewal fails and the call answers 61023.
		info.setAccessToken(null);
		info.setAuthorizerRefreshToken("stolen");
		infoDao.save(info);
		assertEquals("61023", store.get("/wechatfans/syncTags").getString("code"));
	}
}
