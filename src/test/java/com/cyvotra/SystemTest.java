/*
 * Exercises the platform admin API over a logged-in platform session, one test per module. The
 * modules are global config and theme folders, the auth code command, index floors and navigation,
 * platform and store logs with purging by age, SMS and third-party settings, statistics intervals,
 * consumer services and messages. Fixtures are persisted directly through an EntityManager inside
 * a TransactionTemplate, or through services. Requests use small maps, and their replies are
 * unwrapped by helpers that first assert the OK code. Names carry a unique suffix, so rows from
 * earlier runs on the same database do not disturb the assertions.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.article.domain.Article;
import com.cyvotra.article.domain.ArticleCategory;
import com.cyvotra.auth.domain.CoreApi;
import com.cyvotra.auth.service.CoreApiService;
import com.cyvotra.product.domain.Brand;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.resource.domain.ResourcesSpaceData;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLog;
import com.cyvotra.store.service.StoreLogService;
import com.cyvotra.system.domain.LoggerEntity;
import com.cyvotra.system.domain.SysAd;
import com.cyvotra.system.service.PlatformLoggerService;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.ServletContext;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.transaction.support.TransactionTemplate;

public class SystemTest extends WebTestSupport {

	@PersistenceContext
	private EntityManager em;
	@Autowired
	private TransactionTemplate tx;
	@Autowired
	private ServletContext servletContext;
	@Autowired
	private PlatformLoggerService platformLoggerService;
	@Autowired
	private StoreLogService storeLogService;
	@Autowired
	private CoreApiService coreApiService;

	/**
	 * Counter shared by all calls of unique() in this class; it is never reset.
	 */
	private static int seq;

	/**
	 * Appends the nanosecond clock modulo one billion and then the counter. For example, "site" at
	 * 123456789 with counter 0 gives "site1234567890".
	 */
	private static String unique(String prefix) {
		return prefix + System.nanoTime() % 1000000000L + (seq++);
	}

	/**
	 * Persists inside a transaction, so the generated id is set on the returned bean when the call
	 * ends.
	 */
	private <T> T persist(T bean) {
		return tx.execute(s -> {
			em.persist(bean);
			return bean;
		});
	}

	private ResourcesSpaceData image(String url) {
		ResourcesSpaceData data = new ResourcesSpaceData();
		data.setUrl(url);
		return persist(data);
	}

	/**
	 * Reads arguments as key/value pairs, with even positions cast to String keys. An odd count
	 * fails with an index error on the missing value.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/**
	 * The whole array becomes the single value of "ids".
	 */
	private static Map<String, Object> ids(Integer... ids) {
		return map("ids", ids);
	}

	/**
	 * The assertion message is the full response JSON, so a failure shows the server's error body.
	 */
	private static JSONObject ok(JSONObject response) {
		assertEquals(response.toJSONString(), OK, response.getString("code"));
		return response;
	}

	private static JSONObject data(JSONObject response) {
		return ok(response).getJSONObject("data");
	}

	private static JSONArray content(JSONObject response) {
		return data(response).getJSONArray("content");
	}

	@Test
	public void globalConfigIsReadSavedAndListsThemeFolders() throws Exception {
		Session p = platform();
		JSONObject config = data(p.get("/config/global/get"));
		// Global config lives in row 1.
		assertEquals(1, config.getIntValue("id"));
		// the start hook has written the start date
		JSONObject attr = data(p.get("/config/global/getConfigAttr")).getJSONObject("attr");
		assertNotNull(attr.getString("systemStartDate"));

		String siteName = unique("site");
		ResourcesSpaceData logo = image("/img/" + siteName + ".png");
		ArticleCategory category = new ArticleCategory();
		category.setName(siteName);
		persist(category);
		Article agreement = new Article();
		agreement.setTitle(siteName);
		agreement.setCateId(category.getId());
		persist(agreement);
		JSONObject attrs = config.getJSONObject("attrs");
		attrs.put("siteName", siteName);
		// Points all logo fields at the same image; the save replies with the config id, 1.
		assertEquals(1, ok(p.post("/config/global/save", map("id", 1, "attrs", attrs, "mallImgId", logo.getId(),
				"regisAgreementArtId", agreement.getId(), "platformImgId", logo.getId(), "loginStoreImgId",
				logo.getId()))).getIntValue("data"));
		config = data(p.get("/config/global/get?id=1"));
		assertEquals(siteName, config.getJSONObject("attrs").getString("siteName"));
		assertEquals(logo.getUrl(), config.getJSONObject("mallImgResource").getString("url"));
		// the agreement is filtered as the project's own Article
		assertEquals(siteName, config.getJSONObject("regisAgreementArt").getString("title"));
		// The nested agreement carries only selected fields, so createTime is absent.
		assertFalse(config.getJSONObject("regisAgreementArt").containsKey("createTime"));
		assertEquals(siteName, data(p.get("/config/global/getConfigAttr")).getJSONObject("attr").getString("siteName"));
		JSONObject info = data(p.get("/globalInfo/get"));
		assertEquals(siteName, info.getString("siteName"));
		// The platform session is reported as the platform login target; a store session instead
		// gets the store login image.
		assertEquals("platform", info.getString("loginTarget"));
		assertEquals(logo.getUrl(), info.getString("platformImgUrl"));
		assertEquals(logo.getUrl(), data(new Session("store").get("/globalInfo/get")).getString("loginStoreImgUrl"));

		String theme = unique("theme");
		// Creates a theme folder under /WEB-INF/t/gou. The default listing must contain it;
		// listing /WEB-INF itself must not, because the folder lies two levels deeper.
		assertTrue(new File(servletContext.getRealPath("/WEB-INF/t/gou"), theme).mkdirs());
		assertTrue(ok(p.get("/config/global/folderList")).getJSONArray("data").contains(theme));
		assertFalse(ok(p.get("/config/global/folderList?relativePath=/WEB-INF")).getJSONArray("data").contains(theme));
	}

	@Test
	public void commandChangeStoresTheAuthCode() {
		Session p = platform();
		String code = unique("code");
		// The command stores attrValue as the config attribute authCode.
		ok(p.get("/command/change?attrValue=" + code));
		assertEquals(code, data(p.get("/config/global/getConfigAttr")).getJSONObject("attr").getString("authCode"));
	}

	@Test
	public void indexLayoutFloorsResolveTheirAdProductsAndBrands() {
		Session p = platform();
		Product product = new Product();
		product.setName(unique("product"));
		persist(product);
		Brand brand = new Brand();
		brand.setName(unique("brand"));
		brand.setInitials("B");
		persist(brand);
		SysAd ad = new SysAd();
		ad.setTitle(unique("ad"));
		persist(ad);
		String floor = unique("floor");
		// A sortNum of -1 together with a unique name lets the row be found on a 1000-row page.
		ok(p.post("/Indexlayout/save", map("floorName", floor, "isShow", true, "sortNum", -1, "adId", ad.getId(),
				"productIds", Collections.singletonList(product.getId()), "brandIds",
				Collections.singletonList(brand.getId()))));
		JSONObject row = content(p.get("/Indexlayout/page?size=1000")).stream().map(JSONObject.class::cast)
				.filter(o -> floor.equals(o.getString("floorName"))).findFirst().get();
		Integer id = row.getInteger("id");

		JSONObject back = data(p.get("/Indexlayout/get?id=" + id));
		assertEquals(floor, back.getJSONObject("layout").getString("floorName"));
		assertEquals(ad.getTitle(), back.getJSONObject("layout").getJSONObject("advertisement").getString("title"));
		assertEquals(product.getName(),
				back.getJSONArray("products").getJSONObject(0).getJSONObject("product").getString("name"));
		assertEquals(brand.getName(), back.getJSONArray("brands").getJSONObject(0).getString("name"));

		// The update sends no brand ids, and afterwards the floor has no brands, so omitted lists
		// replace the old ones with none.
		ok(p.post("/Indexlayout/update", map("id", id, "floorName", floor + "x", "isShow", true)));
		back = data(p.get("/Indexlayout/get?id=" + id));
		assertEquals(floor + "x", back.getJSONObject("layout").getString("floorName"));
		assertEquals(0, back.getJSONArray("brands").size());
		ok(p.post("/Indexlayout/hide", ids(id)));
		assertFalse(data(p.get("/Indexlayout/get?id=" + id)).getJSONObject("layout").getBoolean("isShow"));
		ok(p.post("/Indexlayout/show", ids(id)));
		assertTrue(data(p.get("/Indexlayout/get?id=" + id)).getJSONObject("layout").getBoolean("isShow"));
		// the bottom panel controller maps nothing
		assertEquals(404, p.raw(HttpMethod.GET, "/Penellayout/get?id=1", null).getStatusCodeValue());
	}

	@Test
	public void indexNaviIsKeptPerClientType() {
		Session p = platform();
		ProductCategory category = new ProductCategory();
		category.setCateName(unique("cate"));
		persist(category);
		ResourcesSpaceData logo = image("/navi.png");
		String client = unique("client");
		ok(p.post("/indexnavi/save", map("clientType", client, "alias", "a", "proCategoryId", category.getId(),
				"logoResId", logo.getId(), "sortNum", 5)));
		JSONArray page = content(p.get("/indexnavi/page?clientType=" + client));
		assertEquals(1, page.size());
		Integer id = page.getJSONObject(0).getInteger("id");
		assertEquals(category.getCateName(), page.getJSONObject(0).getJSONObject("productCategory").getString("cateName"));
		assertEquals("/navi.png", page.getJSONObject(0).getJSONObject("logoResource").getString("url"));

		// Sends no category id, and afterwards the navi entry has no productCategory.
		ok(p.post("/indexnavi/update", map("id", id, "clientType", client, "alias", "b", "sortNum", 5)));
		JSONObject navi = data(p.get("/indexnavi/get?id=" + id));
		assertEquals("b", navi.getString("alias"));
		assertNull(navi.get("productCategory"));
		// Sorting takes a list of id/sortNum pairs and writes each sortNum as given.
		ok(p.post("/indexnavi/sort", map("items", Collections.singletonList(map("id", id, "sortNum", 9)))));
		assertEquals(9, data(p.get("/indexnavi/get?id=" + id)).getIntValue("sortNum"));
		ok(p.post("/indexnavi/delete", ids(id)));
		assertEquals(0, content(p.get("/indexnavi/page?clientType=" + client)).size());
	}

	/** 四条日志：现在、4 个月前、8 个月前、13 个月前 */
	private void logsAged(Consumer<Date> save) {
		// Each date is the current time shifted back by the given number of months.
		for (int months : new int[] { 0, 4, 8, 13 }) {
			save.accept(DateUtils.addMonths(new Date(), -months));
		}
	}

	/**
	 * Needs exactly the four logs from logsAged matching the query. Type 9 answers true yet
	 * removes nothing. Types 3, 2 and 1 each leave one fewer, reaching 3, 2 and 1, so only the
	 * current entry survives. left[3 - type] maps type 3 to index 0.
	 */
	private void purgeByPeriod(Session p, String path, String query) {
		int[] left = { 3, 2, 1 };
		assertEquals(4, data(p.get(path + "/page?" + query)).getIntValue("totalElements"));
		assertTrue(ok(p.get(path + "/delete?type=9")).getBoolean("data"));
		assertEquals(4, data(p.get(path + "/page?" + query)).getIntValue("totalElements"));
		for (int type = 3; type >= 1; type--) {
			ok(p.get(path + "/delete?type=" + type));
			assertEquals(left[3 - type], data(p.get(path + "/page?" + query)).getIntValue("totalElements"));
		}
	}

	@Test
	public void platformLogIsWrittenSearchedAndPurgedByPeriod() throws InterruptedException {
		Session p = platform();
		String username = unique("op");
		logsAged(time -> {
			LoggerEntity log = new LoggerEntity();
			log.setUsername(username);
			log.setClientIp("10.1.1.1");
			log.setCreateTime(time);
			platformLoggerService.save(log);
		});
		JSONArray page = content(p.get("/platformLog/page?username=" + username + "&clientIp=10.1.1"));
		assertEquals(4, page.size());
		assertNull(page.getJSONObject(0).get("hasDeleted"));
		// Rows come back newest first.
		assertTrue(page.getJSONObject(0).getLongValue("createTime") > page.getJSONObject(1).getLongValue("createTime"));
		purgeByPeriod(p, "/platformLog", "username=" + username);

		// calls of registered platform APIs are logged
		String url = "/admin/platform/statisticsSet/get";
		CoreApi api = new CoreApi();
		api.setApiUrl(url);
		// Only URLs registered as core APIs are logged, so the API is saved before the call.
		coreApiService.save(api);
		Map<String, String[]> byUri = Collections.singletonMap("EQ_uri", new String[] { url });
		long before = platformLoggerService.count(byUri);
		ok(p.get("/statisticsSet/get?id=1"));
		// written after the response is sent
		for (int i = 0; i < 50 && platformLoggerService.count(byUri) == before; i++) {
			Thread.sleep(100);
		}
		assertEquals(before + 1, (long) platformLoggerService.count(byUri));
		// Takes the entry at position before, expecting the new entry to follow all earlier ones
		// in the list.
		LoggerEntity log = platformLoggerService.getList(byUri, null, false).get((int) before);
		assertEquals("admin", log.getUsername());
		assertEquals("GET", log.getMethod());
		assertEquals("200", log.getHttpStatusCode());
	}

	@Test
	public void storeLogIsSearchedByStoreNameAndPurgedByPeriod() {
		Session p = platform();
		Store store = new Store();
		store.setStoreName(unique("logshop"));
		Integer storeId = storeService.save(store).getId();
		logsAged(time -> {
			StoreLog log = new StoreLog();
			log.setStoreId(storeId);
			log.setUsername("owner");
			log.setCreateTime(time);
			storeLogService.save(log);
		});
		// The storeName filter joins each log to its store, and the store appears nested in each
		// row.
		JSONArray page = content(p.get("/storeLog/page?storeName=" + store.getStoreName()));
		assertEquals(store.getStoreName(), page.getJSONObject(0).getJSONObject("store").getString("storeName"));
		purgeByPeriod(p, "/storeLog", "storeName=" + store.getStoreName());
	}

	@Test
	public void smsAccountSettingsAreRow1() {
		Session p = platform();
		String key = unique("key");
		// SMS settings are the single row with id 1, updated in place.
		ok(p.post("/sms/update", map("id", 1, "accessKey", key, "accesskeySecret", "s", "isEnable", true,
				"serviceProvider", "aliyun", "smsSign", "sign")));
		JSONObject sms = data(p.get("/sms/get"));
		assertEquals(key, sms.getString("accessKey"));
		assertEquals("sign", sms.getString("smsSign"));
		assertTrue(sms.getBoolean("isEnable"));
	}

	@Test
	public void statisticsIntervalsAreParsedAndChecked() {
		Session p = platform();
		// A setupType between 1000 and 100999 keeps this test's rows apart from other sets.
		int type = (int) (System.nanoTime() % 100000) + 1000;
		// "1/5" sets min 1 and max 5, "10/" has no max, and "4/4" with equal bounds is accepted.
		ok(p.post("/statisticsSet/save", map("interval", "1/5", "alias", "low", "sortNum", 1, "setupType", type)));
		ok(p.post("/statisticsSet/save", map("interval", "10/", "alias", "high", "sortNum", 2, "setupType", type)));
		ok(p.post("/statisticsSet/save", map("interval", "4/4", "alias", "same", "sortNum", 3, "setupType", type)));
		JSONArray page = content(p.get("/statisticsSet/page?setupType=" + type));
		assertEquals(3, page.size());
		assertEquals(5, page.getJSONObject(0).getIntValue("intervalMax"));
		assertNull(page.getJSONObject(1).get("intervalMax"));
		Integer id = page.getJSONObject(0).getInteger("id");

		ok(p.post("/statisticsSet/update", map("id", id, "interval", "2/", "alias", "mid", "sortNum", 1, "setupType", type)));
		JSONObject set = data(p.get("/statisticsSet/get?id=" + id));
		assertEquals(2, set.getIntValue("intervalMin"));
		assertNull(set.get("intervalMax"));
		assertEquals("mid", set.getString("alias"));

		// A minimum above the maximum, a missing minimum and a value without a slash are each
		// rejected with code 5003, on save and update alike.
		for (String bad : new String[] { "5/3", "/5", "15" }) {
			assertEquals(bad, "5003", p.post("/statisticsSet/save", map("interval", bad, "setupType", type)).getString("code"));
			assertEquals(bad, "5003", p.post("/statisticsSet/update", map("id", id, "interval", bad)).getString("code"));
		}
		// Leaving out the interval gives code 1002; the unchanged count of 3 shows no rejected
		// request added a row.
		assertEquals("1002", p.post("/statisticsSet/save", map("alias", "none", "setupType", type)).getString("code"));
		assertEquals("1002", p.post("/statisticsSet/update", map("id", id, "alias", "none")).getString("code"));
		assertEquals(3, content(p.get("/statisticsSet/page?setupType=" + type)).size());
		ok(p.post("/statisticsSet/delete", ids(id)));
		assertEquals(2, content(p.get("/statisticsSet/page?setupType=" + type)).size());
	}

	@Test
	public void consumerServicesCarryTheirIconAndCanBeSwitched() {
		Session p = platform();
		String name = unique("guarantee");
		ResourcesSpaceData icon = image("/icon.png");
		ok(p.post("/sysconsumerservice/save", map("serviceName", name, "bond", 100, "sortNum", 1, "isEnable", true,
				"description", "d", "resourceId", icon.getId())));
		JSONArray page = content(p.get("/sysconsumerservice/page?serviceName=" + name));
		assertEquals(1, page.size());
		JSONObject row = page.getJSONObject(0);
		assertEquals("/icon.png", row.getJSONObject("resourcesSpaceData").getString("url"));
		// The page leaves out description, while get returns it.
		assertNull(row.get("description"));
		Integer id = row.getInteger("id");
		assertEquals(1, ok(p.get("/sysconsumerservice/list?serviceName=" + name)).getJSONArray("data").size());

		ResourcesSpaceData other = image("/icon2.png");
		ok(p.post("/sysconsumerservice/update", map("id", id, "serviceName", name, "bond", 200, "isEnable", true,
				"description", "new", "resourceId", other.getId())));
		JSONObject got = data(p.get("/sysconsumerservice/get?id=" + id));
		assertEquals("new", got.getString("description"));
		assertEquals("/icon2.png", got.getJSONObject("resourcesSpaceData").getString("url"));
		// The id is sent as a string and the status as false, which turns the service off.
		ok(p.post("/sysconsumerservice/enable", map("id", String.valueOf(id), "status", false)));
		assertFalse(data(p.get("/sysconsumerservice/get?id=" + id)).getBoolean("isEnable"));
		ok(p.post("/sysconsumerservice/sort", map("items", Collections.singletonList(map("id", id, "sortNum", 7)))));
		assertEquals(7, data(p.get("/sysconsumerservice/get?id=" + id)).getIntValue("sortNum"));
		ok(p.post("/sysconsumerservice/delete", ids(id)));
		assertEquals(0, content(p.get("/sysconsumerservice/page?serviceName=" + name)).size());
	}

	/**
	 * Looks up a message by exact title on a 1000-row page; get() fails if no row matches.
	 */
	private Integer messageId(Session p, String title) {
		return content(p.get("/sysmessage/page?size=1000")).stream().map(JSONObject.class::cast)
				.filter(o -> title.equals(o.getString("title"))).findFirst().get().getInteger("id");
	}

	/**
	 * Returns the inbox row for the message id, or null when absent.
	 */
	private JSONObject inboxRow(Session p, String path, Integer id) {
		return content(p.get(path + "?size=1000")).stream().map(JSONObject.class::cast)
				.filter(o -> id.equals(o.getInteger("messageId"))).findFirst().orElse(null);
	}

	@Test
	public void platformMessagesAreWrittenReadAndDeleted() {
		Session p = platform();
		String title = unique("notice");
		// The unread count is taken as a baseline, so messages from other tests do not affect the
		// sums.
		long unread = data(p.get("/systemmessage/unread")).getLongValue("UnreadMessage");
		Integer[] ids = new Integer[3];
		for (int i = 0; i < 3; i++) {
			ok(p.post("/sysmessage/save", map("title", title + i, "content", "body" + i)));
			ids[i] = messageId(p, title + i);
		}
		assertEquals("body0", data(p.get("/sysmessage/get?id=" + ids[0])).getString("content"));
		assertEquals(unread + 3, data(p.get("/systemmessage/unread")).getLongValue("UnreadMessage"));
		// The message page shows status 0 for unread, and /systemmessage/page lists the message
		// only while it is unread.
		assertEquals(0, inboxRow(p, "/systemmessage/messagepage", ids[0]).getIntValue("status"));
		assertNotNull(inboxRow(p, "/systemmessage/page", ids[0]));

		// reading marks it read, and the message comes with its id
		JSONObject read = data(p.get("/systemmessage/get?messageId=" + ids[0]));
		assertEquals(title + "0", read.getString("title"));
		assertEquals(ids[0], read.getInteger("messageId"));
		// A second read leaves the message read; status stays 1.
		p.get("/systemmessage/get?messageId=" + ids[0]);
		assertEquals(1, inboxRow(p, "/systemmessage/messagepage", ids[0]).getIntValue("status"));
		assertNull(inboxRow(p, "/systemmessage/page", ids[0]));
		ok(p.post("/systemmessage/save", ids(ids[1])));
		assertEquals(1, inboxRow(p, "/systemmessage/messagepage", ids[1]).getIntValue("status"));
		ok(p.post("/systemmessage/delete", ids(ids[2])));
		assertNull(inboxRow(p, "/systemmessage/messagepage", ids[2]));
		// One message was read, one marked read by save and one deleted, so the unread count is
		// back at the baseline.
		assertEquals(unread, data(p.get("/systemmessage/unread")).getLongValue("UnreadMessage"));

		// Deleting the platform message also removes its inbox row.
		ok(p.post("/sysmessage/delete", ids(ids[0])));
		assertNull(inboxRow(p, "/systemmessage/messagepage", ids[0]));
		assertFalse(content(p.get("/sysmessage/page?size=1000")).stream().map(JSONObject.class::cast)
				.anyMatch(o -> ids[0].equals(o.getInteger("id"))));
	}

	@Test
	public void thirdPartyCredentialsAreFoundByIdOrCode() {
		Session p = platform();
		String code = unique("third");
		// An update without an id creates the entry under the given code.
		ok(p.post("/third/update", map("code", code, "appId", "app", "appKey", "k1", "isEnable", true)));
		JSONObject third = data(p.get("/third/get?code=" + code));
		assertEquals("app", third.getString("appId"));
		Integer id = third.getInteger("id");
		ok(p.post("/third/update", map("id", id, "appId", "app", "appKey", "k2", "isEnable", false)));
		// The id decides the lookup even when the code does not exist; getting by code still
		// returns the same id, so the update added no second row.
		third = data(p.get("/third/get?id=" + id + "&code=none"));
		assertEquals("k2", third.getString("appKey"));
		assertFalse(third.getBoolean("isEnable"));
		assertEquals(id, data(p.get("/third/get?code=" + code)).getInteger("id"));
	}
}
