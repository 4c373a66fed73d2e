/*
 * Drives the order, refund, waybill template, logistics company and payment endpoints through
 * store and platform sessions, and checks both the JSON answers and the rows left in the database.
 * Test data is written straight through the EntityManager, each write in its own
 * TransactionTemplate transaction, so rows are committed before any HTTP call reads them. order()
 * builds a full order graph and refund() hangs a refund on its first item; the tests then call
 * endpoints and reload entities with find() to see what changed. Two stubbed services start once
 * before the class, and traces() pushes courier tracks into the one on port 18606 so the logistics
 * views have data to return.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.member.domain.Member;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.domain.MemberCoupon;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderExt;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderItemProduct;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.pay.domain.dto.PayDto;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.domain.ProductSkuAttr;
import com.cyvotra.store.domain.StoreAccount;
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.store.domain.StoreRecharge;
import com.cyvotra.store.domain.StoreSettlement;
import com.cyvotra.store.domain.StoreSettlementCycle;
import com.cyvotra.system.domain.LogisticsCompany;
import com.cyvotra.system.domain.Pay;
import com.cyvotra.system.domain.SysConsumerService;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.support.TransactionTemplate;

public class OrderTest extends WebTestSupport {

	/**
	 * Every test order is priced at this amount. Checks use compareTo rather than equals because
	 * BigDecimal.equals also compares scale, so 100.00 would not equal 100.
	 */
	private static final BigDecimal HUNDRED = new BigDecimal("100.00");
	/**
	 * One day in milliseconds, 86,400,000, used to place cycle and finish times relative to now.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Shared JPA handle used by save() and find() and by the direct reads inside tx.execute.
	 */
	@PersistenceContext
	private EntityManager em;
	@Autowired
	private TransactionTemplate tx;

	/**
	 * Runs once before any test; the CourierTracking port 18606 is the port traces() posts to.
	 */
	@BeforeClass
	public static void stubs() throws Exception {
		stub("PayGateway", 18091);
		stub("CourierTracking", 18606);
	}


	/**
	 * Persists the bean in its own committed transaction and returns the same instance, now
	 * carrying its generated id, so later saves and requests can reference it.
	 */
	private <T> T save(T bean) {
		return tx.execute(s -> {
			em.persist(bean);
			return bean;
		});
	}

	/**
	 * Loads the entity by id inside a transaction and applies the optional change while the entity
	 * is still managed, so the change is written on commit without an explicit merge; with a null
	 * change it only reloads.
	 */
	private <T> T find(Class<T> type, Integer id, Consumer<T> change) {
		return tx.execute(s -> {
			T bean = em.find(type, id);
			if (change != null) {
				change.accept(bean);
			}
			return bean;
		});
	}

	/**
	 * Creates another store owner and hands back the name so it can go straight into storeId().
	 */
	private String newStoreOwnerName(String name) {
		newStoreOwner(name);
		return name;
	}

	/**
	 * Resolves the store id from the owner's username.
	 */
	private Integer storeId(String owner) {
		return storeUserDao.findByUsername(owner).getStoreId();
	}

	/**
	 * Saves an enabled company whose display name is the code plus " express"; for example, BUYX
	 * gives "BUYX express", which the refund flow test reads back.
	 */
	private LogisticsCompany company(String code) {
		LogisticsCompany company = new LogisticsCompany();
		company.setCnName(code + " express");
		company.setCode(code);
		company.setIsEnable(true);
		return save(company);
	}

	/** 一笔订单：两件商品（库存 10），用了积分 5、红包 1 与一张优惠券；会员余额 0 */
	private Order order(Integer storeId, String code, Short status, Short payMode) {
		Member member = new Member();
		member.setUsername("m-" + code);
		save(member);
		// The account shares the member's id and starts at zero balance, score and red packets, so
		// any later value is exactly what a cancel or refund returned.
		MemberAccount account = new MemberAccount();
		account.setId(member.getId());
		account.setBalance(BigDecimal.ZERO);
		account.setScore(0);
		account.setRedPacket(0);
		member.setMemberAccount(save(account));
		// The coupon is already marked used, so cancelling can be seen flipping it back to unused.
		MemberCoupon coupon = new MemberCoupon();
		coupon.setStatus(MemberCoupon.STATUS_USED);
		coupon.setMember(member);
		Product product = new Product();
		product.setName("p-" + code);
		save(product);
		ProductSku sku = new ProductSku();
		// Stock of 10, with a count of 2 on the item, gives 12 after a cancel and 11 after one
		// returned unit.
		sku.setInventory(10);
		sku.setSaleAttrCode("c-" + code);
		sku.setProduct(product);
		save(sku);
		ProductSkuAttr attr = new ProductSkuAttr();
		attr.setAttrName("color");
		attr.setAttrValueName("red");
		// The attribute carries the same code as the SKU's saleAttrCode; the refund page test
		// expects this red attribute in its productVO.
		attr.setAttrValueCode("c-" + code);
		save(attr);
		Order order = new Order();
		order.setOrderCode(code);
		order.setOutTradeNum("T" + code);
		order.setStoreId(storeId);
		order.setStatus(status);
		order.setPayMode(payMode);
		order.setOrderTime(new Date());
		order.setOrderPayAmount(HUNDRED);
		// The 5 points and 1 red packet are what a cancel must give back to the account.
		order.setUseIntegral(5);
		order.setUseRedPacket(1);
		order.setMember(member);
		// The coupon is persisted here, just before the order that references it.
		order.setMemberCoupon(save(coupon));
		save(order);
		OrderExt ext = new OrderExt();
		ext.setOrder(order);
		ext.setInvoiceTitle("inv-" + code);
		save(ext);
		// Only one item is created, so get(0) elsewhere in the class refers to this item.
		OrderItem item = new OrderItem();
		item.setOrder(order);
		item.setProduct(product);
		item.setProductSku(sku);
		item.setProductCount(2);
		save(item);
		// The snapshot's proName, "snap-" plus the code, is what the page and detail checks read
		// through snapshot().
		OrderItemProduct snapshot = new OrderItemProduct();
		snapshot.setOrderItem(item);
		snapshot.setProduct(product);
		snapshot.setProName("snap-" + code);
		save(snapshot);
		return order;
	}

	private OrderRefund refund(Order order, Short type, Short status, String num) {
		// The order passed in is detached, so its first item is read from a fresh load inside a
		// transaction.
		OrderItem item = tx.execute(s -> em.find(Order.class, order.getId()).getOrderItems().get(0));
		OrderRefund refund = new OrderRefund();
		refund.setOrderRefundNum(num);
		refund.setOrder(order);
		refund.setOrderItem(item);
		refund.setMember(order.getMember());
		refund.setStoreId(order.getStoreId());
		refund.setRefundType(type);
		refund.setStatus(status);
		refund.setApplyTime(new Date());
		// Each refund covers one unit worth 40.00, 3 points and 1 red packet; the balance and
		// score assertions add up these amounts.
		refund.setProductRefundCount(1);
		refund.setRefundAmount(new BigDecimal("40.00"));
		refund.setRefundIntegral(3);
		refund.setRefundRedPacket(1);
		return save(refund);
	}

	private MemberAccount account(Order order) {
		// Member and account share an id, so the member id finds the account.
		return find(MemberAccount.class, order.getMember().getId(), null);
	}

	/**
	 * Builds a JSON object from alternating keys and values, for example body("id", 5, "checked",
	 * true). Keys must be Strings, and an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static JSONObject body(Object... kv) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			json.put((String) kv[i], kv[i + 1]);
		}
		return json;
	}

	/**
	 * Asserts the OK code and puts the whole answer in the failure message, so a failing call
	 * shows the server's reason.
	 */
	private static void ok(JSONObject answer) {
		assertEquals(answer.toJSONString(), OK, answer.getString("code"));
	}

	/**
	 * Reads the response bytes as an xlsx workbook and returns its first sheet. getLastRowNum is
	 * zero-based, so with row 0 as the header it equals the number of data rows.
	 */
	private static Sheet sheet(ResponseEntity<byte[]> response) throws Exception {
		return new XSSFWorkbook(new ByteArrayInputStream(response.getBody())).getSheetAt(0);
	}

	/**
	 * Posts a courier push to the stub on port 18606, with state "2" and one trace at the given
	 * station. Later logistics queries for this shipper code and waybill then return it, and a
	 * non-200 answer fails the test.
	 */
	private static void traces(String shipper, String waybill, String station) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18606/traces").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body("ShipperCode", shipper, "LogisticCode", waybill, "State", "2", "Traces",
					Collections.singletonList(body("AcceptTime", "2026-01-01 10:00", "AcceptStation", station)))
							.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}


	/**
	 * Reads proName from the product snapshot of the order's first item.
	 */
	private static String snapshot(JSONObject order) {
		return order.getJSONArray("orderItems").getJSONObject(0).getJSONObject("orderItemProduct").getString("proName");
	}

	@Test
	public void storeAndPlatformBrowseOrders() {
		Session store = newStoreOwner("ord-browse");
		Order order = order(storeId("ord-browse"), "OB-1", Order.ORDER_STATUS_WAIT_PAY, PayDto.PAY_TYPE_ALIPAY);
		order(storeId("ord-browse"), "OB-2", Order.ORDER_STATUS_WAIT_PAY, PayDto.PAY_TYPE_ALIPAY);
		// OB-3 belongs to another store, so the store sees only OB-1 and OB-2 while the platform
		// sees all three.
		order(storeId(newStoreOwnerName("ord-browse-x")), "OB-3", Order.ORDER_STATUS_WAIT_PAY, PayDto.PAY_TYPE_ALIPAY);
		JSONObject page = store.get("/order/page?orderNum=OB-").getJSONObject("data");
		assertEquals(2, page.getIntValue("totalElements"));
		// The newer order, OB-2, comes first in the page.
		assertEquals("OB-2", page.getJSONArray("content").getJSONObject(0).getString("orderCode"));
		assertEquals("snap-OB-2", snapshot(page.getJSONArray("content").getJSONObject(0)));
		assertEquals(1, store.get("/order/page?memberName=m-OB-1").getJSONObject("data").getIntValue("totalElements"));
		JSONObject got = store.get("/order/get?id=" + order.getId()).getJSONObject("data");
		assertEquals("inv-OB-1", got.getJSONObject("orderExt").getString("invoiceTitle"));
		// The store name in the answers is the owner name followed by " shop".
		assertEquals("ord-browse shop", got.getJSONObject("store").getString("storeName"));
		assertEquals("snap-OB-1", snapshot(got));

		Session platform = platform();
		page = platform.get("/order/page?orderNum=OB-").getJSONObject("data");
		assertEquals(3, page.getIntValue("totalElements"));
		assertEquals("snap-OB-3", snapshot(page.getJSONArray("content").getJSONObject(0)));
		// On the platform page, OB-1, the oldest of the three, is third.
		assertEquals("ord-browse shop", page.getJSONArray("content").getJSONObject(2).getJSONObject("store").getString("storeName"));
		assertEquals(1, platform.get("/order/page?orderNum=OB-&storeName=ord-browse-x").getJSONObject("data")
				.getIntValue("totalElements"));
		got = platform.get("/order/get?id=" + order.getId()).getJSONObject("data");
		assertEquals("OB-1", got.getString("orderCode"));
		assertEquals("snap-OB-1", snapshot(got));

		// The snapshot id is read through the order's item inside a transaction, and that same id
		// is then fetched from both sides.
		Integer snapshot = tx.execute(s -> em.find(Order.class, order.getId()).getOrderItems().get(0)
				.getOrderItemProduct().getId());
		for (Session side : Arrays.asList(store, platform)) {
			JSONObject item = side.get("/orderitemproduct/get?id=" + snapshot).getJSONObject("data");
			assertEquals("snap-OB-1", item.getString("proName"));
			// proTotalCount matches the item's product count of 2.
			assertEquals(2, item.getIntValue("proTotalCount"));
			assertEquals("inv-OB-1", item.getJSONObject("orderExt").getString("invoiceTitle"));
		}
	}

	@Test
	public void cancelReturnsStockCouponPointsAndPaidMoney() {
		Session store = newStoreOwner("ord-cancel");
		Integer storeId = storeId("ord-cancel");
		Order unpaid = order(storeId, "OC-1", Order.ORDER_STATUS_WAIT_PAY, PayDto.PAY_TYPE_ALIPAY);
		// An unpaid order paid by Alipay is cancelled from the store side.
		ok(store.get("/order/cancel?orderId=" + unpaid.getId()));
		tx.execute(s -> {
			Order o = em.find(Order.class, unpaid.getId());
			assertEquals(Order.ORDER_STATUS_CANCEL, o.getStatus());
			// Inventory of 10 plus the 2 units on the item gives 12. Score and red packet return
			// the 5 and 1 the order used, while the balance stays 0 because nothing was paid.
			assertEquals(12, o.getOrderItems().get(0).getProductSku().getInventory().intValue());
			assertEquals(MemberCoupon.STATUS_UNUSED, o.getMemberCoupon().getStatus());
			assertEquals(5, o.getMember().getMemberAccount().getScore().intValue());
			assertEquals(1, o.getMember().getMemberAccount().getRedPacket().intValue());
			assertEquals(0, o.getMember().getMemberAccount().getBalance().signum());
			return null;
		});
		// a cancelled order cannot be cancelled again
		assertEquals("4002", store.get("/order/cancel?orderId=" + unpaid.getId()).getString("code"));

		Order byBalance = order(storeId, "OC-2", Order.ORDER_STATUS_WAIT_DELIVERY, PayDto.PAY_TYPE_BALANCE);
		// Cancelled from the platform side. The order waits for delivery and was paid by balance,
		// so its 100.00 goes back to the account, which started at 0.
		ok(platform().get("/order/cancel?orderId=" + byBalance.getId()));
		assertEquals(0, HUNDRED.compareTo(account(byBalance).getBalance()));

		// the gateway refunds nothing, so an order paid online stays as it was
		Order online = order(storeId, "OC-3", Order.ORDER_STATUS_WAIT_DELIVERY, PayDto.PAY_TYPE_WECHAT);
		JSONObject refused = store.get("/order/cancel?orderId=" + online.getId());
		// The refusal comes back as the text code PAY_NOT_DONE, and the 5 points are not returned
		// either.
		assertEquals("PAY_NOT_DONE", refused.getString("code"));
		assertEquals(Order.ORDER_STATUS_WAIT_DELIVERY, find(Order.class, online.getId(), null).getStatus());
		assertEquals(0, account(online).getScore().intValue());

		Order other = order(storeId(newStoreOwnerName("ord-cancel-x")), "OC-4", Order.ORDER_STATUS_WAIT_PAY, PayDto.PAY_TYPE_ALIPAY);
		// Cancelling another store's order answers 2003, the same code this class expects when
		// another store reads an order flow, a refund or a template.
		assertEquals("2003", store.get("/order/cancel?orderId=" + other.getId()).getString("code"));
	}

	@Test
	public void deliveryAndLogisticsTrace() throws Exception {
		Session store = newStoreOwner("ord-ship");
		Integer storeId = storeId("ord-ship");
		Order order = order(storeId, "OS-1", Order.ORDER_STATUS_WAIT_DELIVERY, PayDto.PAY_TYPE_BALANCE);
		LogisticsCompany company = company("SHIPX");
		StoreAddress address = new StoreAddress();
		address.setStoreId(storeId);
		address.setCustomerName("Li");
		address.setCityName("Hangzhou");
		address.setAddress("1 Road");
		save(address);
		// no waybill yet: a placeholder answer without asking the courier API
		JSONObject none = store.get("/orderflow/info?orderId=" + order.getId()).getJSONObject("data");
		// Without a waybill, the state is "0" with a fixed reason text.
		assertEquals("0", none.getString("state"));
		assertEquals("暂无物流信息", none.getString("reason"));

		// Delivery takes the order, a store address, a company and a waybill number.
		ok(store.post("/order/delivery", body("orderId", order.getId(), "addressId", address.getId(),
				"deliveryCompanyId", company.getId(), "expressNum", "W-OS-1")));
		tx.execute(s -> {
			Order o = em.find(Order.class, order.getId());
			assertEquals(Order.ORDER_STATUS_WAIT_RECEIVE, o.getStatus());
			assertEquals("W-OS-1", o.getOrderExt().getExpressNum());
			assertEquals("Li", o.getOrderExt().getSenderName());
			// The sender address joins city and street with no separator: "Hangzhou" and "1 Road"
			// give "Hangzhou1 Road".
			assertEquals("Hangzhou1 Road", o.getOrderExt().getSenderAddress());
			return null;
		});
		// A second delivery of the same order, now waiting for receipt, is refused with the same
		// code as the repeated cancel.
		assertEquals("4002", store.post("/order/delivery", body("orderId", order.getId(), "addressId", address.getId(),
				"deliveryCompanyId", company.getId(), "expressNum", "W-OS-1")).getString("code"));
		// Leaving out the address, company and waybill also fails.
		assertNotEquals(OK, store.post("/order/delivery", body("orderId", order.getId())).getString("code"));

		// With a waybill set but no trace pushed yet, the answer has state "0" and the eBusinessID
		// "test-business" instead of the placeholder reason.
		JSONObject unknown = store.get("/orderflow/info?orderId=" + order.getId()).getJSONObject("data");
		assertEquals("0", unknown.getString("state"));
		assertEquals("test-business", unknown.getString("eBusinessID"));
		// Pushes a trace for the shipper code and waybill used in the delivery; both sides must
		// then see state "2" and its station.
		traces("SHIPX", "W-OS-1", "left Hangzhou");
		for (Session side : Arrays.asList(store, platform())) {
			JSONObject flow = side.get("/orderflow/info?orderId=" + order.getId()).getJSONObject("data");
			assertEquals("2", flow.getString("state"));
			assertEquals("left Hangzhou", flow.getJSONArray("traces").getJSONObject(0).getString("AcceptStation"));
		}
		// An order id with no row answers 4001.
		assertEquals("4001", store.get("/orderflow/info?orderId=999999").getString("code"));
		assertEquals("2003", newStoreOwner("ord-ship-x").get("/orderflow/info?orderId=" + order.getId()).getString("code"));
	}

	@Test
	public void amountChangeAndSync() {
		Session store = newStoreOwner("ord-amount");
		Integer storeId = storeId("ord-amount");
		Order unpaid = order(storeId, "OA-1", Order.ORDER_STATUS_WAIT_PAY, PayDto.PAY_TYPE_ALIPAY);
		// The price of an unpaid order can be changed; the amount is sent as a string and compared
		// by value.
		ok(store.post("/order/updateOrderAmount", body("orderId", unpaid.getId(), "orderPayAmount", "88.5")));
		assertEquals(0, new BigDecimal("88.5").compareTo(find(Order.class, unpaid.getId(), null).getOrderPayAmount()));
		Order paid = order(storeId, "OA-2", Order.ORDER_STATUS_WAIT_DELIVERY, PayDto.PAY_TYPE_ALIPAY);
		// A paid order's price cannot be changed, and the call answers with the wrong-status code
		// seen in the cancel and delivery checks.
		assertEquals("4002", store.post("/order/updateOrderAmount", body("orderId", paid.getId(), "orderPayAmount", 1))
				.getString("code"));

		Session platform = platform();
		// Sync reports "UNPAID" for an unpaid order and leaves its status as it was. A paid order
		// and a missing order are refused with the codes used elsewhere in this class for a wrong
		// status and a missing row.
		JSONObject synced = platform.get("/order/sync?orderId=" + unpaid.getId());
		ok(synced);
		assertEquals("UNPAID", synced.getString("data"));
		assertEquals(Order.ORDER_STATUS_WAIT_PAY, find(Order.class, unpaid.getId(), null).getStatus());
		assertEquals("4002", platform.get("/order/sync?orderId=" + paid.getId()).getString("code"));
		assertEquals("4001", platform.get("/order/sync?orderId=999999").getString("code"));
	}

	@Test
	public void settlementOrdersAndRefunds() throws Exception {
		Session store = newStoreOwner("ord-settle");
		Integer storeId = storeId("ord-settle");
		// The cycle runs from 10 days ago to 1 day ago.
		StoreSettlementCycle cycle = new StoreSettlementCycle();
		cycle.setBegintime(new Date(System.currentTimeMillis() - 10 * DAY));
		cycle.setEndtime(new Date(System.currentTimeMillis() - DAY));
		save(cycle);
		StoreSettlement settlement = new StoreSettlement();
		settlement.setStoreId(storeId);
		settlement.setSettlementCycleId(cycle.getId());
		settlement.setBusinessNumber("S-1");
		settlement.setStatus(StoreSettlement.SETTLEMENT_STATUS_TOCONFIRM_BY_STORE);
		save(settlement);
		// Each pair is an order number and how many days ago that order and its refund finished.
		// Days 5 and 3 fall in the cycle and day 0 falls after its end, so two orders and two
		// refunds belong to the cycle.
		for (long[] o : new long[][] { { 1, 5 }, { 2, 3 }, { 3, 0 } }) {
			Order order = order(storeId, "OSE-" + o[0], Order.ORDER_STATUS_FINISH, PayDto.PAY_TYPE_ALIPAY);
			Date finish = new Date(System.currentTimeMillis() - o[1] * DAY);
			// Finish times are set after creation through find(), because order() and refund()
			// leave them empty.
			find(Order.class, order.getId(), x -> x.setFinishTime(finish));
			OrderRefund refund = refund(order, OrderRefund.REFUND_TYPE_REFUND, OrderRefund.RefundStatus_Finish,
					"RSE-" + o[0]);
			find(OrderRefund.class, refund.getId(), x -> x.setFinishTime(finish));
		}
		JSONObject orders = store.get("/order/settlementPage?settlementCycleId=" + cycle.getId()).getJSONObject("data");
		assertEquals(2, orders.getIntValue("totalElements"));
		// OSE-2, finished 3 days ago, is listed before OSE-1.
		assertEquals("OSE-2", orders.getJSONArray("content").getJSONObject(0).getString("orderCode"));
		assertEquals(1, store.get("/order/settlementPage?orderCode=OSE-1&settlementCycleId=" + cycle.getId())
				.getJSONObject("data").getIntValue("totalElements"));
		// The store side sends storeId=0, and the sheet still has two data rows, with row 0 as the
		// header.
		Sheet sheet = sheet(store.raw(HttpMethod.GET, "/order/export?storeId=0&settlementCycleId=" + cycle.getId(), null));
		assertEquals(2, sheet.getLastRowNum());
		assertEquals("OSE-2", sheet.getRow(1).getCell(0).getStringCellValue());

		Session platform = platform();
		// The platform session is not bound to a store, so the query names one.
		String query = "?storeId=" + storeId + "&settlementCycleId=" + cycle.getId();
		JSONObject row = platform.get("/order/settlementPage" + query).getJSONObject("data").getJSONArray("content")
				.getJSONObject(0);
		// Platform rows wrap the order together with the settlement's businessNumber and the store
		// name.
		assertEquals("S-1", row.getString("businessNumber"));
		assertEquals("ord-settle shop", row.getString("storeName"));
		assertEquals("OSE-2", row.getJSONObject("order").getString("orderCode"));
		assertEquals(2, sheet(platform.raw(HttpMethod.GET, "/order/export" + query, null)).getLastRowNum());

		JSONObject refunds = store.get("/refund/settlementPage?settlementCycleId=" + cycle.getId()).getJSONObject("data");
		assertEquals(2, refunds.getIntValue("totalElements"));
		assertEquals("RSE-2", refunds.getJSONArray("content").getJSONObject(0).getString("orderRefundNum"));
		assertEquals(2, sheet(store.raw(HttpMethod.GET, "/refund/settlementexport?storeId=0&settlementCycleId="
				+ cycle.getId(), null)).getLastRowNum());
		JSONObject prow = platform.get("/refund/settlementPage" + query + "&refundNumber=RSE-1").getJSONObject("data")
				.getJSONArray("content").getJSONObject(0);
		assertEquals("S-1", prow.getString("businessNumber"));
		assertEquals("OSE-1", prow.getJSONObject("refund").getJSONObject("order").getString("orderCode"));
		assertEquals(2, sheet(platform.raw(HttpMethod.GET, "/refund/settlementexport" + query, null)).getLastRowNum());
		// This export is not tied to a cycle; filtering on OSE-3, the order outside the cycle,
		// leaves only its refund RSE-3.
		Sheet all = sheet(platform.raw(HttpMethod.GET, "/refund/export?orderRefundNum=RSE-&orderCode=OSE-3", null));
		assertEquals(1, all.getLastRowNum());
		assertEquals("RSE-3", all.getRow(1).getCell(0).getStringCellValue());
	}


	@Test
	public void refundPagesDetailAndHistory() {
		Session store = newStoreOwner("ref-page");
		// One order carries two refunds: a return awaiting store review and a rejected refund.
		Order order = order(storeId("ref-page"), "RP-1", Order.ORDER_STATUS_FINISH, PayDto.PAY_TYPE_BALANCE);
		OrderRefund first = refund(order, OrderRefund.REFUND_TYPE_RETURN, OrderRefund.RefundStatus_StoreCheck, "RP-A");
		refund(order, OrderRefund.REFUND_TYPE_REFUND, OrderRefund.RefundStatus_Reject, "RP-B");
		JSONObject page = store.get("/refund/page?refundNum=RP-").getJSONObject("data");
		assertEquals(2, page.getIntValue("totalElements"));
		// Index 1 is RP-A, the earlier refund, because RP-B comes first.
		JSONObject vo = page.getJSONArray("content").getJSONObject(1);
		assertEquals("RP-1", vo.getJSONObject("order").getString("orderCode"));
		assertEquals("p-RP-1", vo.getJSONObject("productVO").getJSONObject("product").getString("name"));
		assertEquals("red", vo.getJSONObject("productVO").getJSONArray("proSkuAttrList").getJSONObject(0)
				.getString("attrValueName"));
		// Status 10 matches exactly one of the two refunds here, and the rejected RP-A later reads
		// back with status 10 as well.
		assertEquals(1, store.get("/refund/page?refundNum=RP-&status=10").getJSONObject("data")
				.getIntValue("totalElements"));
		Session platform = platform();
		// refundType=1 keeps one of the two refund types.
		assertEquals(1, platform.get("/refund/page?orderNum=RP-1&refundType=1").getJSONObject("data")
				.getIntValue("totalElements"));

		// Rejecting with a reason stores the reason as sellerTxt and logs a detail whose text
		// prefixes it, as checked below on both sides.
		ok(store.post("/refund/check", body("id", first.getId(), "checked", false, "checkReason", "used")));
		for (Session side : Arrays.asList(store, platform)) {
			JSONObject back = side.get("/refund/get?id=" + first.getId()).getJSONObject("data");
			assertEquals(10, back.getJSONObject("orderRefund").getIntValue("status"));
			assertEquals("used", back.getJSONObject("orderRefund").getString("sellerTxt"));
			assertEquals("拒绝售后：used", back.getJSONArray("orderRefundDetails").getJSONObject(0).getString("operateTxt"));
		}
		JSONArray history = store.get("/refund/getConsultRecord?id=" + first.getId()).getJSONArray("data");
		// The first consult record names the owner who made the check.
		assertEquals("ref-page", history.getJSONObject(0).getJSONObject("storeUser").getString("username"));

		Session other = newStoreOwner("ref-page-x");
		assertEquals("2003", other.get("/refund/get?id=" + first.getId()).getString("code"));
		// The other store's page does not list the RP- refunds.
		assertEquals(0, other.get("/refund/page?refundNum=RP-").getJSONObject("data").getIntValue("totalElements"));
	}

	@Test
	public void refundOnlyIsPaidBackAtApproval() {
		Session store = newStoreOwner("ref-only");
		Order byBalance = order(storeId("ref-only"), "RO-1", Order.ORDER_STATUS_FINISH, PayDto.PAY_TYPE_BALANCE);
		OrderRefund refund = refund(byBalance, OrderRefund.REFUND_TYPE_REFUND, OrderRefund.RefundStatus_StoreCheck, "RO-A");
		// Approving a refund-only request on a balance-paid order pays out at once.
		ok(store.post("/refund/check", body("id", refund.getId(), "checked", true)));
		OrderRefund done = find(OrderRefund.class, refund.getId(), null);
		assertEquals(OrderRefund.RefundStatus_Finish, done.getStatus());
		assertTrue(done.getFinishTime() != null);
		MemberAccount account = account(byBalance);
		// From a zero start, the account gains the refund's 40, 3 points and 1 red packet.
		assertEquals(0, new BigDecimal("40").compareTo(account.getBalance()));
		assertEquals(3, account.getScore().intValue());
		assertEquals(1, account.getRedPacket().intValue());
		// only a refund awaiting the store's review can be reviewed by the store
		assertEquals("4004", store.post("/refund/check", body("id", refund.getId(), "checked", true)).getString("code"));

		Order online = order(storeId("ref-only"), "RO-2", Order.ORDER_STATUS_FINISH, PayDto.PAY_TYPE_ALIPAY);
		OrderRefund pending = refund(online, OrderRefund.REFUND_TYPE_REFUND, OrderRefund.RefundStatus_StoreCheck, "RO-B");
		// On an Alipay order, the same approval leaves the refund waiting for payout and returns
		// no points yet.
		ok(store.post("/refund/check", body("id", pending.getId(), "checked", true)));
		assertEquals(OrderRefund.RefundStatus_WaitRefund, find(OrderRefund.class, pending.getId(), null).getStatus());
		assertEquals(0, account(online).getScore().intValue());
	}

	@Test
	public void returnAndExchangeFlows() throws Exception {
		Session store = newStoreOwner("ref-flow");
		Integer storeId = storeId("ref-flow");
		StoreAddress address = new StoreAddress();
		address.setStoreId(storeId);
		address.setCustomerName("Wang");
		address.setTel("555");
		address.setAddress("Back St");
		save(address);
		Order order = order(storeId, "RF-1", Order.ORDER_STATUS_FINISH, PayDto.PAY_TYPE_BALANCE);
		OrderRefund ret = refund(order, OrderRefund.REFUND_TYPE_RETURN, OrderRefund.RefundStatus_StoreCheck, "RF-A");
		// Approving a return needs a store address. Its street and contact become the seller
		// address and name on the refund, and the status moves to waiting for the buyer to ship.
		ok(store.post("/refund/check", body("id", ret.getId(), "checked", true, "addressId", address.getId())));
		OrderRefund approved = find(OrderRefund.class, ret.getId(), null);
		assertEquals(OrderRefund.RefundStatus_CustomerDeliver, approved.getStatus());
		assertEquals("Back St", approved.getSellerAddress());
		assertEquals("Wang", approved.getSellerName());
		// The store cannot confirm receipt before the buyer has shipped.
		assertEquals("4004", store.get("/refund/receive?id=" + ret.getId()).getString("code"));
		// the buyer ships it back in the shop front end
		find(OrderRefund.class, ret.getId(), r -> r.setStatus(OrderRefund.RefundStatus_StoreReceive));
		// Receiving the returned unit finishes the refund, pays 40 into the balance and puts one
		// unit back, so 10 plus 1 makes 11.
		ok(store.get("/refund/receive?id=" + ret.getId()));
		assertEquals(OrderRefund.RefundStatus_Finish, find(OrderRefund.class, ret.getId(), null).getStatus());
		assertEquals(0, new BigDecimal("40").compareTo(account(order).getBalance()));
		assertEquals(11, tx.execute(s -> em.find(Order.class, order.getId()).getOrderItems().get(0).getProductSku()
				.getInventory()).intValue());

		LogisticsCompany sellerCo = company("SELLX");
		LogisticsCompany buyerCo = company("BUYX");
		// This exchange starts at store-receive and has the buyer's courier filled in, so the flow
		// view has a second leg.
		OrderRefund exchange = refund(order, OrderRefund.REFUND_TYPE_EXCHANGE, OrderRefund.RefundStatus_StoreReceive,
				"RF-B");
		find(OrderRefund.class, exchange.getId(), r -> {
			r.setCustomerExpressCompany(buyerCo);
			r.setCustomerExpressNum("C-RF-B");
		});
		// Receiving an exchange moves it to store delivery and pays nothing, so the balance is
		// still the 40 from the return.
		ok(store.get("/refund/receive?id=" + exchange.getId()));
		assertEquals(OrderRefund.RefundStatus_StoreDeliver, find(OrderRefund.class, exchange.getId(), null).getStatus());
		assertEquals(0, new BigDecimal("40").compareTo(account(order).getBalance()));
		// Shipping the replacement records the seller's courier and waybill and hands the refund
		// to the buyer to receive.
		ok(store.post("/refund/deliver", body("id", exchange.getId(), "expressCompanyId", sellerCo.getId(),
				"expressNum", "S-RF-B")));
		assertEquals(OrderRefund.RefundStatus_CustomerReceive, find(OrderRefund.class, exchange.getId(), null).getStatus());

		// Only the seller waybill gets a trace, so the buyer leg stays at state "0".
		traces("SELLX", "S-RF-B", "seller parcel");
		for (Session side : Arrays.asList(store, platform())) {
			JSONArray legs = side.get("/refund/refundFlowInfo?id=" + exchange.getId()).getJSONArray("data");
			assertEquals(2, legs.size());
			// The first leg, with userType 1, carries the seller's trace; the second carries the
			// buyer's company.
			assertEquals(1, legs.getJSONObject(0).getIntValue("userType"));
			assertEquals("seller parcel", legs.getJSONObject(0).getJSONArray("traces").getJSONObject(0)
					.getString("AcceptStation"));
			assertEquals("BUYX express", legs.getJSONObject(1).getString("logisticsCompanyName"));
			assertEquals("0", legs.getJSONObject(1).getString("state"));
		}
	}

	@Test
	public void platformArbitratesAndReceives() {
		newStoreOwner("ref-plat");
		Order order = order(storeId("ref-plat"), "RPL-1", Order.ORDER_STATUS_FINISH, PayDto.PAY_TYPE_BALANCE);
		Session platform = platform();
		// A refund escalated to the platform is decided by the platform session.
		OrderRefund appeal = refund(order, OrderRefund.REFUND_TYPE_REFUND, OrderRefund.RefundStatus_PlatformCheck, "RPL-A");
		ok(platform.post("/refund/check", body("id", appeal.getId(), "checked", true, "checkReason", "fair")));
		JSONObject back = platform.get("/refund/get?id=" + appeal.getId()).getJSONObject("data");
		// Approval sets status 9 and flags platform intervention. The intervention record keeps
		// the reason, and the detail log names the platform user "admin".
		assertEquals(9, back.getJSONObject("orderRefund").getIntValue("status"));
		assertTrue(back.getJSONObject("orderRefund").getBooleanValue("platformIntervent"));
		assertEquals("fair", back.getJSONObject("lastIntervent").getString("interventResult"));
		assertEquals(1, back.getJSONObject("lastIntervent").getIntValue("platformStatus"));
		assertEquals("admin", back.getJSONArray("orderRefundDetails").getJSONObject(0).getJSONObject("coreUser")
				.getString("username"));
		assertEquals(1, platform.get("/refund/page?refundNum=RPL-&isPlatformIntervent=true").getJSONObject("data")
				.getIntValue("totalElements"));

		OrderRefund held = refund(order, OrderRefund.REFUND_TYPE_RETURN, OrderRefund.RefundStatus_PlatformReceive, "RPL-B");
		// Refusing receipt with a reason rejects the refund and pays nothing.
		ok(platform.post("/refund/receive", body("id", held.getId(), "received", false, "reason", "empty box")));
		assertEquals(OrderRefund.RefundStatus_Reject, find(OrderRefund.class, held.getId(), null).getStatus());
		OrderRefund kept = refund(order, OrderRefund.REFUND_TYPE_RETURN, OrderRefund.RefundStatus_PlatformReceive, "RPL-C");
		ok(platform.post("/refund/receive", body("id", kept.getId(), "received", true)));
		assertEquals(OrderRefund.RefundStatus_Finish, find(OrderRefund.class, kept.getId(), null).getStatus());
		// 80 is the 40 from the approved RPL-A plus the 40 from RPL-C; the rejected RPL-B adds
		// nothing.
		assertEquals(0, new BigDecimal("80").compareTo(account(order).getBalance()));
		// Receiving an already finished refund again is refused.
		assertEquals("4004", platform.post("/refund/receive", body("id", kept.getId(), "received", true))
				.getString("code"));
	}


	@Test
	public void storeWaybillTemplates() {
		Session store = newStoreOwner("wb-store");
		LogisticsCompany company = company("WBX");
		// The body posts storeId 1 and waybillType 1, but the read-back shows the caller's store
		// id and type 2, so the store side sets both fields itself.
		JSONObject tpl = body("name", "wb-store-a", "logisticsCompany", body("id", company.getId()), "width", 230,
				"height", 127, "isDefault", true, "isEnable", true, "tplField", "[]", "waybillType", 1, "storeId", 1);
		ok(store.post("/waybill/save", tpl));
		tpl.put("name", "");
		// An empty name is refused with 1002.
		assertEquals("1002", store.post("/waybill/save", tpl).getString("code"));
		tpl.put("name", "wb-store-b");
		ok(store.post("/waybill/save", tpl));
		JSONArray page = store.get("/waybill/page?name=wb-store").getJSONObject("data").getJSONArray("content");
		assertEquals(2, page.size());
		// one default template per company: the newer one took it
		assertFalse(page.getJSONObject(0).getBooleanValue("isDefault"));
		assertTrue(page.getJSONObject(1).getBooleanValue("isDefault"));
		// a is the first row, the one without the default flag; b is the second.
		Integer a = page.getJSONObject(0).getInteger("id");
		Integer b = page.getJSONObject(1).getInteger("id");
		JSONObject got = store.get("/waybill/get?id=" + a).getJSONObject("data");
		assertEquals(storeId("wb-store"), got.getInteger("storeId"));
		assertEquals(2, got.getIntValue("waybillType"));
		got.put("height", 100);
		ok(store.post("/waybill/update", got));
		assertEquals(100, store.get("/waybill/get?id=" + a).getJSONObject("data").getIntValue("height"));
		// Disable and enable take an id array; while disabled, neither template appears in the
		// type-2 list.
		ok(store.post("/waybill/disable", body("ids", new int[] { a, b })));
		assertEquals(0, store.get("/waybill/list?waybillType=2").getJSONArray("data").size());
		ok(store.post("/waybill/enable", body("ids", new int[] { a, b })));
		assertEquals(2, store.get("/waybill/list?waybillType=2").getJSONArray("data").size());
		ok(store.post("/waybill/delete", body("ids", new int[] { b })));
		assertEquals(1, store.get("/waybill/page?name=wb-store").getJSONObject("data").getIntValue("totalElements"));
		Session other = newStoreOwner("wb-store-x");
		// Another store cannot read the template and does not see it in its page.
		assertEquals("2003", other.get("/waybill/get?id=" + a).getString("code"));
		assertEquals(0, other.get("/waybill/page?name=wb-store").getJSONObject("data").getIntValue("totalElements"));
	}

	@Test
	public void platformWaybillTemplates() {
		Session platform = platform();
		LogisticsCompany company = company("PWBX");
		// A template saved from the platform without a type reads back as type 1.
		ok(platform.post("/waybill/save", body("name", "wb-plat-a", "logisticsCompany", body("id", company.getId()),
				"isEnable", true)));
		JSONObject row = platform.get("/waybill/page?name=wb-plat").getJSONObject("data").getJSONArray("content")
				.getJSONObject(0);
		Integer id = row.getInteger("id");
		JSONObject got = platform.get("/waybill/get?id=" + id).getJSONObject("data");
		assertEquals(1, got.getIntValue("waybillType"));
		// Both save and update reject an empty name with 1002.
		assertEquals("1002", platform.post("/waybill/save", body("name", "", "isEnable", true)).getString("code"));
		got.put("name", "");
		assertEquals("1002", platform.post("/waybill/update", got).getString("code"));
		got.put("name", "wb-plat-b");
		ok(platform.post("/waybill/update", got));
		assertEquals("wb-plat-b", platform.get("/waybill/get?id=" + id).getJSONObject("data").getString("name"));
		Session store = newStoreOwner("wb-plat-s");
		// Enabled platform templates appear in a store's type-1 list.
		assertTrue(store.get("/waybill/list?waybillType=1").getJSONArray("data").toJSONString().contains("wb-plat-b"));
		ok(platform.post("/waybill/save", body("name", "wb-plat-c", "isEnable", true)));
		Integer c = platform.get("/waybill/page?name=wb-plat-c").getJSONObject("data").getJSONArray("content")
				.getJSONObject(0).getInteger("id");
		ok(platform.post("/waybill/disable", body("ids", new int[] { id, c })));
		// After both are disabled, no wb-plat- template is offered to the store.
		assertFalse(store.get("/waybill/list?waybillType=1").getJSONArray("data").toJSONString().contains("wb-plat-"));
		ok(platform.post("/waybill/enable", body("ids", new int[] { id })));
		// Delete removes the enabled template and the disabled one alike.
		ok(platform.post("/waybill/delete", body("ids", new int[] { id, c })));
		assertEquals(0, platform.get("/waybill/page?name=wb-plat").getJSONObject("data").getIntValue("totalElements"));
	}

	@Test
	public void logisticsCompanies() {
		Session platform = platform();
		// sortNum 2 and 1 put lc-b first, so a lower sortNum sorts earlier.
		ok(platform.post("/logisticscompany/save", body("cnName", "lc-a", "code", "LCA", "isEnable", true, "sortNum", 2)));
		ok(platform.post("/logisticscompany/save", body("cnName", "lc-b", "code", "LCB", "isEnable", true, "sortNum", 1)));
		// A company with a code but no cnName is refused.
		assertNotEquals(OK, platform.post("/logisticscompany/save", body("code", "LCC")).getString("code"));
		JSONArray page = platform.get("/logisticscompany/page?cnName=lc-").getJSONObject("data").getJSONArray("content");
		assertEquals("lc-b", page.getJSONObject(0).getString("cnName"));
		Integer a = page.getJSONObject(1).getInteger("id");
		Integer b = page.getJSONObject(0).getInteger("id");
		// Moving lc-a to sortNum 0 puts it ahead of lc-b at 1.
		JSONObject sort = body("items", Arrays.asList(body("id", a, "sortNum", 0)));
		ok(platform.post("/logisticscompany/sort", sort));
		assertEquals("lc-a", platform.get("/logisticscompany/list?cnName=lc-").getJSONArray("data").getJSONObject(0)
				.getString("cnName"));
		JSONObject got = platform.get("/logisticscompany/get?id=" + a).getJSONObject("data");
		// The update sends back the full object that was read, so the other fields stay as they
		// were while the summary is added.
		got.put("summary", "fast");
		ok(platform.post("/logisticscompany/update", got));
		assertEquals("fast", platform.get("/logisticscompany/get?id=" + a).getJSONObject("data").getString("summary"));

		Session store = newStoreOwner("lc-store");
		// A disabled company disappears from the store's picker list and comes back once enabled.
		ok(platform.post("/logisticscompany/disable", body("ids", new int[] { b })));
		String picker = store.get("/logisticscompany/list").getJSONArray("data").toJSONString();
		assertTrue(picker.contains("LCA"));
		assertFalse(picker.contains("LCB"));
		ok(platform.post("/logisticscompany/enable", body("ids", new int[] { b })));
		assertTrue(store.get("/logisticscompany/list").getJSONArray("data").toJSONString().contains("LCB"));
		// Deleting lc-b leaves only lc-a under the name filter.
		ok(platform.post("/logisticscompany/delete", body("ids", new int[] { b })));
		assertEquals(1, platform.get("/logisticscompany/page?cnName=lc-").getJSONObject("data")
				.getIntValue("totalElements"));
	}


	@Test
	public void payMethodsAndStorePayments() {
		Session store = newStoreOwner("pay-store");
		Integer storeId = storeId("pay-store");
		// The store account row shares the store's id and holds 150 for paying bonds.
		tx.execute(s -> em.createNativeQuery("insert into store_account (id, balance, has_deleted) values (?1, 150, false)")
				.setParameter(1, storeId).executeUpdate());
		Session platform = platform();
		JSONArray methods = platform.get("/pay/list").getJSONArray("data");
		assertTrue(methods.toJSONString().contains("\"payTypeCode\":\"balance\""));
		// The method list leaves out createTime.
		assertFalse(methods.toJSONString().contains("createTime"));
		// The config string is stored exactly as sent.
		ok(platform.post("/pay/update", body("id", 2, "isEnable", true, "payConfig", "{\"appId\":\"1\"}")));
		assertEquals("{\"appId\":\"1\"}", find(Pay.class, 2, null).getPayConfig());
		JSONObject info = store.post("/getPayInfo", null).getJSONObject("data");
		// The balance entry has typeVal 4, the payType used for balance payments below, and
		// reports the 150 inserted above; online methods are listed apart from it.
		assertEquals(4, info.getJSONObject("balance").getIntValue("typeVal"));
		assertEquals(0, new BigDecimal("150").compareTo(info.getJSONObject("balance").getBigDecimal("balanceMony")));
		assertTrue(info.getJSONArray("otherOnlinePay").toJSONString().contains("\"typeVal\":1"));
		assertFalse(info.getJSONArray("otherOnlinePay").toJSONString().contains("balance"));

		SysConsumerService service = new SysConsumerService();
		service.setServiceName("7-day return");
		service.setBond(new BigDecimal("100"));
		save(service);
		String bond = "{\"consumerServiceId\":" + service.getId() + "}";
		// Paying the 100 bond from the balance leaves 150 minus 100, which is 50.
		JSONObject paid = store.post("/pay", body("payScene", "storeBindConsumerService", "payType", 4, "bizContent", bond));
		ok(paid);
		assertEquals(0, new BigDecimal("50").compareTo(find(StoreAccount.class, storeId, null).getBalance()));
		// Binding the same service a second time is refused.
		assertEquals("8012", store.post("/pay", body("payScene", "storeBindConsumerService", "payType", 4,
				"bizContent", bond)).getString("code"));
		SysConsumerService dear = new SysConsumerService();
		dear.setServiceName("quality");
		dear.setBond(new BigDecimal("500"));
		save(dear);
		// The 500 bond exceeds the 50 left, and the balance payment is refused with its own code.
		assertEquals("4005", store.post("/pay", body("payScene", "storeBindConsumerService", "payType", 4,
				"bizContent", "{\"consumerServiceId\":" + dear.getId() + "}")).getString("code"));
		// The same bond paid with payType 1 returns a cashier body whose trade number starts with
		// BD, instead of charging the balance.
		JSONObject online = store.post("/pay", body("payScene", "storeBindConsumerService", "payType", 1,
				"bizContent", "{\"consumerServiceId\":" + dear.getId() + "}")).getJSONObject("data");
		assertEquals(1, online.getIntValue("payTypeCode"));
		assertTrue(online.getString("payBody").contains("/cashier?tradeNo=BD"));

		StoreRecharge recharge = new StoreRecharge();
		recharge.setStoreId(storeId);
		recharge.setBusinessNo("RC-pay-store");
		recharge.setMoney(new BigDecimal("20"));
		save(recharge);
		// A store recharge paid with payType 2 carries its business number in the pay body.
		assertTrue(store.post("/pay", body("payScene", "storeRecharge", "payType", 2, "bizContent",
				"{\"businessNo\":\"RC-pay-store\"}")).getJSONObject("data").getString("payBody").contains("RC-pay-store"));
	}
}
