/*
 * Drives the mall's store-side and platform-side HTTP APIs end to end through two logged-in
 * sessions: one for the platform and one for a store opened fresh for each test. Before each test,
 * openStore starts the payment and SMS stubs, saves a member, has the platform open a store bound
 * to that member, and logs in as the store. Each test then calls endpoints through these sessions.
 * It checks results either in the JSON reply or directly through injected services, which are also
 * used to seed records. Small static helpers unwrap the common code/data envelope, build request
 * bodies and compare money. A static counter keeps names, mobiles and mails distinct between
 * tests.
 */
package com.cyvotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.web.cache.CacheProvider;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.dto.CalcuatorType;
import com.cyvotra.member.service.MemberService;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderCommentD;
import com.cyvotra.order.domain.OrderCommentH;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.order.service.OrderCommentDService;
import com.cyvotra.order.service.OrderCommentHService;
import com.cyvotra.order.service.OrderRefundService;
import com.cyvotra.order.service.OrderService;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductConsultation;
import com.cyvotra.product.service.ProductConsultationService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.store.domain.StoreLog;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.StoreSettlementCycle;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.store.service.StoreAddressService;
import com.cyvotra.store.service.StoreLogService;
import com.cyvotra.store.service.StoreSettlementCycleService;
import com.cyvotra.store.service.StoreSettlementService;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.system.domain.GlobalConfigAttr;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.service.GlobalConfigService;
import com.cyvotra.system.service.SysConsumerServiceService;
import com.cyvotra.system.service.SysMessageService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.transaction.support.TransactionTemplate;

public class StoreTest extends WebTestSupport {

	/**
	 * Seeded from the clock modulo 100000, so each run starts at a different value. For example, a
	 * clock ending in 12345 gives 12345, and the first test's store becomes st12346 with mobile
	 * 13912346. The field is static, so the count carries on across the new instance JUnit creates
	 * for every test method.
	 */
	private static int seq = (int) (System.currentTimeMillis() % 100000);

	@Autowired
	private MemberService memberService;
	@Autowired
	private StoreAccountService accounts;
	@Autowired
	private StoreAddressService addresses;
	@Autowired
	private StoreSettlementService settlements;
	@Autowired
	private StoreSettlementCycleService cycleService;
	@Autowired
	private OrderService orderService;
	@Autowired
	private OrderRefundService orderRefundService;
	@Autowired
	private OrderCommentHService commentHService;
	@Autowired
	private OrderCommentDService commentDService;
	@Autowired
	private ProductConsultationService consultationService;
	@Autowired
	private SysConsumerServiceService consumerServices;
	@Autowired
	private SysMessageService sysMessageService;
	@Autowired
	private CacheProvider cacheProvider;
	@Autowired
	private GlobalConfigService globalConfigService;
	@Autowired
	private StoreLogService storeLogService;

	/**
	 * Session returned by platform(); every platform-side call goes through it.
	 */
	private Session platform;
	/**
	 * Session logged in with the new store's username and password in openStore; store-side calls
	 * run as this store.
	 */
	private Session store;
	/**
	 * Id the platform returned when saving the store; tests compare it with ids in replies and
	 * pass it to services.
	 */
	private Integer storeId;
	/**
	 * Member the store is bound to; platformOpensStores reuses it to show that a member cannot get
	 * a second store.
	 */
	private Integer memberId;
	/**
	 * Base for the unique values in a test: store name and username, the pw-prefixed password, the
	 * example.com mail, and prefixes such as self, JS or OC for derived records.
	 */
	private String name;

	/**
	 * Starts both gateway stubs before any session call, so later steps find them listening. It
	 * then saves a member and has the platform open a store for it with unique credentials.
	 * memberId is assigned inside the same body-building expression, from the saved member's id.
	 */
	@Before
	public void openStore() throws Exception {
		stub("PayGateway", 18091);
		stub("SmsGateway", 18092);
		platform = platform();
		// Pre-increment, so every test gets a fresh seq and therefore a fresh name.
		name = "st" + (++seq);
		// storeUsername equals storeName, so the login below uses name. The mobile 139+seq, the
		// mail and the idCard/blNo values are the ones platformOpensStores later expects to be
		// reported as taken.
		JSONObject body = j("storeName", name, "storeUsername", name, "password", "pw" + name, "memberId", memberId = memberService.save(j("username", name + "m").toJavaObject(Member.class)).getId(), "contactMail", name + "@example.com", "contactMobile", "139" + seq, "storeInfo", j("idCard", "ID" + name, "blNo", "BL" + name));
		storeId = ok(platform.post("/store/save", body), Integer.class);
		store = new Session("store");
		// Asserting the code here makes a failed login stop the test during setup rather than at
		// its first store call.
		assertEquals(OK, store.login(name, "pw" + name).getString("code"));
	}

	/**
	 * Fails the test, with the whole reply as the message, unless code equals OK; it then converts
	 * data to the requested type. A missing data field gives null.
	 */
	private static <X> X ok(JSONObject response, Class<X> type) {
		assertEquals(response.toJSONString(), OK, response.getString("code"));
		return response.getObject("data", type);
	}

	/**
	 * Returns data only when it is a JSON object. An id, a boolean or absent data gives null, so
	 * callers that only need success can ignore the result.
	 */
	private static JSONObject ok(JSONObject response) {
		Object data = ok(response, Object.class);
		return data instanceof JSONObject ? (JSONObject) data : null;
	}

	/**
	 * Id of the first row; an empty result throws, which fails the test.
	 */
	private static Integer firstId(JSONObject response) {
		return rows(response).getJSONObject(0).getInteger("id");
	}

	/**
	 * Row whose id equals the given one; get() throws NoSuchElementException when no row matches.
	 */
	private static JSONObject byId(JSONObject response, Integer id) {
		return rows(response).stream().map(JSONObject.class::cast).filter(o -> id.equals(o.getInteger("id"))).findFirst().get();
	}

	/**
	 * compareTo ignores scale, so 70 matches a server value of 70.00, which BigDecimal.equals
	 * would reject.
	 */
	private static void money(int expected, BigDecimal actual) {
		assertEquals(0, actual.compareTo(new BigDecimal(expected)));
	}

	/**
	 * Accepts both reply shapes: a bare list in data, or a page object whose rows sit under
	 * content. Null data would throw on the page branch.
	 */
	private static JSONArray rows(JSONObject response) {
		Object data = ok(response, Object.class);
		return data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("content");
	}

	/**
	 * Checks only the code; the reply JSON is the assertion message, so a failure shows what the
	 * server sent.
	 */
	private static void fails(JSONObject response, String code) {
		assertEquals(response.toJSONString(), code, response.getString("code"));
	}

	/**
	 * Builds an object from alternating key/value arguments. Keys must be Strings, an odd count
	 * throws ArrayIndexOutOfBounds, and a repeated key keeps its last value.
	 */
	private static JSONObject j(Object... kv) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			json.put((String) kv[i], kv[i + 1]);
		}
		return json;
	}

	/**
	 * Puts the varargs array under ids, the body shape the delete, pass, examine and read
	 * endpoints take.
	 */
	private static JSONObject ids(Object... ids) {
		return j("ids", ids);
	}

	/**
	 * Platform management of a store: lookup by name, uniqueness validators, partial update, flag
	 * switches and disabling.
	 */
	@Test
	public void platformOpensStores() {
		assertEquals(1, rows(platform.get("/store/page?storeName=" + name)).size());
		// Same memberId as the store opened in setup, so the platform refuses a second store for
		// that member.
		fails(platform.post("/store/save", j("storeName", "x" + name, "memberId", memberId)), "8011");
		// Each validator below reports the setup store's own name, username, mobile, mail, id card
		// or licence number as already taken.
		fails(platform.get("/store/validName?validName=" + name), "8007");
		// Passing the store's own id excludes it, so its current name is reported as available.
		assertTrue(ok(platform.get("/store/validName?validName=" + name + "&id=" + storeId), Boolean.class));
		fails(platform.get("/store/validUsername?validUsername=" + name), "8008");
		fails(platform.get("/store/validPhone?validPhone=139" + seq), "8015");
		fails(platform.get("/store/validContactMail?validContactMail=" + name + "@example.com"), "8013");
		fails(platform.get("/store/validIdcard?validIdcard=ID" + name), "8004");
		fails(platform.get("/store/validBlNo?validBlNo=BL" + name), "8001");
		// The update carries only contactName and storeInfo.address; the following get shows the
		// nested address was stored.
		ok(platform.post("/store/update", j("id", storeId, "contactName", "c" + name, "storeInfo", j("address", "Road 1"))));
		assertEquals("Road 1", ok(platform.get("/store/get?id=" + storeId)).getJSONObject("storeInfo").getString("address"));
		ok(platform.post("/store/productaudit", j("id", storeId, "isProductAuditEnable", true)));
		ok(platform.post("/store/wechatenable", j("id", storeId, "isWechatEnable", true)));
		JSONObject get = ok(platform.get("/store/get?id=" + storeId));
		assertTrue(get.getBoolean("isProductAuditEnable") && get.getBoolean("isWechatEnable"));
		assertEquals(1, rows(platform.get("/store/livepage?storeName=" + name)).size());
		// Status 0 is read back through the service rather than the API.
		ok(platform.post("/store/status", j("id", storeId, "status", 0)));
		assertEquals(0, (int) storeService.findById(storeId).getStatus());
	}

	@Test
	public void selfShops() {
		JSONObject body = j("storeName", "self" + name, "storeUsername", "self" + name, "password", "pw", "contactName", "boss" + name);
		// Turns on the global productCheck setting before saving. The new self shop is then
		// expected to come back with product audit on and wechat off.
		GlobalConfigAttr attr = new GlobalConfigAttr();
		attr.getAttr().put("productCheck", "true");
		globalConfigService.updateConfigAttr(attr);
		Integer id = ok(platform.post("/selfShop/save", body), Integer.class);
		Store self = storeService.findById(id);
		assertTrue(!self.getIsWechatEnable() && self.getIsProductAuditEnable());
		assertEquals(1, rows(platform.get("/selfShop/page?storeName=self" + name)).size());
		// The list query uses the bare name yet expects exactly one row: it matches part of the
		// name and does not return the regular store called name.
		assertEquals(1, rows(platform.get("/selfShop/list?storeName=" + name)).size());
		// contactName must be unique among stores, so reusing boss+name is rejected.
		fails(platform.get("/selfShop/validContactName?validContactName=boss" + name), "8002");
		ok(platform.post("/selfShop/update", j("id", id, "contactMobile", "1")));
		assertEquals("1", ok(platform.get("/selfShop/get?id=" + id)).getString("contactMobile"));
		// After delete, the page filtered by the self shop's name is empty.
		ok(platform.post("/selfShop/delete", ids(id)));
		assertEquals(0, rows(platform.get("/selfShop/page?storeName=self" + name)).size());
	}

	@Test
	public void payPasswordNeedsSmsCodeTokenAndCaptcha() throws Exception {
		// SMS account record 1 is first saved disabled, so sending a code must fail. fluentPut
		// then flips isEnable on the same object and resends it.
		JSONObject account = j("id", 1, "accessKey", "k", "accesskeySecret", "s", "isEnable", false, "smsSign", "shop");
		ok(platform.post("/sms/update", account));
		fails(store.get("/storeAccount/sendPhone"), "1500");
		ok(platform.post("/sms/update", account.fluentPut("isEnable", true)));
		ok(store.get("/storeAccount/sendPhone"));
		// Reads what the SMS stub recorded for the store's contact mobile; the body is a JSON
		// array of message strings.
		String sms = new String(rest.getForObject("http://127.0.0.1:18092/messages?mobile=139" + seq, byte[].class),
				StandardCharsets.UTF_8);
		// The text must start with the configured sign shop in brackets, followed by the fixed
		// code wording.
		assertTrue(sms, sms.startsWith("[\"【shop】您的验证码为"));
		// The code is every digit in the first message; the sign and wording contain none, so only
		// the code remains.
		String code = JSON.parseArray(sms, String.class).get(0).replaceAll("\\D", "");
		// A prefixed wrong code is refused. The right code returns a token, and the same code sent
		// again is refused, so a code works only once.
		fails(store.post("/storeAccount/verificationPhoneMsg", j("code", "x" + code)), "9008");
		String token = ok(store.post("/storeAccount/verificationPhoneMsg", j("code", code)), String.class);
		fails(store.post("/storeAccount/verificationPhoneMsg", j("code", code)), "9008");
		// Begins with a bad token and a captcha key unique to this store; the bad token is
		// rejected before anything else.
		JSONObject change = j("token", "bad", "code", "x", "sessionId", "s" + name, "payPassword", "123456");
		fails(store.post("/storeAccount/updatePayPwd", change), "9002");
		change.put("token", token);
		// Requesting a captcha for sessionId s+name stores its text in the cache. change still
		// holds code x, so a valid token alone is not enough.
		store.raw(HttpMethod.GET, "/captcha?sessionId=s" + name, null);
		fails(store.post("/storeAccount/updatePayPwd", change), "9008");
		// After a second captcha request, the stored text is read straight from smsCache under
		// captcha_ plus the sessionId and sent as the code.
		store.raw(HttpMethod.GET, "/captcha?sessionId=s" + name, null);
		change.put("code", cacheProvider.getCache("smsCache", "captcha_s" + name));
		ok(store.post("/storeAccount/updatePayPwd", change));
		assertTrue(accounts.checkPayPassword(storeId, "123456"));
		// getInformation must not echo the raw mobile back in phoneData.
		assertNotEquals("139" + seq, ok(store.get("/storeAccount/getInformation")).getString("phoneData"));
		// A new store starts with a zero balance.
		assertEquals(0, ok(store.get("/storeAccount/getAccount"), BigDecimal.class).signum());
		// If something listens on local port 25, the mail check is skipped by returning; otherwise
		// sending mail must fail.
		try (Socket socket = new Socket("localhost", 25)) {
			return;
		} catch (IOException e) {
			assertNotEquals(OK, store.get("/storeAccount/sendEmail").getString("code"));
		}
	}

	/**
	 * Credits the store through the service with ADD, outside the API, so tests can fund the
	 * account.
	 */
	private void balance(String money) {
		accounts.changeBalance(storeId, CalcuatorType.ADD, new BigDecimal(money),
				false, 1, "t", "test");
	}

	@Test
	public void withdrawalsFreezeBalance() {
		// The pay password is set directly so the withdrawal calls below can send it.
		accounts.updatePayPassword(storeId, "123456");
		Integer account = ok(store.post("/settlementAccount/saveAccount", j("accountType", "bank", "account", "6222000011112222")), Integer.class);
		JSONObject present = j("amount", 30, "accountId", account, "payPassword", "123456");
		// With a zero balance, a withdrawal of 30 is refused; a wrong pay password is refused with
		// a different code.
		fails(store.post("/storeAccountInfo/present", present), "7002");
		fails(store.post("/storeAccountInfo/present", j("amount", 30, "accountId", account, "payPassword", "x")), "9002");
		balance("100");
		// After crediting 100, withdrawing 30 moves that amount from balance to frozenMoney: 100 -
		// 30 = 70 available, 30 frozen.
		Integer presentId = ok(store.post("/storeAccountInfo/present", present)).getInteger("id");
		JSONObject funds = ok(store.get("/storeAccountInfo/get"));
		money(70, funds.getBigDecimal("balance"));
		money(30, funds.getBigDecimal("frozenMoney"));
		assertEquals(1, rows(platform.get("/storeAccount/stoPrePage?storeName=" + name)).size());
		assertEquals(1, rows(store.get("/storeAccountInfo/presentpage?status=0")).size());
		// Approving (status 1) fails because the payout is not done. Rejecting (status 2) succeeds
		// and unfreezes the 30, restoring a balance of 100.
		fails(platform.post("/storeAccount/audit", j("id", presentId, "status", 1)), "PAY_NOT_DONE");
		ok(platform.post("/storeAccount/audit", j("id", presentId, "status", 2)));
		funds = ok(store.get("/storeAccountInfo/get"));
		money(100, funds.getBigDecimal("balance"));
		assertEquals(0, funds.getBigDecimal("frozenMoney").signum());
		// A withdrawal that is already handled cannot be audited again.
		fails(platform.post("/storeAccount/audit", j("id", presentId, "status", 2)), "8003");
		// Two capital-change rows of type 2 are expected, and they are visible in both the store's
		// and the platform's lists.
		assertEquals(2, rows(store.get("/storeAccountInfo/detailpage?capitalChangeType=2")).size());
		assertEquals(2, rows(platform.get("/storeAccount/detailPage?storeName=" + name + "&capitalChangeType=2")).size());
		// Deleting the withdrawal record removes it from the platform's list.
		ok(platform.post("/storeAccount/delete", ids(presentId)));
		assertEquals(0, rows(platform.get("/storeAccount/stoPrePage?storeName=" + name)).size());
	}

	@Test
	public void rechargeAndBondAdjustment() {
		// Starts a recharge of 12.5. The platform looks up the returned businessNo, sent under the
		// parameter businessNno, and gets 0.
		JSONObject recharge = ok(store.get("/storeAccountInfo/recharge?amount=12.5"));
		assertEquals(0, ok(platform.get("/storeAccount/search?businessNno=" + recharge.getString("businessNo")), Integer.class).intValue());
		// The pending recharge (status 0) is listed under the store's username as the account
		// filter, and deleteRec removes it.
		assertEquals(1, rows(platform.get("/storeAccount/stoRecPage?account=" + name + "&status=0")).size());
		ok(platform.post("/storeAccount/deleteRec", ids(recharge.getInteger("id"))));
		assertEquals(0, rows(platform.get("/storeAccount/stoRecPage?account=" + name)).size());
		// Capital type 3 adjusts the bond. Adding 50 works, but subtracting 80 from 50 would go
		// below zero and is refused, so bondMoney stays 50.
		JSONObject adjust = j("id", storeId, "calculatorType", "ADD", "capitalChangeType", 3, "money", 50);
		ok(platform.post("/storeAccount/update", adjust));
		fails(platform.post("/storeAccount/update", adjust.fluentPut("calculatorType", "SUB").fluentPut("money", 80)), "7001");
		JSONObject row = rows(platform.get("/storeAccount/page?storeName=" + name)).getJSONObject(0);
		money(50, row.getBigDecimal("bondMoney"));
		assertEquals(name, ok(platform.get("/storeAccount/select?id=" + storeId)).getString("storeName"));
	}

	@Test
	public void bondServices() {
		// A consumer service with a bond of 40, saved through the service. The store has not
		// joined it yet, so no bond detail id is attached.
		Integer serviceId = consumerServices.save(j("serviceName", "7d" + name, "isEnable", true, "bond", 40)
				.toJavaObject(SysConsumerService.class)).getId();
		assertNull(byId(store.get("/sysconsumerservice/list"), serviceId).get("storeBondDetailId"));
		assertEquals("7d" + name, ok(store.get("/sysconsumerservice/toSaveService?id=" + serviceId)).getString("serviceName"));
		// Joining pays the bond from balance. It is refused with no funds, succeeds after
		// crediting 100, and a second join of the same service is refused.
		JSONObject join = j("serviceId", serviceId, "payTypeCode", "balance");
		fails(store.post("/storeAccountInfo/supplement", join), "7002");
		balance("100");
		Integer detailId = ok(store.post("/storeAccountInfo/supplement", join), Integer.class);
		fails(store.post("/storeAccountInfo/supplement", join), "8012");
		assertEquals(1, rows(store.get("/storebonddetail/list")).size());
		assertTrue(byId(store.get("/sysconsumerservice/proList"), serviceId).getBoolean("isEnable"));
		// After paying 40 out of 100, detection reports enough funds and bondMoney reads 40.
		assertTrue(ok(store.get("/storeAccountInfo/detection")).getBoolean("enough"));
		money(40, ok(store.get("/storeAccountInfo/bondDetails")).getBigDecimal("bondMoney"));
		assertEquals(detailId, ok(store.get("/sysconsumerservice/toCancelService?id=" + detailId)).getInteger("storeBondDetailId"));
		// A bond refund is refused while the store is still in the service. Quitting first allows
		// sendback, which returns the 40, so the balance is back to 100 and the detail list is
		// empty.
		fails(store.get("/storeAccountInfo/sendback?id=" + detailId), "8003");
		ok(store.get("/storeAccountInfo/quit?id=" + detailId));
		ok(store.get("/storeAccountInfo/sendback?id=" + detailId));
		money(100, accounts.findById(storeId).getBalance());
		assertEquals(0, rows(store.get("/storebonddetail/list")).size());
		// Rejoining and then cancelling through cancelService leaves the service disabled for this
		// store.
		Integer again = ok(store.post("/storeAccountInfo/supplement", join), Integer.class);
		ok(store.post("/sysconsumerservice/cancelService", ids(again)));
		assertFalse(byId(store.get("/sysconsumerservice/proList"), serviceId).getBoolean("isEnable"));
		// Choosing a gateway instead of balance yields a message mentioning the cashier rather
		// than a detail id; only the message text is checked.
		JSONObject byGateway = store.post("/storeAccountInfo/supplement", join.fluentPut("payTypeCode", "alipay"));
		assertTrue(byGateway.getString("message").contains("cashier"));
	}

	/**
	 * Type-1 address whose text and default flag both come from the argument.
	 */
	private JSONObject address(boolean isDefault) {
		return j("address", "Road " + isDefault, "addressType", 1, "isDefault", isDefault, "tel", "1");
	}

	@Test
	public void addressDefaultAndLimit() {
		// Both saves ask to be the default, but the page shows one default and one not, so each
		// address type keeps a single default.
		ok(store.post("/storeaddress/save", address(true)));
		ok(store.post("/storeaddress/save", address(true)));
		JSONArray list = rows(store.get("/storeaddress/page?addressType=1"));
		assertEquals(2, list.size());
		assertTrue(list.getJSONObject(0).getBoolean("isDefault"));
		assertFalse(list.getJSONObject(1).getBoolean("isDefault"));
		// def is whichever row the page lists first, the default one.
		Integer def = list.getJSONObject(0).getInteger("id");
		Integer other = list.getJSONObject(1).getInteger("id");
		// While it is the only default, def can be neither marked not-default nor updated with
		// isDefault false.
		fails(store.get("/storeaddress/isNotDefault?id=" + def), "8010");
		fails(store.post("/storeaddress/update", address(false).fluentPut("id", def)), "8010");
		// Making other the default releases def, which then accepts an update with isDefault false
		// and a new tel.
		ok(store.get("/storeaddress/default?id=" + other));
		assertTrue(ok(store.get("/storeaddress/get?id=" + other)).getBoolean("isDefault"));
		ok(store.post("/storeaddress/update", address(false).fluentPut("id", def).fluentPut("tel", "2")));
		assertEquals("2", ok(store.get("/storeaddress/get?id=" + def)).getString("tel"));
		// An update that omits isDefault leaves other as the default.
		ok(store.post("/storeaddress/update", j("id", other, "addressType", 1, "tel", "3")));
		assertTrue(ok(store.get("/storeaddress/get?id=" + other)).getBoolean("isDefault"));
		// Type-2 addresses keep their own default, and a null isDefault is accepted there.
		ok(store.post("/storeaddress/save", address(true).fluentPut("addressType", 2)));
		ok(store.post("/storeaddress/save", address(true).fluentPut("addressType", 2).fluentPut("isDefault", null)));
		// Eighteen more type-1 addresses through the service bring the type-1 rows to twenty, and
		// the next API save is refused. That refused save, though marked default, does not take
		// over the default.
		for (int i = 0; i < 18; i++) {
			addresses.save(j("storeId", storeId, "addressType", 1, "isDefault", false).toJavaObject(StoreAddress.class));
		}
		fails(store.post("/storeaddress/save", address(true)), "8009");
		assertEquals(other, addresses.findDefault(storeId, 1, true).getId());
		// Deleting def frees room, so a new save succeeds.
		ok(store.post("/storeaddress/delete", ids(def)));
		ok(store.post("/storeaddress/save", address(false)));
		// A second store owner sees none of these addresses and is refused on get and delete of
		// other, which stays the default.
		Session stranger = newStoreOwner("o" + name);
		assertEquals(0, rows(stranger.get("/storeaddress/page")).size());
		fails(stranger.get("/storeaddress/get?id=" + other), "9002");
		fails(stranger.post("/storeaddress/delete", ids(other)), "9002");
		assertTrue(ok(store.get("/storeaddress/get?id=" + other)).getBoolean("isDefault"));
	}

	/**
	 * Creates a cycle, then a settlement for this store in the given status with turnover 100,
	 * refund 20 and amount 80. The tests then move it through confirmation via the API.
	 */
	private Integer settlement(Short status) {
		Integer cycleId = cycleService.save(j("begintime", new Date(), "endtime", new Date()).toJavaObject(StoreSettlementCycle.class)).getId();
		return settlements.save(j("storeId", storeId, "settlementCycleId", cycleId, "businessNumber", "JS" + name, "status", status,
				"turnoverAmount", 100, "refundAmount", 20, "amount", 80).toJavaObject(StoreSettlement.class)).getId();
	}

	/**
	 * Saves a minimal order for this store with the given code, used as a settlement business
	 * number.
	 */
	private Order order(String code) {
		return orderService.save(j("orderCode", code, "storeId", storeId).toJavaObject(Order.class));
	}

	/**
	 * Body for a settlement error: the error with its business code, business type (1 with order
	 * codes, 2 with refund codes in these tests) and turnover, plus one detail line carrying the
	 * same amount.
	 */
	private JSONObject error(Integer settlementId, String code, int businessType, int turnover) {
		return j("settlementError", j("settlementId", settlementId, "businessCode", code, "businessType", businessType, "errorType", 1, "turnoverAmount", turnover), "settlementErrorDetails",
						Arrays.asList(j("operateTxt", "fix", "turnoverAmount", turnover)));
	}

	@Test
	public void settlementsAndErrors() throws Exception {
		Integer id = settlement(StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_STORE);
		// Status TOCONFIRM_BY_STORE appears when filtering on statuses 1 and 2.
		assertEquals(1, rows(store.get("/storesettlement/page?statuses=1&statuses=2")).size());
		assertEquals("JS" + name, ok(store.get("/storesettlement/simpleInfo?settlementId=" + id)).getString("businessNumber"));
		assertTrue(rows(store.get("/storesettlementcycle/list")).size() > 0);
		// xlsx files are ZIP archives, so the export must start with the PK signature.
		byte[] xlsx = store.raw(HttpMethod.GET, "/storesettlement/export?statuses=1", null).getBody();
		assertEquals("PK", new String(xlsx, 0, 2));
		// The platform cannot pass the settlement before the store confirms it. The store confirms
		// once, and a second examine is refused.
		fails(platform.post("/storesettlement/pass", ids(id)), "8003");
		ok(store.post("/storesettlement/examine", ids(id)));
		fails(store.post("/storesettlement/examine", ids(id)), "8003");
		Integer orderId = order("OC" + name).getId();
		Integer refundId = orderRefundService.save(j("orderRefundNum", "RF" + name, "storeId", storeId).toJavaObject(OrderRefund.class)).getId();
		// For a given storeId, the platform lookup returns the matching order codes. The store's
		// call with only the OC prefix gets null data.
		assertEquals(Arrays.asList("OC" + name), rows(platform.get("/storesettlementerror/getOrderNumber?businessType=1&businessNumber=OC"
				+ name + "&storeId=" + storeId)).toJavaList(String.class));
		assertNull(ok(store.get("/storesettlementerror/getOrderNumber?businessType=1&businessNumber=OC"), Object.class));
		assertEquals(orderId, ok(platform.get("/storesettlementerror/checkBusinessNumber?businessType=1&businessCode=OC"
				+ name + "&storeId=" + storeId)).getInteger("id"));
		// After the store's confirmation, only the platform may record an error, and a second
		// error for the same order is refused.
		fails(store.post("/storesettlementerror/save", error(id, "OC" + name, 1, 10)), "8003");
		ok(platform.post("/storesettlementerror/save", error(id, "OC" + name, 1, 10)));
		fails(platform.post("/storesettlementerror/save", error(id, "OC" + name, 1, 10)), "8005");
		// Recording a +10 order error raises the settlement amount from 80 to 90.
		money(90, settlements.findById(id).getAmount());
		Integer errorId = firstId(platform.get("/storesettlementerror/page?settlementId=" + id));
		assertEquals(1, ok(platform.get("/storesettlementerror/get?id=" + errorId)).getJSONArray("settlementErrorDetails").size());
		// Updating the error to 15 replaces the 10, so totalInfo reports 15.
		JSONObject update = error(id, "OC" + name, 1, 15);
		update.getJSONObject("settlementError").put("id", errorId);
		ok(platform.post("/storesettlementerror/update", update));
		money(15, ok(platform.get("/storesettlementerror/totalInfo?settlementId=" + id)).getBigDecimal("turnoverAmount"));
		// notPass sends the settlement back to status 1, waiting on the store again.
		ok(platform.post("/storesettlement/notPass", ids(id)));
		assertEquals(1, (int) settlements.findById(id).getStatus());
		// The order that already has an error is refused. Unknown codes of either business type
		// fail with a different code, for both the store and the platform.
		fails(store.get("/storesettlementerror/checkBusinessNumber?businessType=1&businessCode=OC" + name), "8005");
		fails(store.get("/storesettlementerror/checkBusinessNumber?businessType=2&businessCode=nope"), "4001");
		fails(platform.get("/storesettlementerror/checkBusinessNumber?businessType=1&businessCode=nope&storeId=" + storeId), "4001");
		// Back in status 1, the store may add its own refund error of -5, whose detail links the
		// refund record. Deleting it leaves the total at 15.
		ok(store.post("/storesettlementerror/save", error(id, "RF" + name, 2, -5)));
		Integer storeError = firstId(store.get("/storesettlementerror/page?settlementId=" + id + "&businessType=2"));
		assertEquals(refundId, ok(store.get("/storesettlementerror/get?id=" + storeError)).getJSONObject("orderRefund").getInteger("id"));
		ok(store.post("/storesettlementerror/delete", ids(storeError)));
		money(15, ok(store.get("/storesettlementerror/totalInfo?settlementId=" + id)).getBigDecimal("turnoverAmount"));
		// The store confirms again, the platform finds it under status 2 and passes it. Passing
		// credits the amount of 80 + 15 = 95 to a zero balance.
		ok(store.post("/storesettlement/examine", ids(id)));
		assertEquals(1, rows(platform.get("/storesettlement/page?statuses=2&storeName=" + name)).size());
		ok(platform.post("/storesettlement/pass", ids(id)));
		money(95, accounts.findById(storeId).getBalance());
		// Errors of a passed settlement can no longer be deleted.
		fails(platform.post("/storesettlementerror/delete", ids(errorId)), "8003");
		assertEquals(200, platform.raw(HttpMethod.GET, "/storesettlement/export?statuses=3&storeName=" + name, null).getStatusCodeValue());
		assertEquals("JS" + name, ok(platform.get("/storesettlement/simpleInfo?settlementId=" + id)).getString("businessNumber"));
		assertTrue(rows(platform.get("/storesettlementcycle/list")).size() > 0);
	}

	@Test
	public void inboxReadMarksArePerStore() {
		// One message has no storeId and one is addressed to this store. Both unread counts are
		// read first, and later checks are relative to them.
		Integer allId = sysMessageService.save(j("title", "all " + name).toJavaObject(SysMessage.class)).getId();
		Integer mineId = sysMessageService.save(j("title", "mine", "storeId", storeId).toJavaObject(SysMessage.class)).getId();
		Session other = newStoreOwner("m" + name);
		long unread = ok(store.get("/message/unread")).getLong("UnreadMessage");
		long otherUnread = ok(other.get("/message/unread")).getLong("UnreadMessage");
		// Only the addressed message is private; the general page is expected to hold one row
		// fewer than the unread count.
		assertEquals(1, rows(store.get("/message/privatePage")).size());
		assertEquals(unread - 1, rows(store.get("/message/page?size=1000")).size());
		// Opening the general message lowers this store's unread count by one. The other store
		// opening it lowers only its own count, so read marks are kept per store.
		assertEquals("all " + name, ok(store.get("/message/get?messageId=" + allId)).getString("title"));
		assertEquals(unread - 1, (long) ok(store.get("/message/unread")).getLong("UnreadMessage"));
		ok(other.get("/message/get?messageId=" + allId));
		assertEquals(otherUnread - 1, (long) ok(other.get("/message/unread")).getLong("UnreadMessage"));
		// The second row of allpage is expected to be the general message, now with status 1.
		JSONObject read = rows(store.get("/message/allpage")).getJSONObject(1);
		assertEquals(allId + ":1", read.getInteger("messageId") + ":" + read.getInteger("status"));
		// Marking the addressed message read leaves two fewer unread than at the start; deleting
		// it empties privatePage.
		ok(store.post("/message/read", ids(mineId)));
		assertEquals(unread - 2, (long) ok(store.get("/message/unread")).getLong("UnreadMessage"));
		ok(store.post("/message/delete", ids(mineId)));
		assertEquals(0, rows(store.get("/message/privatePage")).size());
	}

	@Test
	public void brandApplications() {
		// A brand saved by a store starts in status 2. Quitting before commit is refused, and
		// another store owner cannot commit it.
		ok(store.post("/brand/save", j("name", "B" + name, "initials", "B")));
		JSONObject brand = rows(store.get("/brand/page?name=B" + name)).getJSONObject(0);
		Integer id = brand.getInteger("id");
		assertEquals(2, (int) brand.getInteger("status"));
		fails(store.get("/brand/quit?id=" + id), "8003");
		fails(newStoreOwner("b" + name).get("/brand/commit?id=" + id), "2003");
		// Commit moves the brand to status 1; quit takes it back so it can be edited.
		ok(store.get("/brand/commit?id=" + id));
		assertEquals(1, rows(store.get("/brand/page?status=1&name=B" + name)).size());
		ok(store.get("/brand/quit?id=" + id));
		// The update resends the whole object from get, with enName added.
		ok(store.post("/brand/update", ok(store.get("/brand/get?id=" + id)).fluentPut("enName", "en")));
		assertEquals("en", ok(store.get("/brand/get?id=" + id)).getString("enName"));
		ok(store.get("/brand/commit?id=" + id));
		ok(store.post("/brand/delete", ids(id)));
		assertEquals(0, rows(store.get("/brand/page?name=B" + name)).size());
	}

	@Test
	public void reviewsAndQuestions() {
		Order order = order("CM" + name);
		// The product is written directly through persist and then nested as an object in the
		// comment and consultation bodies.
		Product product = new Product();
		product.setName("P" + name);
		product.setStoreId(storeId);
		persist(product);
		// A comment head for the order and one detail line whose buyer content is good.
		Integer headId = commentHService.save(j("orderCode", order.getOrderCode(), "orderId", order.getId(), "storeId", storeId)
				.toJavaObject(OrderCommentH.class)).getId();
		Integer itemId = commentDService.save(j("commentHId", headId, "content", "good", "product", product).toJavaObject(OrderCommentD.class)).getId();
		// status 0 lists comments that have no store reply yet.
		assertEquals(1, rows(store.get("/comment/page?status=0")).size());
		Session other = newStoreOwner("c" + name);
		// Another store can neither read nor reply to this comment.
		fails(other.get("/comment/get?id=" + headId), "2003");
		fails(other.post("/comment/update", j("id", headId, "commentdList", Arrays.asList(j("id", itemId, "storeContent", "x")))), "2003");
		// Setting storeContent on the detail line removes the comment from status 0.
		ok(store.post("/comment/update", j("id", headId, "commentdList",
				Arrays.asList(j("id", itemId, "storeContent", "thanks")))));
		assertEquals(0, rows(store.get("/comment/page?status=0")).size());
		JSONObject got = ok(store.get("/comment/get?id=" + headId));
		assertEquals("thanks", got.getJSONArray("commentdList").getJSONObject(0).getString("storeContent"));
		assertEquals(1, rows(platform.get("/comment/page?storeName=" + name + "&orderCode=CM" + name)).size());
		// The platform edits the buyer's content, read back through the service.
		ok(platform.post("/comment/update", j("id", headId, "commentdList",
				Arrays.asList(j("id", itemId, "content", "fine")))));
		assertEquals(name, ok(platform.get("/comment/get?id=" + headId)).getJSONObject("store").getString("storeName"));
		assertEquals("fine", commentDService.findById(itemId).getContent());
		// A new consultation shows under status 0. Answering without content is refused; with
		// content it becomes assocatedAnswer, and the platform lists it under status 1.
		Integer qId = consultationService.save(j("content", "size?", "product", product).toJavaObject(ProductConsultation.class)).getId();
		assertEquals(1, rows(store.get("/productconsultation/page?status=0")).size());
		fails(store.post("/productconsultation/answer", j("id", qId)), "1002");
		ok(store.post("/productconsultation/answer", j("id", qId, "content", "L")));
		assertEquals("L", ok(store.get("/productconsultation/get?id=" + qId)).getJSONObject("assocatedAnswer").getString("content"));
		assertEquals(1, rows(platform.get("/productconsultation/page?status=1&storeName=" + name)).size());
		// Only the owning store may update the question; the platform updates through a pList
		// batch.
		fails(other.post("/productconsultation/update", j("id", qId, "content", "x")), "2003");
		ok(store.post("/productconsultation/update", j("id", qId, "content", "size??")));
		ok(platform.post("/productconsultation/update", j("pList",
				Arrays.asList(j("id", qId, "content", "size!")))));
		assertEquals("size!", ok(platform.get("/productconsultation/get?id=" + qId)).getString("content"));
	}

	/**
	 * Used only by persist to write entities that have no injected service here.
	 */
	@PersistenceContext
	private EntityManager em;
	@Autowired
	private TransactionTemplate tx;

	/**
	 * em.persist needs an active transaction, so it runs inside TransactionTemplate, which commits
	 * when the callback returns.
	 */
	private void persist(Object entity) {
		tx.execute(status -> {
			em.persist(entity);
			return null;
		});
	}

	@Test
	public void storeNews() {
		// Saved news is found by filtering on its content, then pinned with isTop.
		ok(store.post("/storeDynamic/save", j("content", "news " + name, "isShow", true)));
		Integer id = firstId(store.get("/storeDynamic/page?content=news " + name));
		ok(store.post("/storeDynamic/update", j("id", id, "content", "new " + name, "isTop", true)),
				Object.class);
		assertTrue(ok(store.get("/storeDynamic/get?id=" + id)).getBoolean("isTop"));
		// Another store sees no news and cannot read this item.
		Session other = newStoreOwner("d" + name);
		assertEquals(0, rows(other.get("/storeDynamic/page")).size());
		fails(other.get("/storeDynamic/get?id=" + id), "2003");
		// The platform resends the content and hides the item. isTop was not sent and stays true.
		JSONObject row = rows(platform.get("/storeDynamicRecord/page?storeName=" + name)).getJSONObject(0);
		assertEquals(name, row.getJSONObject("store").getString("storeName"));
		ok(platform.post("/storeDynamicRecord/update", j("id", id, "content", row.getString("content"), "isShow", false)));
		JSONObject news = ok(store.get("/storeDynamic/get?id=" + id));
		assertFalse(news.getBoolean("isShow"));
		assertTrue(news.getBoolean("isTop"));
		// deleteIds removes the item from the store's page; a second item is then deleted by the
		// store itself.
		ok(platform.post("/storeDynamicRecord/deleteIds", ids(id)));
		assertEquals(0, rows(store.get("/storeDynamic/page")).size());
		ok(store.post("/storeDynamic/save", j("content", "x")));
		ok(store.post("/storeDynamic/delete", ids(firstId(store.get("/storeDynamic/page")))));
		assertEquals(0, rows(store.get("/storeDynamic/page")).size());
	}

	@Test
	public void freightTemplates() {
		// Two detail rows; the second is built from a new HashMap copy, so the list holds two
		// separate objects.
		JSONObject detail = j("districtidList", "1,2", "firstPrice", 5, "firstNum", 1);
		ok(store.post("/storeexpresstpl/save", j("tpl", j("expressName", "T" + name, "isFree", false, "tplType", 1), "tplDetails", Arrays.asList(detail, new JSONObject(new HashMap<>(detail))))));
		Integer id = firstId(store.get("/storeexpresstpl/page?expressName=T" + name + "&isFree=false"));
		assertEquals(1, rows(store.get("/storeexpresstpl/list")).size());
		JSONObject vo = ok(store.get("/storeexpresstpl/get?id=" + id));
		assertEquals(2, vo.getJSONArray("tplDetails").size());
		assertEquals(id, vo.getInteger("id"));
		Integer detailId = vo.getJSONArray("tplDetails").getJSONObject(0).getInteger("id");
		// Deleting one detail leaves one. The update then sends one detail and the template ends
		// with two (2 - 1 + 1), so the update adds details rather than replacing them.
		ok(store.post("/storeexpresstpldetail/delete", ids(detailId)));
		ok(store.post("/storeexpresstpl/update", j("tpl", j("id", id, "expressName", "U" + name, "tplType", 2), "tplDetails", Arrays.asList(detail))));
		vo = ok(store.get("/storeexpresstpl/get?id=" + id));
		assertEquals("U" + name, vo.getString("expressName"));
		assertEquals(2, vo.getJSONArray("tplDetails").size());
		// After delete the store's template list is empty.
		ok(store.post("/storeexpresstpl/delete", ids(id)));
		assertEquals(0, rows(store.get("/storeexpresstpl/list")).size());
	}

	@Test
	public void productCategoriesFormATree() {
		// The root top gets sortNum 2. Adding sub under it marks top with isChild, and the tree
		// has one root holding sub.
		ok(store.post("/storeproductcategory/save", j("cateName", "top", "sortNum", 2)));
		Integer top = firstId(store.get("/storeproductcategory/list"));
		ok(store.post("/storeproductcategory/save", j("cateName", "sub", "parentId", top)));
		assertTrue(ok(store.get("/storeproductcategory/get?id=" + top)).getBoolean("isChild"));
		Integer sub = firstId(store.get("/storeproductcategory/list?parentId=" + top));
		JSONArray tree = rows(store.get("/storeproductcategory/tree"));
		assertEquals(1, tree.size());
		assertEquals("sub", tree.getJSONObject(0).getJSONArray("childs").getJSONObject(0).getString("cateName"));
		// A category that still has children cannot be deleted.
		assertNotEquals(OK, store.post("/storeproductcategory/delete", ids(top)).getString("code"));
		ok(store.post("/storeproductcategory/update", j("id", sub, "cateName", "sub2", "parentId", top)));
		// The platform views the store's categories by storeId; list without parentId gives only
		// the roots.
		assertEquals(1, rows(platform.get("/storeProductCate/list?storeId=" + storeId)).size());
		assertEquals("sub2", rows(platform.get("/storeProductCate/list?storeId=" + storeId + "&parentId=" + top)).getJSONObject(0)
				.getString("cateName"));
		assertEquals(1, rows(platform.get("/storeProductCate/tree?storeId=" + storeId)).size());
		// The platform adds root p with sortNum 1, which lists before top at 2. Sorting top to 0
		// then moves it first.
		ok(platform.post("/storeProductCate/save", j("cateName", "p", "storeId", storeId, "sortNum", 1)),
				Object.class);
		assertEquals("p", rows(platform.get("/storeProductCate/list?storeId=" + storeId)).getJSONObject(0).getString("cateName"));
		ok(platform.post("/storeProductCate/sort", j("items", Arrays.asList(
				j("id", top, "sortNum", 0)))));
		assertEquals("top", rows(platform.get("/storeProductCate/list?storeId=" + storeId)).getJSONObject(0).getString("cateName"));
		ok(platform.post("/storeProductCate/update", j("id", top, "cateName", "top2", "sortNum", 0)),
				Object.class);
		assertEquals("top2", ok(platform.get("/storeProductCate/get?id=" + top)).getString("cateName"));
		// Removing sub first lets top be deleted, after which the tree holds only p.
		ok(store.post("/storeproductcategory/delete", ids(sub)));
		ok(platform.post("/storeProductCate/delete", ids(top)));
		assertEquals(1, rows(store.get("/storeproductcategory/tree")).size());
	}

	@Test
	public void storeSettingsLevelsAndService() {
		// A level saved by the platform gets levelType 1. sort changes only sortNum, to 7, and
		// keeps the type.
		ok(platform.post("/storeLevel/save", j("levelName", "L" + name, "exp", 100, "sortNum", 1, "releaseMaxNum", 5)));
		Integer levelId = firstId(platform.get("/storeLevel/page?levelName=L" + name));
		assertEquals(1, (int) ok(platform.get("/storeLevel/get?id=" + levelId)).getInteger("levelType"));
		ok(platform.post("/storeLevel/update", j("id", levelId, "levelName", "L" + name, "exp", 100, "uploadMaxNum", 9)));
		ok(platform.post("/storeLevel/sort", j("items", Arrays.asList(
				j("id", levelId, "sortNum", 7)))));
		JSONObject level = ok(platform.get("/storeLevel/get?id=" + levelId));
		assertEquals(7, (int) level.getInteger("sortNum"));
		assertEquals(1, (int) level.getInteger("levelType"));
		// An empty menuIds array leaves the level with no menus.
		ok(platform.post("/storeLevel/saveMenu", j("levelId", levelId, "menuIds", new int[0])));
		assertEquals(0, ok(platform.get("/storeLevel/menus?id=" + levelId)).getJSONArray("menus").size());
		JSONObject set = j("storeSet", j("qq", "123"), "storeName", "N" + name);
		// judgeStoreSet is false before any settings exist. Two updates keep only the second qq,
		// and the same call renames the store.
		assertFalse(ok(store.get("/storeSet/judgeStoreSet"), Boolean.class));
		ok(store.post("/storeSet/updateStoreSet", set));
		ok(store.post("/storeSet/updateStoreSet", set.fluentPut("storeSet", j("qq", "456"))));
		JSONObject got = ok(store.get("/storeSet/getStoreSet"));
		assertEquals("456", got.getJSONObject("storeSet").getString("qq"));
		assertEquals("N" + name, got.getJSONObject("store").getString("storeName"));
		// operationHint flags storeSet, and supplement returns one entry for the one key asked.
		assertTrue(ok(store.get("/storeSet/operationHint")).getBoolean("storeSet"));
		assertEquals(1, ok(store.post("/storeSet/supplement", j("keys", new String[] { "storeSet" }))).size());
		ok(platform.post("/storeLevel/delete", ids(levelId)));
		assertEquals(0, rows(platform.get("/storeLevel/page?levelName=L" + name)).size());
		// Saving customer service twice keeps the later salePre.
		ok(store.post("/storecustomerservice/save", j("salePre", "9-18")));
		ok(store.post("/storecustomerservice/save", j("salePre", "8-20")));
		assertEquals("8-20", ok(store.get("/storecustomerservice/get")).getString("salePre"));
		// A log saved through the service is found with the clientIp prefix 10.0.0 plus the
		// username, so clientIp matches partially.
		Integer logId = storeLogService.save(j("storeId", storeId, "clientIp", "10.0.0.1", "username", name, "sessionId", "sess")
				.toJavaObject(StoreLog.class)).getId();
		assertEquals(logId, firstId(store.get("/storelog/page?clientIp=10.0.0&username=" + name)));
		assertEquals("sess", ok(store.get("/storelog/get?id=" + logId)).getString("sessionId"));
	}

	@Test
	public void settlementAccountsDomainsAndRatings() throws Exception {
		// Both accounts are saved as default and the later one wins. getAccount masks the number
		// to its first four and last four digits, with eight stars between.
		JSONObject account = j("accountType", "bank", "account", "6222000011113333", "accountName", "Zhang", "isDefault", true);
		Integer first = ok(store.post("/settlementAccount/saveAccount", account), Integer.class);
		Integer second = ok(store.post("/settlementAccount/saveAccount", account), Integer.class);
		assertEquals(second, ok(store.get("/settlementAccount/getAccount")).getInteger("id"));
		assertEquals("6222********3333", ok(store.get("/settlementAccount/getAccount")).getString("account"));
		assertEquals(2, rows(store.get("/settlementAccount/getAccountList")).size());
		// fluentPut mutates account. Updating it as first, with isDefault still true, makes first
		// the default again.
		ok(store.post("/settlementAccount/updateAccount", account.fluentPut("id", first).fluentPut("bankName", "ICBC")));
		assertEquals("ICBC", ok(store.get("/settlementAccount/getStoreAccount?id=" + first)).getString("bankName"));
		assertEquals(first, ok(store.get("/settlementAccount/getAccount")).getInteger("id"));
		assertTrue(ok(store.get("/settlementAccount/getAccountNumber"), Boolean.class));
		Session other = newStoreOwner("a" + name);
		// account now carries id second, and the other store is refused on both delete and update.
		fails(other.post("/settlementAccount/deleteAccount", j("id", second)), "2003");
		fails(other.post("/settlementAccount/updateAccount", account.fluentPut("id", second)), "2003");
		// After deleting second, one account remains, also visible in the platform's store
		// details.
		ok(store.post("/settlementAccount/deleteAccount", j("id", second)));
		assertEquals(1, rows(store.get("/settlementAccount/getAccountList")).size());
		assertEquals(1, ok(platform.get("/store/get?id=" + storeId)).getJSONArray("storeSettlementAccountList").size());
		// A domain is set on the store and then deleted by store id; the delete removes only the
		// domain, and the store keeps its name.
		ok(platform.post("/storeDoMain/update", j("id", storeId, "domainName", name + ".shop")));
		assertEquals(name + ".shop", rows(platform.get("/storeDoMain/page?storeName=" + name)).getJSONObject(0).getString("domainName"));
		assertEquals(1, rows(platform.get("/storeDoMain/list?storeName=" + name)).size());
		ok(platform.get("/storeDoMain/delete?id=" + storeId));
		assertEquals(0, rows(platform.get("/storeDoMain/page?storeName=" + name)).size());
		assertEquals(name, storeService.findById(storeId).getStoreName());
		// Statistics are updated as a batch list; exp reads back 10.
		ok(platform.post("/storeStatistics/update", j("storeStatisticeList", Arrays.asList(
				j("id", storeId, "service", 4.5, "exp", 10)))));
		JSONObject row = rows(platform.get("/storeStatistics/page?storeName=" + name)).getJSONObject(0);
		assertEquals(10, (int) row.getInteger("exp"));
		assertEquals(name, row.getJSONObject("store").getString("storeName"));
		// A 2x2 JPEG uploaded by a new store owner is fetched back through loadingImage from this
		// server with identical bytes. A JSON endpoint's URL yields an empty body.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		String fileUrl = newStoreOwner("u" + name).upload("logo.jpg", jpeg.toByteArray(), null).getJSONObject("data").getString("fileUrl");
		assertArrayEquals(jpeg.toByteArray(), platform.raw(HttpMethod.GET, "/store/loadingImage?imageUrl=" + rest.getRootUri() + fileUrl, null).getBody());
		assertNull(platform.raw(HttpMethod.GET, "/store/loadingImage?imageUrl=" + rest.getRootUri() + "/admin/platform/globalInfo/get", null).getBody());
		// Registers the SMS stub's address as an upload host. loadingImage then returns that
		// host's content, the empty message list, while the payment stub's address still yields
		// nothing.
		ok(platform.post("/uploadftp/save", j("name", "img" + name, "url", "http://127.0.0.1:18092")));
		Integer ftpId = firstId(platform.get("/uploadftp/page"));
		try {
			byte[] image = platform.raw(HttpMethod.GET, "/store/loadingImage?imageUrl=http://127.0.0.1:18092/messages", null).getBody();
			assertEquals("[]", new String(image, StandardCharsets.UTF_8));
			assertNull(platform.raw(HttpMethod.GET, "/store/loadingImage?imageUrl=http://127.0.0.1:18091/query", null).getBody());
		} finally {
			// The host entry is removed even when an assertion fails; the body is a bare id array.
			platform.post("/uploadftp/delete", new Integer[] { ftpId });
		}
	}
}
