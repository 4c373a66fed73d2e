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
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.StoreSettlementCycle;
import com.cyvotra.store.domain.StoreStatistics;
import com.cyvotra.store.service.StoreAccountService;
import com.cyvotra.store.service.StoreAddressService;
import com.cyvotra.store.service.StoreSettlementCycleService;
import com.cyvotra.store.service.StoreSettlementService;
import com.cyvotra.store.service.StoreStatisticsService;
import com.cyvotra.system.domain.SysConsumerService;
import com.cyvotra.system.domain.SysMessage;
import com.cyvotra.system.service.SysConsumerServiceService;
import com.cyvotra.system.service.SysMessageService;

import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaContext;
import org.springframework.http.HttpMethod;
import org.springframework.transaction.support.TransactionTemplate;

public class StoreTest extends WebTestSupport {

	private static int seq = (int) (System.currentTimeMillis() % 100000);

	@Autowired
	private MemberService memberService;
	@Autowired
	private StoreAccountService storeAccountService;
	@Autowired
	private StoreAddressService storeAddressService;
	@Autowired
	private StoreSettlementService storeSettlementService;
	@Autowired
	private StoreSettlementCycleService cycleService;
	@Autowired
	private StoreStatisticsService storeStatisticsService;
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
	private SysConsumerServiceService sysConsumerServiceService;
	@Autowired
	private SysMessageService sysMessageService;
	@Autowired
	private CacheProvider cacheProvider;
	@Autowired
	private com.cyvotra.store.service.StoreLogService storeLogService;

	private Session platform;
	private Session store;
	private Integer storeId;
	private Integer memberId;
	private String name;

	@Before
	public void openStore() throws Exception {
		stub("PayGateway", 18091);
		stub("SmsGateway", 18092);
		platform = platform();
		name = "st" + (++seq);
		Member member = new Member();
		member.setUsername(name + "m");
		JSONObject body = new JSONObject().fluentPut("storeName", name).fluentPut("storeUsername", name)
				.fluentPut("password", "pw" + name).fluentPut("memberId", memberId = memberService.save(member).getId())
				.fluentPut("contactMail", name + "@example.com").fluentPut("contactMobile", "139" + seq)
				.fluentPut("storeInfo", new JSONObject().fluentPut("idCard", "ID" + name).fluentPut("blNo", "BL" + name));
		storeId = ok(platform.post("/store/save", body), Integer.class);
		store = new Session("store");
		assertEquals(OK, store.login(name, "pw" + name).getString("code"));
	}

	private static <X> X ok(JSONObject response, Class<X> type) {
		assertEquals(response.toJSONString(), OK, response.getString("code"));
		return response.getObject("data", type);
	}

	private static JSONObject ok(JSONObject response) {
		return ok(response, JSONObject.class);
	}

	private static JSONArray rows(JSONObject response) {
		Object data = ok(response, Object.class);
		return data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("content");
	}

	private static void fails(JSONObject response, String code) {
		assertEquals(response.toJSONString(), code, response.getString("code"));
	}

	private static JSONObject ids(Object... ids) {
		return new JSONObject().fluentPut("ids", ids);
	}

	@Test
	public void platformOpensStoreAndChecksUniqueness() {
		JSONObject saved = ok(platform.get("/store/get?id=" + storeId));
		assertEquals(name, saved.getString("storeName"));
		assertEquals(name + "m", saved.getString("memberUsername"));
		assertEquals(1, rows(platform.get("/store/page?storeName=" + name)).size());
		fails(platform.post("/store/save", new JSONObject().fluentPut("storeName", "x" + name)
				.fluentPut("memberId", memberId)), "8011");
		fails(platform.get("/store/validName?validName=" + name), "8007");
		assertTrue(ok(platform.get("/store/validName?validName=" + name + "&id=" + storeId), Boolean.class));
		fails(platform.get("/store/validUsername?validUsername=" + name), "8008");
		fails(platform.get("/store/validPhone?validPhone=139" + seq), "8015");
		assertTrue(ok(platform.get("/store/validPhone?validPhone=139" + seq + "&id=" + storeId), Boolean.class));
		fails(platform.get("/store/validContactMail?validContactMail=" + name + "@example.com"), "8013");
		fails(platform.get("/store/validIdcard?validIdcard=ID" + name), "8004");
		fails(platform.get("/store/validBlNo?validBlNo=BL" + name), "8001");
		assertTrue(ok(platform.get("/store/validBlNo?validBlNo=BL" + name + "&id=" + storeId), Boolean.class));
		ok(platform.post("/store/update", new JSONObject().fluentPut("id", storeId).fluentPut("contactName", "c" + name)
				.fluentPut("storeInfo", new JSONObject().fluentPut("address", "Road 1"))));
		assertEquals("Road 1", ok(platform.get("/store/get?id=" + storeId)).getJSONObject("storeInfo").getString("address"));
		ok(platform.post("/store/productaudit", new JSONObject().fluentPut("id", storeId).fluentPut("isProductAuditEnable", true)));
		ok(platform.post("/store/wechatenable", new JSONObject().fluentPut("id", storeId).fluentPut("isWechatEnable", true)));
		JSONObject get = ok(platform.get("/store/get?id=" + storeId));
		assertTrue(get.getBoolean("isProductAuditEnable") && get.getBoolean("isWechatEnable"));
		assertEquals(1, rows(platform.get("/store/livepage?storeName=" + name)).size());
		ok(platform.post("/store/status", new JSONObject().fluentPut("id", storeId).fluentPut("status", 0)));
		assertEquals(0, (int) storeService.findById(storeId).getStatus());
	}

	@Test
	public void selfShopsAreListedApart() {
		JSONObject body = new JSONObject().fluentPut("storeName", "self" + name).fluentPut("storeUsername", "self" + name)
				.fluentPut("password", "pw").fluentPut("contactName", "boss" + name);
		Integer id = ok(platform.post("/selfShop/save", body), Integer.class);
		assertEquals(Boolean.FALSE, storeService.findById(id).getIsWechatEnable());
		assertEquals(OK, new Session("store").login("self" + name, "pw").getString("code"));
		assertEquals(1, rows(platform.get("/selfShop/page?storeName=self" + name)).size());
		assertEquals(0, rows(platform.get("/selfShop/list?storeName=" + name)).stream()
				.filter(s -> name.equals(((JSONObject) s).getString("storeName"))).count());
		fails(platform.get("/selfShop/validContactName?validContactName=boss" + name), "8002");
		ok(platform.post("/selfShop/update", new JSONObject().fluentPut("id", id).fluentPut("contactMobile", "1")));
		assertEquals("1", ok(platform.get("/selfShop/get?id=" + id)).getString("contactMobile"));
		ok(platform.post("/selfShop/delete", ids(id)));
		assertEquals(0, rows(platform.get("/selfShop/page?storeName=self" + name)).size());
	}

	/** 短信验证码换令牌，令牌与图片验证码一起才能改支付密码 */
	@Test
	public void payPasswordNeedsSmsCodeTokenAndCaptcha() throws Exception {
		ok(store.get("/storeAccount/sendPhone"), Object.class);
		String sms = new String(rest.getForObject("http://127.0.0.1:18092/messages?mobile=139" + seq, byte[].class),
				StandardCharsets.UTF_8);
		String code = JSON.parseArray(sms, String.class).get(0).replaceAll("\\D", "");
		fails(store.post("/storeAccount/verificationPhoneMsg", new JSONObject().fluentPut("code", "x" + code)), "9008");
		String token = ok(store.post("/storeAccount/verificationPhoneMsg", new JSONObject().fluentPut("code", code)),
				String.class);
		fails(store.post("/storeAccount/verificationPhoneMsg", new JSONObject().fluentPut("code", code)), "9008");
		JSONObject change = new JSONObject().fluentPut("token", "bad").fluentPut("code", "x").fluentPut("sessionId", "s" + name)
				.fluentPut("payPassword", "123456");
		fails(store.post("/storeAccount/updatePayPwd", change), "9002");
		change.put("token", token);
		assertEquals(200, store.raw(HttpMethod.GET, "/captcha?sessionId=s" + name, null).getStatusCodeValue());
		fails(store.post("/storeAccount/updatePayPwd", change), "9008");
		store.raw(HttpMethod.GET, "/captcha?sessionId=s" + name, null);
		change.put("code", cacheProvider.getCache("smsCache", "captcha_s" + name));
		ok(store.post("/storeAccount/updatePayPwd", change), Object.class);
		assertTrue(storeAccountService.checkPayPassword(storeId, "123456"));
		JSONObject info = ok(store.get("/storeAccount/getInformation"));
		assertNotEquals("139" + seq, info.getString("phoneData"));
		assertEquals(0, ok(store.get("/storeAccount/getAccount"), BigDecimal.class).signum());
		boolean smtp;
		try (Socket socket = new Socket("localhost", 25)) {
			smtp = true;
		} catch (Exception e) {
			smtp = false;
		}
		if (!smtp) {
			assertNotEquals(OK, store.get("/storeAccount/sendEmail").getString("code"));
		}
	}

	private void setPayPassword() {
		storeAccountService.updatePayPassword(storeId, "123456");
	}

	private void balance(String money) {
		storeAccountService.changeBalance(storeId, com.cyvotra.member.domain.dto.CalcuatorType.ADD, new BigDecimal(money),
				false, 1, "t", "test");
	}

	@Test
	public void withdrawalFreezesBalanceAndAuditDecides() {
		setPayPassword();
		Integer account = ok(store.post("/settlementAccount/saveAccount", new JSONObject().fluentPut("accountType", "bank")
				.fluentPut("account", "6222000011112222").fluentPut("accountName", "Li").fluentPut("isDefault", true)), Integer.class);
		JSONObject present = new JSONObject().fluentPut("amount", 30).fluentPut("accountId", account).fluentPut("payPassword", "123456");
		fails(store.post("/storeAccountInfo/present", present), "7002");
		fails(store.post("/storeAccountInfo/present", new JSONObject().fluentPut("amount", 30).fluentPut("accountId", account)
				.fluentPut("payPassword", "x")), "9002");
		balance("100");
		Integer presentId = ok(store.post("/storeAccountInfo/present", present)).getInteger("id");
		JSONObject funds = ok(store.get("/storeAccountInfo/get"));
		assertEquals(0, funds.getBigDecimal("balance").compareTo(new BigDecimal(70)));
		assertEquals(0, funds.getBigDecimal("frozenMoney").compareTo(new BigDecimal(30)));
		assertEquals(1, rows(platform.get("/storeAccount/stoPrePage?storeName=" + name)).size());
		assertEquals(1, rows(store.get("/storeAccountInfo/presentpage?status=0")).size());
		fails(platform.post("/storeAccount/audit", new JSONObject().fluentPut("id", presentId).fluentPut("status", 1)), "PAY_NOT_DONE");
		ok(platform.post("/storeAccount/audit", new JSONObject().fluentPut("id", presentId).fluentPut("status", 2)), Object.class);
		funds = ok(store.get("/storeAccountInfo/get"));
		assertEquals(0, funds.getBigDecimal("balance").compareTo(new BigDecimal(100)));
		assertEquals(0, funds.getBigDecimal("frozenMoney").signum());
		fails(platform.post("/storeAccount/audit", new JSONObject().fluentPut("id", presentId).fluentPut("status", 2)), "8003");
		assertEquals(2, rows(store.get("/storeAccountInfo/detailpage?capitalChangeType=2")).size());
		assertEquals(1, rows(store.get("/storeAccountInfo/detailpage?capitalChangeType=2&calculatorType=ADD")).size());
		assertEquals(2, rows(platform.get("/storeAccount/detailPage?storeName=" + name + "&capitalChangeType=2")).size());
		ok(platform.post("/storeAccount/delete", ids(presentId)), Object.class);
		assertEquals(0, rows(platform.get("/storeAccount/stoPrePage?storeName=" + name)).size());
	}

	@Test
	public void rechargeStaysUnpaidAndPlatformAdjustsBond() {
		JSONObject recharge = ok(store.get("/storeAccountInfo/recharge?amount=12.5"));
		fails(store.get("/storeAccountInfo/recharge?amount=x"), "1001");
		assertEquals(0, ok(platform.get("/storeAccount/search?businessNno=" + recharge.getString("businessNo")), Integer.class).intValue());
		assertEquals(1, rows(platform.get("/storeAccount/stoRecPage?account=" + name + "&status=0")).size());
		ok(platform.post("/storeAccount/deleteRec", ids(recharge.getInteger("id"))), Object.class);
		assertEquals(0, rows(platform.get("/storeAccount/stoRecPage?account=" + name)).size());
		JSONObject adjust = new JSONObject().fluentPut("id", storeId).fluentPut("calculatorType", "ADD").fluentPut("capitalChangeType", 3)
				.fluentPut("money", 50);
		ok(platform.post("/storeAccount/update", adjust), Object.class);
		fails(platform.post("/storeAccount/update", adjust.fluentPut("calculatorType", "SUB").fluentPut("money", 80)), "7001");
		JSONObject row = rows(platform.get("/storeAccount/page?storeName=" + name)).getJSONObject(0);
		assertEquals(0, row.getBigDecimal("bondMoney").compareTo(new BigDecimal(50)));
		assertEquals(name, ok(platform.get("/storeAccount/select?id=" + storeId)).getString("storeName"));
	}

	@Test
	public void bondServicesJoinByBalanceQuitAndSendBack() {
		SysConsumerService service = new SysConsumerService();
		service.setServiceName("seven days " + name);
		service.setIsEnable(true);
		service.setBond(new BigDecimal(40));
		Integer serviceId = sysConsumerServiceService.save(service).getId();
		JSONObject offer = rows(store.get("/sysconsumerservice/list")).stream().map(o -> (JSONObject) o)
				.filter(o -> serviceId.equals(o.getInteger("id"))).findFirst().get();
		assertNull(offer.get("storeBondDetailId"));
		assertEquals("seven days " + name, ok(store.get("/sysconsumerservice/toSaveService?id=" + serviceId)).getString("serviceName"));
		JSONObject join = new JSONObject().fluentPut("serviceId", serviceId).fluentPut("payTypeCode", "balance");
		fails(store.post("/storeAccountInfo/supplement", join), "7002");
		balance("100");
		Integer detailId = ok(store.post("/storeAccountInfo/supplement", join), Integer.class);
		fails(store.post("/storeAccountInfo/supplement", join), "8012");
		assertEquals(1, rows(store.get("/storebonddetail/list")).size());
		assertEquals(1, rows(store.get("/sysconsumerservice/proList")).size());
		assertTrue(ok(store.get("/storeAccountInfo/detection")).getBoolean("enough"));
		assertEquals(0, ok(store.get("/storeAccountInfo/bondDetails")).getBigDecimal("bondMoney").compareTo(new BigDecimal(40)));
		assertEquals(detailId, ok(store.get("/sysconsumerservice/toCancelService?id=" + detailId)).getInteger("storeBondDetailId"));
		fails(store.get("/storeAccountInfo/sendback?id=" + detailId), "8003");
		ok(store.get("/storeAccountInfo/quit?id=" + detailId), Object.class);
		ok(store.get("/storeAccountInfo/sendback?id=" + detailId), Object.class);
		assertEquals(0, storeAccountService.findById(storeId).getBalance().compareTo(new BigDecimal(100)));
		assertEquals(0, rows(store.get("/storebonddetail/list")).size());
		Integer again = ok(store.post("/storeAccountInfo/supplement", join), Integer.class);
		ok(store.post("/sysconsumerservice/cancelService", ids(again)), Object.class);
		assertEquals(0, rows(store.get("/sysconsumerservice/proList")).size());
		JSONObject byGateway = store.post("/storeAccountInfo/supplement", join.fluentPut("payTypeCode", "alipay"));
		assertTrue(byGateway.getString("message").contains("cashier"));
	}

	private JSONObject address(boolean isDefault) {
		return new JSONObject().fluentPut("address", "Road " + isDefault).fluentPut("addressType", 1).fluentPut("isDefault", isDefault)
				.fluentPut("customerName", "Wang").fluentPut("tel", "1");
	}

	/** 默认地址只有一个，每类最多 20 个，满了不动原默认地址 */
	@Test
	public void addressesKeepOneDefaultAndAtMostTwenty() {
		ok(store.post("/storeaddress/save", address(true)), Object.class);
		ok(store.post("/storeaddress/save", address(true)), Object.class);
		JSONArray list = rows(store.get("/storeaddress/page?addressType=1"));
		assertEquals(2, list.size());
		assertTrue(list.getJSONObject(0).getBoolean("isDefault"));
		assertFalse(list.getJSONObject(1).getBoolean("isDefault"));
		Integer def = list.getJSONObject(0).getInteger("id");
		Integer other = list.getJSONObject(1).getInteger("id");
		fails(store.get("/storeaddress/isNotDefault?id=" + def), "8010");
		fails(store.post("/storeaddress/update", address(false).fluentPut("id", def)), "8010");
		ok(store.get("/storeaddress/default?id=" + other), Object.class);
		assertTrue(ok(store.get("/storeaddress/get?id=" + other)).getBoolean("isDefault"));
		ok(store.post("/storeaddress/update", address(false).fluentPut("id", def).fluentPut("tel", "2")), Object.class);
		assertEquals("2", ok(store.get("/storeaddress/get?id=" + def)).getString("tel"));
		for (int i = 0; i < 18; i++) {
			StoreAddress a = new StoreAddress();
			a.setStoreId(storeId);
			a.setAddressType(1);
			a.setIsDefault(false);
			storeAddressService.save(a);
		}
		fails(store.post("/storeaddress/save", address(true)), "8009");
		assertEquals(other, storeAddressService.findDefault(storeId, 1, true).getId());
		ok(store.post("/storeaddress/delete", ids(def)), Object.class);
		ok(store.post("/storeaddress/save", address(false)), Object.class);
		assertEquals(0, rows(newStoreOwner("o" + name).get("/storeaddress/page")).size());
	}

	private Integer settlement(Short status) {
		StoreSettlementCycle cycle = new StoreSettlementCycle();
		cycle.setBegintime(new Date());
		cycle.setEndtime(new Date());
		StoreSettlement s = new StoreSettlement();
		s.setStoreId(storeId);
		s.setSettlementCycleId(cycleService.save(cycle).getId());
		s.setBusinessNumber("JS" + name);
		s.setStatus(status);
		s.setTurnoverAmount(new BigDecimal(100));
		s.setRefundAmount(new BigDecimal(20));
		s.setAmount(new BigDecimal(80));
		return storeSettlementService.save(s).getId();
	}

	private Order order(String code) {
		Order order = new Order();
		order.setOrderCode(code);
		order.setStoreId(storeId);
		return orderService.save(order);
	}

	private JSONObject error(Integer settlementId, String code, int businessType, int turnover) {
		return new JSONObject().fluentPut("settlementError", new JSONObject().fluentPut("settlementId", settlementId)
				.fluentPut("businessCode", code).fluentPut("businessType", businessType).fluentPut("errorType", 1)
				.fluentPut("turnoverAmount", turnover)).fluentPut("settlementErrorDetails",
						Collections.singletonList(new JSONObject().fluentPut("operateTxt", "fix").fluentPut("turnoverAmount", turnover)));
	}

	/** 结算单：商家确认、平台纠错重算金额、驳回、商家纠错、平台通过后记入余额 */
	@Test
	public void settlementsFlowWithErrorCorrections() throws Exception {
		Integer id = settlement(StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_STORE);
		assertEquals(1, rows(store.get("/storesettlement/page?statuses=1&statuses=2")).size());
		assertEquals("JS" + name, ok(store.get("/storesettlement/simpleInfo?settlementId=" + id)).getString("businessNumber"));
		assertTrue(rows(store.get("/storesettlementcycle/list")).size() > 0);
		byte[] xlsx = store.raw(HttpMethod.GET, "/storesettlement/export?statuses=1", null).getBody();
		assertArrayEquals(new byte[] { 'P', 'K' }, Arrays.copyOf(xlsx, 2));
		fails(platform.post("/storesettlement/pass", ids(id)), "8003");
		ok(store.post("/storesettlement/examine", ids(id)), Object.class);
		fails(store.post("/storesettlement/examine", ids(id)), "8003");
		Integer orderId = order("OC" + name).getId();
		OrderRefund refund = new OrderRefund();
		refund.setOrderRefundNum("RF" + name);
		refund.setStoreId(storeId);
		Integer refundId = orderRefundService.save(refund).getId();
		assertEquals(Collections.singletonList("OC" + name), rows(platform.get("/storesettlementerror/getOrderNumber?businessType=1&businessNumber=OC"
				+ name + "&storeId=" + storeId)).toJavaList(String.class));
		assertNull(ok(store.get("/storesettlementerror/getOrderNumber?businessType=1&businessNumber=OC"), Object.class));
		assertEquals(orderId, ok(platform.get("/storesettlementerror/checkBusinessNumber?businessType=1&businessCode=OC"
				+ name + "&storeId=" + storeId)).getInteger("id"));
		fails(store.post("/storesettlementerror/save", error(id, "OC" + name, 1, 10)), "8003");
		ok(platform.post("/storesettlementerror/save", error(id, "OC" + name, 1, 10)), Object.class);
		fails(platform.post("/storesettlementerror/save", error(id, "OC" + name, 1, 10)), "8005");
		StoreSettlement s = storeSettlementService.findById(id);
		assertEquals(0, s.getAmount().compareTo(new BigDecimal(90)));
		assertTrue(s.getHasError());
		JSONObject errorRow = rows(platform.get("/storesettlementerror/page?settlementId=" + id)).getJSONObject(0);
		Integer errorId = errorRow.getInteger("id");
		assertEquals(1, ok(platform.get("/storesettlementerror/get?id=" + errorId)).getJSONArray("settlementErrorDetails").size());
		JSONObject update = error(id, "OC" + name, 1, 15);
		update.getJSONObject("settlementError").put("id", errorId);
		ok(platform.post("/storesettlementerror/update", update), Object.class);
		assertEquals(0, ok(platform.get("/storesettlementerror/totalInfo?settlementId=" + id)).getBigDecimal("turnoverAmount")
				.compareTo(new BigDecimal(15)));
		ok(platform.post("/storesettlement/notPass", ids(id)), Object.class);
		assertEquals(StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_STORE, storeSettlementService.findById(id).getStatus());
		fails(store.get("/storesettlementerror/checkBusinessNumber?businessType=1&businessCode=OC" + name), "8005");
		fails(store.get("/storesettlementerror/checkBusinessNumber?businessType=2&businessCode=nope"), "4001");
		ok(store.post("/storesettlementerror/save", error(id, "RF" + name, 2, -5)), Object.class);
		Integer storeError = rows(store.get("/storesettlementerror/page?settlementId=" + id + "&businessType=2")).getJSONObject(0).getInteger("id");
		assertEquals(refundId, ok(store.get("/storesettlementerror/get?id=" + storeError)).getJSONObject("orderRefund").getInteger("id"));
		ok(store.post("/storesettlementerror/delete", ids(storeError)), Object.class);
		assertEquals(0, ok(store.get("/storesettlementerror/totalInfo?settlementId=" + id)).getBigDecimal("turnoverAmount")
				.compareTo(new BigDecimal(15)));
		ok(store.post("/storesettlement/examine", ids(id)), Object.class);
		assertEquals(1, rows(platform.get("/storesettlement/page?statuses=2&storeName=" + name)).size());
		ok(platform.post("/storesettlement/pass", ids(id)), Object.class);
		assertEquals(0, storeAccountService.findById(storeId).getBalance().compareTo(new BigDecimal(95)));
		fails(platform.post("/storesettlementerror/delete", ids(errorId)), "8003");
		assertEquals(200, platform.raw(HttpMethod.GET, "/storesettlement/export?statuses=3&storeName=" + name, null).getStatusCodeValue());
		assertEquals("JS" + name, ok(platform.get("/storesettlement/simpleInfo?settlementId=" + id)).getString("businessNumber"));
		assertTrue(rows(platform.get("/storesettlementcycle/list")).size() > 0);
	}

	/** 已读记录按店铺分开 */
	@Test
	public void inboxReadMarksArePerStore() {
		SysMessage all = new SysMessage();
		all.setTitle("all " + name);
		all.setType(SysMessage.TYPE_SYSTEM);
		Integer allId = sysMessageService.save(all).getId();
		SysMessage mine = new SysMessage();
		mine.setTitle("mine " + name);
		mine.setType(SysMessage.TYPE_PRIVATE);
		mine.setStoreId(storeId);
		Integer mineId = sysMessageService.save(mine).getId();
		Session other = newStoreOwner("m" + name);
		long unread = ok(store.get("/message/unread")).getLong("UnreadMessage");
		long otherUnread = ok(other.get("/message/unread")).getLong("UnreadMessage");
		assertEquals(1, rows(store.get("/message/privatePage")).size());
		assertEquals(0, rows(other.get("/message/privatePage")).size());
		assertEquals(unread - 1, rows(store.get("/message/page?size=1000")).size());
		assertEquals("all " + name, ok(store.get("/message/get?messageId=" + allId)).getString("title"));
		assertEquals(unread - 1, (long) ok(store.get("/message/unread")).getLong("UnreadMessage"));
		ok(other.get("/message/get?messageId=" + allId));
		assertEquals(otherUnread - 1, (long) ok(other.get("/message/unread")).getLong("UnreadMessage"));
		JSONObject row = rows(store.get("/message/allpage?size=1000")).stream().map(o -> (JSONObject) o)
				.filter(o -> allId.equals(o.getInteger("messageId"))).findFirst().get();
		assertEquals(1, (int) row.getInteger("status"));
		ok(store.post("/message/read", ids(mineId)), Object.class);
		assertEquals(unread - 2, (long) ok(store.get("/message/unread")).getLong("UnreadMessage"));
		ok(store.post("/message/delete", ids(mineId)), Object.class);
		assertEquals(0, rows(store.get("/message/privatePage")).size());
	}

	@Test
	public void brandApplicationsAreCommittedAndWithdrawn() {
		ok(store.post("/brand/save", new JSONObject().fluentPut("name", "B" + name).fluentPut("initials", "B")), Object.class);
		JSONObject brand = rows(store.get("/brand/page?name=B" + name)).getJSONObject(0);
		Integer id = brand.getInteger("id");
		assertEquals(2, (int) brand.getInteger("status"));
		fails(store.get("/brand/quit?id=" + id), "8003");
		ok(store.get("/brand/commit?id=" + id), Object.class);
		assertEquals(1, rows(store.get("/brand/page?status=0&name=B" + name)).size());
		ok(store.get("/brand/quit?id=" + id), Object.class);
		ok(store.post("/brand/update", new JSONObject().fluentPut("id", id).fluentPut("name", "B" + name).fluentPut("enName", "en")
				.fluentPut("status", 2)), Object.class);
		assertEquals("en", ok(store.get("/brand/get?id=" + id)).getString("enName"));
		assertEquals(0, rows(newStoreOwner("b" + name).get("/brand/page?name=B" + name)).size());
		ok(store.post("/brand/delete", ids(id)), Object.class);
		assertEquals(0, rows(store.get("/brand/page?name=B" + name)).size());
	}

	/** 商家回复评价与回答咨询，平台改评价与咨询内容 */
	@Test
	public void reviewsAndQuestionsAreAnsweredAndModerated() {
		Order order = order("CM" + name);
		Product product = new Product();
		product.setName("P" + name);
		product.setStoreId(storeId);
		em(product);
		OrderCommentH head = new OrderCommentH();
		head.setOrderCode(order.getOrderCode());
		head.setOrderId(order.getId());
		head.setStoreId(storeId);
		Integer headId = commentHService.save(head).getId();
		OrderCommentD item = new OrderCommentD();
		item.setCommentHId(headId);
		item.setContent("good");
		item.setProduct(product);
		Integer itemId = commentDService.save(item).getId();
		assertEquals(1, rows(store.get("/comment/page?status=0")).size());
		ok(store.post("/comment/update", new JSONObject().fluentPut("id", headId).fluentPut("commentdList",
				Collections.singletonList(new JSONObject().fluentPut("id", itemId).fluentPut("storeContent", "thanks")))), Object.class);
		assertEquals(0, rows(store.get("/comment/page?status=0")).size());
		JSONObject got = ok(store.get("/comment/get?id=" + headId));
		assertEquals("thanks", got.getJSONArray("commentdList").getJSONObject(0).getString("storeContent"));
		assertEquals(1, rows(platform.get("/comment/page?storeName=" + name + "&orderCode=CM" + name)).size());
		ok(platform.post("/comment/update", new JSONObject().fluentPut("id", headId).fluentPut("commentdList",
				Collections.singletonList(new JSONObject().fluentPut("id", itemId).fluentPut("content", "fine")))), Object.class);
		assertEquals(name, ok(platform.get("/comment/get?id=" + headId)).getJSONObject("store").getString("storeName"));
		assertEquals("fine", commentDService.findById(itemId).getContent());

		ProductConsultation question = new ProductConsultation();
		question.setContent("size?");
		question.setProduct(product);
		Integer qId = consultationService.save(question).getId();
		assertEquals(1, rows(store.get("/productconsultation/page?status=0")).size());
		fails(store.post("/productconsultation/answer", new JSONObject().fluentPut("id", qId)), "1002");
		ok(store.post("/productconsultation/answer", new JSONObject().fluentPut("id", qId).fluentPut("content", "L")), Object.class);
		assertEquals("L", ok(store.get("/productconsultation/get?id=" + qId)).getJSONObject("assocatedAnswer").getString("content"));
		assertEquals(1, rows(platform.get("/productconsultation/page?status=1&storeName=" + name)).size());
		ok(store.post("/productconsultation/update", new JSONObject().fluentPut("id", qId).fluentPut("content", "size??")), Object.class);
		ok(platform.post("/productconsultation/update", new JSONObject().fluentPut("pList",
				Collections.singletonList(new JSONObject().fluentPut("id", qId).fluentPut("content", "size!")))), Object.class);
		assertEquals("size!", ok(platform.get("/productconsultation/get?id=" + qId)).getString("content"));
	}

	@PersistenceContext
	private EntityManager em;
	@Autowired
	private TransactionTemplate tx;

	private void em(Object entity) {
		tx.execute(status -> {
			em.persist(entity);
			return null;
		});
	}

	@Test
	public void storeNewsIsKeptPerStoreAndModerated() {
		ok(store.post("/storeDynamic/save", new JSONObject().fluentPut("content", "news " + name).fluentPut("isShow", true)), Object.class);
		Integer id = rows(store.get("/storeDynamic/page?content=news " + name)).getJSONObject(0).getInteger("id");
		ok(store.post("/storeDynamic/update", new JSONObject().fluentPut("id", id).fluentPut("content", "new " + name).fluentPut("isTop", true)),
				Object.class);
		assertTrue(ok(store.get("/storeDynamic/get?id=" + id)).getBoolean("isTop"));
		Session other = newStoreOwner("d" + name);
		assertEquals(0, rows(other.get("/storeDynamic/page")).size());
		assertNotEquals(OK, other.post("/storeDynamic/update", new JSONObject().fluentPut("id", id)).getString("code"));
		JSONObject row = rows(platform.get("/storeDynamicRecord/page?storeName=" + name)).getJSONObject(0);
		assertEquals(name, row.getJSONObject("store").getString("storeName"));
		ok(platform.post("/storeDynamicRecord/update", new JSONObject().fluentPut("id", id).fluentPut("content", row.getString("content"))
				.fluentPut("isShow", false)), Object.class);
		assertFalse(ok(store.get("/storeDynamic/get?id=" + id)).getBoolean("isShow"));
		ok(platform.post("/storeDynamicRecord/deleteIds", ids(id)), Object.class);
		assertEquals(0, rows(store.get("/storeDynamic/page")).size());
		ok(store.post("/storeDynamic/save", new JSONObject().fluentPut("content", "x")), Object.class);
		ok(store.post("/storeDynamic/delete", ids(rows(store.get("/storeDynamic/page")).getJSONObject(0).getInteger("id"))), Object.class);
		assertEquals(0, rows(store.get("/storeDynamic/page")).size());
	}

	@Test
	public void freightTemplatesKeepTheirAreaPrices() {
		JSONObject detail = new JSONObject().fluentPut("districtidList", "1,2").fluentPut("firstPrice", 5).fluentPut("firstNum", 1);
		ok(store.post("/storeexpresstpl/save", new JSONObject().fluentPut("tpl", new JSONObject().fluentPut("expressName", "T" + name)
				.fluentPut("isFree", false).fluentPut("tplType", 1)).fluentPut("tplDetails", Arrays.asList(detail, new JSONObject(new java.util.HashMap<>(detail))))), Object.class);
		Integer id = rows(store.get("/storeexpresstpl/page?expressName=T" + name + "&isFree=false")).getJSONObject(0).getInteger("id");
		assertEquals(1, rows(store.get("/storeexpresstpl/list")).size());
		JSONObject vo = ok(store.get("/storeexpresstpl/get?id=" + id));
		assertEquals(2, vo.getJSONArray("tplDetails").size());
		Integer detailId = vo.getJSONArray("tplDetails").getJSONObject(0).getInteger("id");
		ok(store.post("/storeexpresstpldetail/delete", ids(detailId)), Object.class);
		ok(store.post("/storeexpresstpl/update", new JSONObject().fluentPut("tpl", new JSONObject().fluentPut("id", id)
				.fluentPut("expressName", "U" + name).fluentPut("tplType", 2)).fluentPut("tplDetails", Collections.singletonList(detail))), Object.class);
		vo = ok(store.get("/storeexpresstpl/get?id=" + id));
		assertEquals("U" + name, vo.getString("expressName"));
		assertEquals(2, vo.getJSONArray("tplDetails").size());
		assertNotEquals(OK, newStoreOwner("e" + name).get("/storeexpresstpl/get?id=" + id).getString("code"));
		ok(store.post("/storeexpresstpl/delete", ids(id)), Object.class);
		assertEquals(0, rows(store.get("/storeexpresstpl/list")).size());
	}

	/** 分类树：子分类让上级 isChild，有子分类的不能删 */
	@Test
	public void productCategoriesFormATree() {
		ok(store.post("/storeproductcategory/save", new JSONObject().fluentPut("cateName", "top").fluentPut("sortNum", 2)), Object.class);
		Integer top = rows(store.get("/storeproductcategory/list")).getJSONObject(0).getInteger("id");
		ok(store.post("/storeproductcategory/save", new JSONObject().fluentPut("cateName", "sub").fluentPut("parentId", top)), Object.class);
		assertTrue(ok(store.get("/storeproductcategory/get?id=" + top)).getBoolean("isChild"));
		Integer sub = rows(store.get("/storeproductcategory/list?parentId=" + top)).getJSONObject(0).getInteger("id");
		JSONArray tree = rows(store.get("/storeproductcategory/tree"));
		assertEquals(1, tree.size());
		assertEquals("sub", tree.getJSONObject(0).getJSONArray("childs").getJSONObject(0).getString("cateName"));
		assertNotEquals(OK, store.post("/storeproductcategory/delete", ids(top)).getString("code"));
		ok(store.post("/storeproductcategory/update", new JSONObject().fluentPut("id", sub).fluentPut("cateName", "sub2")
				.fluentPut("parentId", top)), Object.class);
		assertEquals(1, rows(platform.get("/storeProductCate/list?storeId=" + storeId)).size());
		assertEquals("sub2", rows(platform.get("/storeProductCate/list?storeId=" + storeId + "&parentId=" + top)).getJSONObject(0)
				.getString("cateName"));
		assertEquals(1, rows(platform.get("/storeProductCate/tree?storeId=" + storeId)).size());
		ok(platform.post("/storeProductCate/save", new JSONObject().fluentPut("cateName", "p").fluentPut("storeId", storeId).fluentPut("sortNum", 1)),
				Object.class);
		assertEquals("p", rows(platform.get("/storeProductCate/list?storeId=" + storeId)).getJSONObject(0).getString("cateName"));
		ok(platform.post("/storeProductCate/sort", new JSONObject().fluentPut("items", Collections.singletonList(
				new JSONObject().fluentPut("id", top).fluentPut("sortNum", 0)))), Object.class);
		assertEquals("top", rows(platform.get("/storeProductCate/list?storeId=" + storeId)).getJSONObject(0).getString("cateName"));
		ok(platform.post("/storeProductCate/update", new JSONObject().fluentPut("id", top).fluentPut("cateName", "top2").fluentPut("sortNum", 0)),
				Object.class);
		assertEquals("top2", ok(platform.get("/storeProductCate/get?id=" + top)).getString("cateName"));
		ok(store.post("/storeproductcategory/delete", ids(sub)), Object.class);
		ok(platform.post("/storeProductCate/delete", ids(top)), Object.class);
		assertEquals(1, rows(store.get("/storeproductcategory/tree")).size());
	}

	@Test
	public void storeSettingsLevelsAndService() {
		ok(platform.post("/storeLevel/save", new JSONObject().fluentPut("levelName", "L" + name).fluentPut("exp", 100)
				.fluentPut("sortNum", 1).fluentPut("releaseMaxNum", 5)), Object.class);
		Integer levelId = rows(platform.get("/storeLevel/page?levelName=L" + name)).getJSONObject(0).getInteger("id");
		assertEquals(1, (int) ok(platform.get("/storeLevel/get?id=" + levelId)).getInteger("levelType"));
		ok(platform.post("/storeLevel/update", new JSONObject().fluentPut("id", levelId).fluentPut("levelName", "L" + name).fluentPut("exp", 100)
				.fluentPut("levelType", 1).fluentPut("uploadMaxNum", 9)), Object.class);
		ok(platform.post("/storeLevel/sort", new JSONObject().fluentPut("items", Collections.singletonList(
				new JSONObject().fluentPut("id", levelId).fluentPut("sortNum", 7)))), Object.class);
		assertEquals(7, (int) ok(platform.get("/storeLevel/get?id=" + levelId)).getInteger("sortNum"));
		ok(platform.post("/storeLevel/saveMenu", new JSONObject().fluentPut("levelId", levelId).fluentPut("menuIds", new int[0])), Object.class);
		assertEquals(0, ok(platform.get("/storeLevel/menus?id=" + levelId)).getJSONArray("menus").size());
		JSONObject set = new JSONObject().fluentPut("storeSet", new JSONObject().fluentPut("qq", "123")).fluentPut("storeName", "N" + name);
		assertFalse(ok(store.get("/storeSet/judgeStoreSet"), Boolean.class));
		ok(store.post("/storeSet/updateStoreSet", set), Object.class);
		ok(store.post("/storeSet/updateStoreSet", set.fluentPut("storeSet", new JSONObject().fluentPut("qq", "456"))), Object.class);
		JSONObject got = ok(store.get("/storeSet/getStoreSet"));
		assertEquals("456", got.getJSONObject("storeSet").getString("qq"));
		assertEquals("N" + name, got.getJSONObject("store").getString("storeName"));
		assertTrue(ok(store.get("/storeSet/operationHint")).getBoolean("storeSet"));
		assertEquals(1, ok(store.post("/storeSet/supplement", new JSONObject().fluentPut("keys", new String[] { "storeSet" }))).size());
		ok(platform.post("/storeLevel/delete", ids(levelId)), Object.class);
		assertEquals(0, rows(platform.get("/storeLevel/page?levelName=L" + name)).size());
		ok(store.post("/storecustomerservice/save", new JSONObject().fluentPut("salePre", "9-18")), Object.class);
		ok(store.post("/storecustomerservice/save", new JSONObject().fluentPut("salePre", "8-20")), Object.class);
		assertEquals("8-20", ok(store.get("/storecustomerservice/get")).getString("salePre"));
		com.cyvotra.store.domain.StoreLog log = new com.cyvotra.store.domain.StoreLog();
		log.setStoreId(storeId);
		log.setClientIp("10.0.0.1");
		log.setUsername(name);
		log.setSessionId("sess");
		Integer logId = storeLogService.save(log).getId();
		assertEquals(logId, rows(store.get("/storelog/page?clientIp=10.0.0&username=" + name)).getJSONObject(0).getInteger("id"));
		assertEquals("sess", ok(store.get("/storelog/get?id=" + logId)).getString("sessionId"));
	}

	@Test
	public void settlementAccountsDomainsAndRatings() throws Exception {
		JSONObject account = new JSONObject().fluentPut("accountType", "bank").fluentPut("account", "6222000011113333")
				.fluentPut("accountName", "Zhang").fluentPut("isDefault", true);
		Integer first = ok(store.post("/settlementAccount/saveAccount", account), Integer.class);
		Integer second = ok(store.post("/settlementAccount/saveAccount", account), Integer.class);
		assertEquals(second, ok(store.get("/settlementAccount/getAccount")).getInteger("id"));
		assertEquals("6222********3333", ok(store.get("/settlementAccount/getAccount")).getString("account"));
		assertEquals(2, rows(store.get("/settlementAccount/getAccountList")).size());
		ok(store.post("/settlementAccount/updateAccount", account.fluentPut("id", first).fluentPut("bankName", "ICBC")), Object.class);
		assertEquals("ICBC", ok(store.get("/settlementAccount/getStoreAccount?id=" + first)).getString("bankName"));
		assertEquals(first, ok(store.get("/settlementAccount/getAccount")).getInteger("id"));
		assertTrue(ok(store.get("/settlementAccount/getAccountNumber"), Boolean.class));
		ok(store.post("/settlementAccount/deleteAccount", new JSONObject().fluentPut("id", second)), Object.class);
		assertEquals(1, rows(store.get("/settlementAccount/getAccountList")).size());

		ok(platform.post("/storeDoMain/update", new JSONObject().fluentPut("id", storeId).fluentPut("domainName", name + ".shop")), Object.class);
		assertEquals(name + ".shop", rows(platform.get("/storeDoMain/page?storeName=" + name)).getJSONObject(0).getString("domainName"));
		assertEquals(1, rows(platform.get("/storeDoMain/list?storeName=" + name)).size());

		StoreStatistics rating = new StoreStatistics();
		rating.setStoreId(storeId);
		Integer ratingId = storeStatisticsService.save(rating).getId();
		ok(platform.post("/storeStatistics/update", new JSONObject().fluentPut("storeStatisticeList", Collections.singletonList(
				new JSONObject().fluentPut("id", ratingId).fluentPut("service", 4.5).fluentPut("exp", 10)))), Object.class);
		JSONObject row = rows(platform.get("/storeStatistics/page?storeName=" + name)).getJSONObject(0);
		assertEquals(10, (int) row.getInteger("exp"));
		assertEquals(name, row.getJSONObject("store").getString("storeName"));

		byte[] image = platform.raw(HttpMethod.GET, "/store/loadingImage?imageUrl=http://127.0.0.1:18092/messages?mobile=none", null).getBody();
		assertEquals("[]", new String(image, StandardCharsets.UTF_8));
	}
}
