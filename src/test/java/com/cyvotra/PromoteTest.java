/*
 * Drives the promotion module end to end over HTTP sessions for a platform user and for store
 * owners: coupons, paid promotion services, store promotions, platform promotions with sign-up,
 * review and payment, and the statistics views. Each test builds its own data with names from
 * unique(), so rows left by earlier runs do not match the name filters. Helpers read stores,
 * create products and write statistic rows straight through JPA and the DAOs, and tests then check
 * what the endpoints return. Responses are checked with ok() or fails(), which compare the
 * response's code field. Several tests depend on call order: sign, check, checkFinish, then prepay
 * and pay.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.product.domain.Product;
import com.cyvotra.promote.dao.PromoteProductStatisticDao;
import com.cyvotra.promote.dao.PromoteStatisticDao;
import com.cyvotra.promote.dao.PromoteStatisticDayDao;
import com.cyvotra.promote.dao.PromoteStatisticStoreDao;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.domain.PromoteProductStatistic;
import com.cyvotra.promote.domain.PromoteSign;
import com.cyvotra.promote.domain.PromoteStatistic;
import com.cyvotra.promote.domain.PromoteStatisticDay;
import com.cyvotra.promote.domain.PromoteStatisticStore;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAccount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

public class PromoteTest extends WebTestSupport {

	/**
	 * One day in milliseconds, used to place promotion, sign-up and service windows relative to
	 * the current time.
	 */
	private static final long DAY = 86400000L;

	@PersistenceContext
	private EntityManager em;
	@Autowired
	private TransactionTemplate tx;
	@Autowired
	private PromoteProductStatisticDao productStatisticDao;
	@Autowired
	private PromoteStatisticDao statisticDao;
	@Autowired
	private PromoteStatisticStoreDao statisticStoreDao;
	@Autowired
	private PromoteStatisticDayDao statisticDayDao;

	/**
	 * Counter shared by all tests through unique(); it grows on every call, so two names made in
	 * the same nanosecond still differ.
	 */
	private static int seq;

	/**
	 * Builds a name by string concatenation, not addition, because the prefix is a String: "cpn",
	 * a nanoTime remainder of 123456789 and seq 0 give "cpn1234567890". The remainder keeps the
	 * name to at most nine digits plus the counter.
	 */
	private static String unique(String prefix) {
		return prefix + System.nanoTime() % 1000000000L + (seq++);
	}

	/**
	 * Turns alternating key and value arguments into a HashMap; map("a", 1, "b", 2) gives {a=1,
	 * b=2}. Each even position must be a String or the cast throws, an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/**
	 * Asserts that the response code equals OK and uses the whole JSON as the failure message, so
	 * a failing call shows the server's reply; it returns the response so calls can be chained.
	 */
	private static JSONObject ok(JSONObject res) {
		assertEquals(res.toJSONString(), OK, res.getString("code"));
		return res;
	}

	/**
	 * Asserts that a call was rejected with exactly the given code, not just any failure.
	 */
	private static void fails(String code, JSONObject res) {
		assertEquals(res.toJSONString(), code, res.getString("code"));
	}

	/**
	 * Expects exactly one store named after the owner plus " shop"; getSingleResult throws when
	 * none or several match, which unique owner names prevent.
	 */
	private Store store(String owner) {
		return em.createQuery("select s from Store s where s.storeName = :n", Store.class)
				.setParameter("n", owner + " shop").getSingleResult();
	}

	/**
	 * Marks the owner's store as self-run and saves it through storeService, returning the updated
	 * store; later tests rely on this for services that are always open and for sign-up scope
	 * checks.
	 */
	private Store selfShop(String owner) {
		Store store = store(owner);
		store.setSelfShop(true);
		return storeService.update(store);
	}

	/**
	 * Persists a bare product inside a TransactionTemplate so the insert commits and its generated
	 * id exists before the HTTP calls that refer to it; the id is read inside the callback, after
	 * persist has assigned it.
	 */
	private Integer product(String name) {
		Product product = new Product();
		product.setName(name);
		return tx.execute(s -> {
			em.persist(product);
			return product.getId();
		});
	}

	/**
	 * Finds an id by a name filter and asserts exactly one row matches. Rows on some pages wrap
	 * the promotion in a nested "promote" object, so the id is read from there when present and
	 * from the row itself otherwise.
	 */
	private Integer id(Session session, String pagePath, String name) {
		JSONArray content = ok(session.get(pagePath + "?name=" + name)).getJSONObject("data").getJSONArray("content");
		assertEquals(1, content.size());
		JSONObject row = content.getJSONObject(0);
		return row.containsKey("promote") ? row.getJSONObject("promote").getInteger("id") : row.getInteger("id");
	}

	/**
	 * Builds the promote request body with a name, type and time window; extra key/value pairs are
	 * added afterwards with putAll, so they can add fields such as "id" or "discounts" and also
	 * replace the base ones.
	 */
	private static Map<String, Object> promote(String name, Short type, long begin, long end, Object... more) {
		Map<String, Object> promote = map("name", name, "promoteType", type, "promoteBeginTime", new Date(begin),
				"promoteEndTime", new Date(end));
		promote.putAll(map(more));
		return promote;
	}

	/**
	 * Builds the sign-up rule of a platform promotion: the window in which stores may sign up, the
	 * scope value and the fee; tests pass scope 0, 1 or 2 and a fee of 0 or more.
	 */
	private static Map<String, Object> rule(long signBegin, long signEnd, int scope, float amount) {
		return map("signBeginTime", new Date(signBegin), "signEndTime", new Date(signEnd), "signScope", scope,
				"signAmount", amount);
	}

	@Test
	public void storeCouponsAreForcedToTheStore() {
		// A store owner sends a coupon marked as a platform coupon with couponType 2; the server
		// must store it as the owner's own coupon with type 1.
		String owner = unique("cpn");
		Session store = newStoreOwner(owner);
		String name = unique("coupon");
		Map<String, Object> coupon = map("name", name, "discountAmount", 5, "conOrderAmount", 50, "beginTime",
				new Date(), "endTime", new Date(System.currentTimeMillis() + 10 * DAY), "isPlatformCoupon", true);
		// Without couponType the save is rejected with code 1001, and empty bodies give code 1002
		// for both save and update.
		fails("1001", store.post("/promote/coupon/save", map("coupon", coupon)));
		fails("1002", store.post("/promote/coupon/save", map()));
		fails("1002", store.post("/promote/coupon/update", map()));
		coupon.put("couponType", 2);
		ok(store.post("/promote/coupon/save", map("coupon", coupon)));
		// The saved row has the store's type, platform flag off, zero receives and the owner's
		// store id, whatever the request claimed.
		JSONObject row = ok(store.get("/promote/coupon/page?hasPromote=false&name=" + name)).getJSONObject("data")
				.getJSONArray("content").getJSONObject(0);
		assertEquals(1, row.getIntValue("couponType"));
		assertFalse(row.getBoolean("isPlatformCoupon"));
		assertEquals(0, row.getIntValue("receiveCount"));
		assertEquals(store(owner).getId(), row.getInteger("storeId"));
		Integer id = row.getInteger("id");
		// The coupon is not yet used by any promotion, so the hasPromote=true filter finds
		// nothing.
		assertEquals(0, ok(store.get("/promote/coupon/page?hasPromote=true&name=" + name)).getJSONObject("data")
				.getIntValue("totalElements"));
		// The coupon ends ten days out, and a beginTime filter twenty days out must not match it.
		String later = DateFormatUtils.format(System.currentTimeMillis() + 20 * DAY, "yyyy-MM-dd");
		assertEquals(0, ok(store.get("/promote/coupon/page?beginTime=" + later + "&name=" + name))
				.getJSONObject("data").getIntValue("totalElements"));

		coupon.put("id", id);
		coupon.put("name", name + "x");
		ok(store.post("/promote/coupon/update", map("coupon", coupon)));
		assertEquals(name + "x", ok(store.get("/promote/coupon/get?id=" + id)).getJSONObject("data").getString("name"));

		// A second store owner is refused get, update and delete on the first owner's coupon; only
		// the owner's own delete succeeds, after which the name filter finds nothing.
		Session other = newStoreOwner(unique("cpo"));
		assertFalse(OK.equals(other.get("/promote/coupon/get?id=" + id).getString("code")));
		assertFalse(OK.equals(other.post("/promote/coupon/update", map("coupon", coupon)).getString("code")));
		assertFalse(OK.equals(other.post("/promote/coupon/delete", map("ids", new int[] { id })).getString("code")));
		ok(store.post("/promote/coupon/delete", map("ids", new int[] { id })));
		assertEquals(0, ok(store.get("/promote/coupon/page?name=" + name)).getJSONObject("data")
				.getIntValue("totalElements"));
	}

	@Test
	public void platformCouponsCheckCommonCouponFields() {
		Session platform = platform();
		String name = unique("pcoupon");
		// Platform coupons are checked field by field: the first save lacks useDay and the second
		// lacks couponScope, and both are rejected with code 1001 before the third succeeds.
		Map<String, Object> coupon = map("name", name, "discountAmount", 10, "couponType", 2);
		fails("1001", platform.post("/promote/coupon/save", map("coupon", coupon)));
		coupon.put("useDay", 7);
		fails("1001", platform.post("/promote/coupon/save", map("coupon", coupon)));
		coupon.put("couponScope", 0);
		ok(platform.post("/promote/coupon/save", map("coupon", coupon)));
		// Filtering by couponType=2 finds the coupon marked as a platform coupon, and filtering by
		// type 1 finds none.
		JSONObject row = ok(platform.get("/promote/coupon/page?couponType=2&name=" + name)).getJSONObject("data")
				.getJSONArray("content").getJSONObject(0);
		assertTrue(row.getBoolean("isPlatformCoupon"));
		Integer id = row.getInteger("id");
		assertEquals(0, ok(platform.get("/promote/coupon/page?couponType=1&name=" + name)).getJSONObject("data")
				.getIntValue("totalElements"));
		coupon.put("id", id);
		coupon.put("useDay", 30);
		ok(platform.post("/promote/coupon/update", map("coupon", coupon)));
		assertEquals(30, ok(platform.get("/promote/coupon/get?id=" + id)).getJSONObject("data").getIntValue("useDay"));
		ok(platform.post("/promote/coupon/delete", map("ids", new int[] { id })));
		assertEquals(0, ok(platform.get("/promote/coupon/page?name=" + name)).getJSONObject("data")
				.getIntValue("totalElements"));
	}

	@Test
	public void serviceIsPricedFromMonthlyPriceAndDiscountAndOpensWhenFree() {
		Session platform = platform();
		// An empty six-month discount is rejected with code 1002; the full set then saves and
		// reads back, with 8 for twelve months.
		fails("1002", platform.post("/promoteConfig/discountConfig", map("attr",
				map("serviceDiscountMonth3", "9", "serviceDiscountMonth6", "", "serviceDiscountMonth12", "8",
						"serviceDiscountMonth24", "7"))));
		ok(platform.post("/promoteConfig/discountConfig", map("attr", map("serviceDiscountMonth3", "9.5",
				"serviceDiscountMonth6", "9", "serviceDiscountMonth12", "8", "serviceDiscountMonth24", "7"))));
		JSONObject discounts = ok(platform.get("/promoteConfig/getConfig")).getJSONObject("data");
		assertEquals(8f, discounts.getFloatValue("serviceDiscountMonth12"), 0.001);
		JSONArray configs = ok(platform.get("/promoteConfig/list")).getJSONArray("data");
		// The list returns one price entry per promotion type, four in all.
		assertEquals(4, configs.size());

		String owner = unique("svc");
		Session store = newStoreOwner(owner);
		Integer storeId = store(owner).getId();
		// 满减每月 40，买 12 个月打 8 折
		ok(platform.post("/promoteConfig/update", map("datas", Arrays.asList(map("id", 1, "price", 40),
				map("id", 2, "price", 0)))));
		// A store sees the monthly price the platform set for type 1.
		JSONArray priceList = ok(store.get("/promoteConfig/list")).getJSONArray("data");
		assertEquals(40f, priceList.stream().map(o -> (JSONObject) o).filter(o -> o.getIntValue("promoteType") == 1)
				.findFirst().get().getFloatValue("price"), 0.001);
		// Price = monthly price x months x discount / 10: twelve months at 40 with discount 8 give
		// 40 x 12 x 0.8 = 384, and six months with discount 9 give 40 x 6 x 0.9 = 216. Neither
		// order is paid yet, so payStatus stays 0.
		JSONObject order = ok(store.post("/promote/service/prepay", map("promoteType", 1, "buyServiceTime", 12)))
				.getJSONObject("data");
		assertEquals(384.0, order.getDoubleValue("orderAmount"), 0.01);
		assertEquals(0, order.getIntValue("payStatus"));
		JSONObject sixMonths = ok(store.post("/promote/service/prepay", map("promoteType", 1, "buyServiceTime", 6)))
				.getJSONObject("data");
		assertEquals(216.0, sixMonths.getDoubleValue("orderAmount"), 0.01);
		// 未付款不开通，不能建满减活动
		assertFalse(service(store, 1).getBoolean("hasOpenService"));
		// Saving a full-sub promotion while the type 1 service is unpaid is rejected with code
		// 10009.
		fails("10009", store.post("/promote/save", map("promote", promote(unique("p"), Promote.PROMOTE_TYPE_FULL_SUB,
				System.currentTimeMillis(), System.currentTimeMillis() + DAY))));

		// 优惠券服务价格为 0：立即付清并开通，再买一次从到期时间续期
		JSONObject free = ok(store.post("/promote/service/prepay", map("promoteType", 2, "buyServiceTime", 3)))
				.getJSONObject("data");
		// With a price of 0 the order is paid at once, and the service opens for about three
		// months, checked loosely as between 88 and 93 days from now to allow for month lengths.
		assertEquals(1, free.getIntValue("payStatus"));
		JSONArray open = ok(store.get("/promote/service/storeService")).getJSONArray("data");
		assertEquals(1, open.size());
		Date end = open.getJSONObject(0).getDate("serviceEndTime");
		assertTrue(end.after(DateUtils.addDays(new Date(), 88)) && end.before(DateUtils.addDays(new Date(), 93)));
		ok(store.post("/promote/service/prepay", map("promoteType", 2, "buyServiceTime", 3)));
		Date extended = ok(store.get("/promote/service/storeService")).getJSONArray("data").getJSONObject(0)
				.getDate("serviceEndTime");
		// The second purchase starts from the previous end time, not from now, so the new end lies
		// more than 88 days after the old one.
		assertTrue(extended.after(DateUtils.addDays(end, 88)));
		// 不可购买的时长不开通
		ok(store.post("/promote/service/prepay", map("promoteType", 2, "buyServiceTime", 5)));
		// Five months is not one of the configured durations; the prepay call still answers OK but
		// the end time does not move.
		assertEquals(extended, ok(store.get("/promote/service/storeService")).getJSONArray("data").getJSONObject(0)
				.getDate("serviceEndTime"));
		assertTrue(service(store, 2).getBoolean("hasOpenService"));
		assertEquals(extended, service(store, 2).getDate("serviceEndTime"));

		String storeName = owner + " shop";
		// Five orders for this store: two unpaid type 1 orders and three type 2 orders, including
		// the five-month one; the platform view filtered to type 1 sees the two.
		assertEquals(5, ok(store.get("/promote/service/orderpage?storeName=" + storeName)).getJSONObject("data")
				.getIntValue("totalElements"));
		assertEquals(2, ok(platform.get("/promoteService/orderpage?promoteType=1&storeName=" + storeName))
				.getJSONObject("data").getIntValue("totalElements"));
		// A page size of 1000 is used so the new store's subscription is found among those of
		// other tests.
		JSONArray subscriptions = ok(platform.get("/promoteService/page?promoteType=2&size=1000"))
				.getJSONObject("data").getJSONArray("content");
		assertTrue(subscriptions.stream().map(o -> (JSONObject) o)
				.anyMatch(o -> storeId.equals(o.getJSONObject("store").getInteger("id"))));

		// 自营店铺总是开通
		String self = unique("self");
		Session selfStore = newStoreOwner(self);
		selfShop(self);
		// A self-run store has every service open without paying: all four types listed and no
		// orders.
		assertTrue(service(selfStore, 1).getBoolean("hasOpenService"));
		assertEquals(4, ok(selfStore.get("/promote/service/storeService")).getJSONArray("data").size());
		assertEquals(0, ok(selfStore.get("/promote/service/orderpage")).getJSONObject("data").getIntValue("totalElements"));
	}

	@Test
	public void paidServiceAndSignUpGoThroughThePayJob() throws Exception {
		// The pay gateway is set up on port 18091 before any online payment is made.
		stub("PayGateway", 18091);
		String owner = unique("pay");
		Session store = newStoreOwner(owner);
		Integer storeId = store(owner).getId();
		// The store account row is inserted with the store's id as its own id and a balance of
		// 1000, so balance() can load it by store id.
		tx.execute(s -> em.createNativeQuery("insert into store_account (id, balance, has_deleted) values (?1, 1000, false)")
				.setParameter(1, storeId).executeUpdate());
		JSONObject order = ok(store.post("/promote/service/prepay", map("promoteType", 3, "buyServiceTime", 3)))
				.getJSONObject("data");
		// The order amount is rounded to cents to match the balance, and compareTo is used below
		// because it ignores scale, so 616.00 and 616 compare equal.
		BigDecimal amount = order.getBigDecimal("orderAmount").setScale(2, RoundingMode.HALF_UP);
		assertTrue(amount.signum() > 0);
		String biz = "{\"orderNum\":\"" + order.getString("orderNum") + "\"}";
		// 网关替身答未付：只给出支付页面，不开通
		JSONObject online = ok(store.post("/pay", map("payScene", "storePromote", "payType", 1, "bizContent", biz)));
		assertTrue(online.getJSONObject("data").getString("payBody").contains(order.getString("orderNum")));
		assertFalse(service(store, 3).getBoolean("hasOpenService"));
		// Paying with payType 4 opens the service and deducts the amount from the account, so the
		// balance becomes 1000 minus the amount; paying the same order again is rejected with code
		// 1001.
		ok(store.post("/pay", map("payScene", "storePromote", "payType", 4, "bizContent", biz)));
		assertTrue(service(store, 3).getBoolean("hasOpenService"));
		assertEquals(0, new BigDecimal("1000").subtract(amount).compareTo(balance(storeId)));
		fails("1001", store.post("/pay", map("payScene", "storePromote", "payType", 4, "bizContent", biz)));

		Session platform = platform();
		long now = System.currentTimeMillis();
		String name = unique("payfee");
		// The platform promotion charges 99.9 for sign-up with scope 0 and a window already open.
		ok(platform.post("/promote/save", map("promote", promote(name, Promote.PROMOTE_TYPE_FULL_SUB, now, now + DAY),
				"rule", rule(now - DAY, now + DAY, 0, 99.9f))));
		Integer id = id(platform, "/promote/page", name);
		Integer product = product(unique("payp"));
		// The sign-up must be signed, checked and finished before prepay gives an order number to
		// pay.
		ok(store.post("/promote/platform/sign", map("id", id, "productIds", Arrays.asList(product))));
		Integer signId = ok(store.get("/promote/platform/getSign?promoteId=" + id)).getJSONObject("data").getInteger("id");
		ok(platform.post("/promote/sign/check", map("id", signId, "pass", true)));
		ok(platform.get("/promote/sign/checkFinish?id=" + signId));
		String signBiz = "{\"orderNum\":\"" + ok(store.get("/promote/platform/prepay?promoteId=" + id))
				.getJSONObject("data").getString("orderNum") + "\"}";
		// payType 2 leaves the sign-up waiting for payment; payType 4 completes it from the
		// balance.
		ok(store.post("/pay", map("payScene", "storeApply", "payType", 2, "bizContent", signBiz)));
		assertEquals(PromoteSign.SIGN_STATUS_WAIT_PAY.intValue(), ok(store.get("/promote/platform/getSign?promoteId="
				+ id)).getJSONObject("data").getIntValue("signStatus"));
		ok(store.post("/pay", map("payScene", "storeApply", "payType", 4, "bizContent", signBiz)));
		assertEquals(PromoteSign.SIGN_STATUS_SUCC.intValue(), ok(store.get("/promote/platform/getSign?promoteId="
				+ id)).getJSONObject("data").getIntValue("signStatus"));
		// The balance drops by the fee as well: 1000 minus the service amount minus 99.9 equals
		// 900.1 minus the amount. The signed product then appears among the promotion's included
		// products.
		assertEquals(0, new BigDecimal("900.1").subtract(amount).compareTo(balance(storeId)));
		assertEquals(product, ok(platform.get("/promote/get?id=" + id)).getJSONObject("data")
				.getJSONArray("includeProducts").getJSONObject(0).getInteger("id"));
	}

	/**
	 * Reads the balance through the EntityManager by store id, which relies on the account row
	 * inserted with the store id.
	 */
	private BigDecimal balance(Integer storeId) {
		return em.find(StoreAccount.class, storeId).getBalance();
	}

	@Test
	public void storePromotesWithDiscountsCouponsAndStatistics() {
		String owner = unique("sp");
		Session store = newStoreOwner(owner);
		// The store is made self-run so its promotion services are open and saving promotions is
		// allowed.
		Integer storeId = selfShop(owner).getId();
		long now = System.currentTimeMillis();
		// 统计行的 id 走在活动 id 之前：按活动 id 查到的统计不能再按其自身 id 查一遍
		Integer last = em.createQuery("select coalesce(max(p.id), 0) from Promote p", Integer.class).getSingleResult();
		while (statisticDao.save(new PromoteStatistic()).getId() <= last + 1) {
		}
		String name = unique("fullsub");
		// A full-sub promotion with two tiers: 10 off at 100 and 30 off at 200.
		ok(store.post("/promote/save", map("promote", promote(name, Promote.PROMOTE_TYPE_FULL_SUB, now - DAY,
				now + DAY, "discounts", Arrays.asList(map("conOrderAmount", 100, "discountAmount", 10),
						map("conOrderAmount", 200, "discountAmount", 30))))));
		Integer id = id(store, "/promote/page", name);
		JSONObject got = ok(store.get("/promote/get?id=" + id)).getJSONObject("data");
		assertEquals(2, got.getJSONArray("discounts").size());
		assertFalse(got.getBoolean("isPlatformPromote"));

		// The update sends one tier, and the stored tiers are replaced rather than merged, leaving
		// only 50 off at 300.
		Map<String, Object> changed = promote(name, Promote.PROMOTE_TYPE_FULL_SUB, now - DAY, now + 2 * DAY, "id", id,
				"discounts", Collections.singletonList(map("conOrderAmount", 300, "discountAmount", 50)));
		ok(store.post("/promote/update", map("promote", changed)));
		got = ok(store.get("/promote/get?id=" + id)).getJSONObject("data");
		assertEquals(1, got.getJSONArray("discounts").size());
		assertEquals(50, got.getJSONArray("discounts").getJSONObject(0).getIntValue("discountAmount"));

		// Another store owner can neither read, update nor see statistics for this promotion.
		Session other = newStoreOwner(unique("spo"));
		assertFalse(OK.equals(other.get("/promote/get?id=" + id).getString("code")));
		assertFalse(OK.equals(other.post("/promote/update", map("promote", changed)).getString("code")));
		assertFalse(OK.equals(other.get("/promote/statistic/get?id=" + id).getString("code")));

		// 统计：活动汇总与商品、每天的统计
		JSONObject statistic = ok(store.get("/promote/statistic/get?id=" + id)).getJSONObject("data");
		// No statistic rows exist yet for the promotion, so the order count is 0.
		assertEquals(0, statistic.getIntValue("orderCount"));
		Integer p1 = product(unique("sp1"));
		Integer p2 = product(unique("sp2"));
		// Product rows are written directly: p1 has 3 orders for 30 and p2 has 5 orders for 80;
		// two day rows hold 20 two days ago and 10 yesterday.
		productStatistic(id, p1, storeId, 3, "30");
		productStatistic(id, p2, storeId, 5, "80");
		day(id, now - 2 * DAY, "20");
		day(id, now - DAY, "10");
		JSONArray top = ok(store.get("/promote/statistic/getTop?id=" + id + "&orderBy=orderAmountDesc"))
				.getJSONArray("data");
		// Sorted by amount descending, p2 (80) comes before p1 (30); sorted by count ascending, p1
		// (3) comes first.
		assertEquals(p2, top.getJSONObject(0).getJSONObject("product").getInteger("id"));
		JSONObject page = ok(store.get("/promote/statistic/getStoreProduct?id=" + id + "&orderBy=orderCountAsc"))
				.getJSONObject("data");
		assertEquals(2, page.getIntValue("totalElements"));
		assertEquals(p1, page.getJSONArray("content").getJSONObject(0).getJSONObject("product").getInteger("id"));
		JSONArray days = ok(store.get("/promote/statistic/getDayStatistic?id=" + id)).getJSONArray("data");
		// The first day row is the earlier date with amount 20, so days are returned oldest first.
		assertEquals(20, days.getJSONObject(0).getIntValue("orderAmount"));

		// 优惠券活动：本店的券由活动发放，统计按券列出
		String couponName = unique("pc");
		// A store coupon of type 1 is created and then given out through a coupon promotion.
		ok(store.post("/promote/coupon/save", map("coupon", map("name", couponName, "couponType", 1,
				"discountAmount", 3))));
		Integer couponId = ok(store.get("/promote/coupon/page?name=" + couponName)).getJSONObject("data")
				.getJSONArray("content").getJSONObject(0).getInteger("id");
		String couponPromote = unique("cp");
		ok(store.post("/promote/save", map("promote", promote(couponPromote, Promote.PROMOTE_TYPE_COUPON, now,
				now + DAY, "coupons", Collections.singletonList(map("id", couponId))))));
		Integer cpId = id(store, "/promote/page", couponPromote);
		// Statistics of a coupon promotion are listed per coupon, and the coupon now counts as
		// used by a promotion.
		JSONArray couponStats = ok(store.get("/promote/statistic/get?id=" + cpId)).getJSONArray("data");
		assertEquals(couponName, couponStats.getJSONObject(0).getJSONObject("coupon").getString("name"));
		assertEquals(1, ok(store.get("/promote/coupon/page?hasPromote=true&name=" + couponName))
				.getJSONObject("data").getIntValue("totalElements"));

		// 平台不能经平台活动的删除删掉店铺活动，经店铺活动管理可以
		Session platform = platform();
		// The platform's /promote/delete leaves the store's promotion in place; the store's own
		// delete removes its coupon promotion, and /promote/store/delete removes the store's
		// full-sub one.
		ok(platform.post("/promote/delete", map("ids", new int[] { id })));
		assertEquals(1, ok(store.get("/promote/page?name=" + name)).getJSONObject("data").getIntValue("totalElements"));
		ok(store.post("/promote/delete", map("ids", new int[] { cpId })));
		assertEquals(0, ok(store.get("/promote/page?name=" + couponPromote)).getJSONObject("data")
				.getIntValue("totalElements"));
		ok(platform.post("/promote/store/delete", map("ids", new int[] { id })));
		assertEquals(0, ok(store.get("/promote/page?name=" + name)).getJSONObject("data").getIntValue("totalElements"));
	}

	@Test
	public void platformOverseesStorePromotesByStatusAndTime() {
		String owner = unique("ov");
		Session store = newStoreOwner(owner);
		selfShop(owner);
		long now = System.currentTimeMillis();
		String prefix = unique("ov");
		// Three store promotions: a starts tomorrow, b runs now and c ended two days ago; a and c
		// are full-sub and b is full-give.
		ok(store.post("/promote/save", map("promote", promote(prefix + "a", Promote.PROMOTE_TYPE_FULL_SUB, now + DAY,
				now + 2 * DAY))));
		ok(store.post("/promote/save", map("promote", promote(prefix + "b", Promote.PROMOTE_TYPE_FULL_GIVE, now - DAY,
				now + DAY))));
		ok(store.post("/promote/save", map("promote", promote(prefix + "c", Promote.PROMOTE_TYPE_FULL_SUB, now - 3 * DAY,
				now - 2 * DAY))));
		Session platform = platform();
		// The store name filter is the owner name; the store itself is named the owner plus "
		// shop".
		String base = "/promote/store/page?storeName=" + owner + "&name=" + prefix;
		assertEquals(3, ok(platform.get(base)).getJSONObject("data").getIntValue("totalElements"));
		// The type filter value 1 matches the two full-sub entries a and c.
		assertEquals(2, ok(platform.get(base + "&promoteType=1")).getJSONObject("data").getIntValue("totalElements"));
		// Each status filter returns exactly its one promotion, and the row's status field echoes
		// the filter value.
		for (String[] c : new String[][] { { "notStart", "a" }, { "underway", "b" }, { "finished", "c" } }) {
			JSONArray content = ok(platform.get(base + "&status=" + c[0])).getJSONObject("data").getJSONArray("content");
			assertEquals(1, content.size());
			assertEquals(prefix + c[1], content.getJSONObject(0).getString("name"));
			assertEquals(c[0], content.getJSONObject(0).getString("status"));
		}
		// A beginTime a day and a half ahead matches only one of the three.
		String day = DateFormatUtils.format(now + DAY + DAY / 2, "yyyy-MM-dd HH:mm:ss");
		assertEquals(1, ok(platform.get(base + "&beginTime=" + day)).getJSONObject("data").getIntValue("totalElements"));
		// Store promotions do not show on the platform's own promotion page.
		assertEquals(0, ok(platform.get("/promote/page?name=" + prefix)).getJSONObject("data")
				.getIntValue("totalElements"));
	}

	@Test
	public void platformPromoteSignUpReviewAndPayment() {
		Session platform = platform();
		long now = System.currentTimeMillis();
		String name = unique("pp");
		Map<String, Object> promote = promote(name, Promote.PROMOTE_TYPE_FULL_SUB, now, now + 5 * DAY, "discounts",
				Collections.singletonList(map("conOrderAmount", 100, "discountAmount", 20)));
		// A platform promotion without a sign-up rule is rejected with code 10003.
		fails("10003", platform.post("/promote/save", map("promote", promote)));
		ok(platform.post("/promote/save", map("promote", promote, "rule", rule(now - DAY, now + DAY, 0, 0f))));
		Integer id = id(platform, "/promote/page", name);
		JSONObject got = ok(platform.get("/promote/get?id=" + id)).getJSONObject("data");
		assertTrue(got.getBoolean("isPlatformPromote"));
		assertEquals(0, got.getJSONObject("rule").getIntValue("signScope"));
		// The update lengthens the promotion to six days and adds a second tier; its statistics
		// then list one entry per tier, two in all.
		ok(platform.post("/promote/update", map("promote", promote(name, Promote.PROMOTE_TYPE_FULL_SUB, now,
				now + 6 * DAY, "id", id, "discounts", Arrays.asList(map("conOrderAmount", 100, "discountAmount", 20),
						map("conOrderAmount", 200, "discountAmount", 50))), "rule", rule(now - DAY, now + DAY, 0, 0f))));
		assertEquals(2, ok(platform.get("/promote/statistic/get?id=" + id)).getJSONArray("data").size());

		String owner = unique("sg");
		Session store = newStoreOwner(owner);
		Integer storeId = store(owner).getId();
		JSONObject vo = ok(store.get("/promote/platform/page?name=" + name)).getJSONObject("data")
				.getJSONArray("content").getJSONObject(0);
		// Before signing up, the store sees the promotion unsigned with the not-applied status,
		// and getSign is rejected with code 10002.
		assertFalse(vo.getBoolean("hasSign"));
		assertEquals(PromoteSign.SIGN_STATUS_NOT_APPLY.intValue(), vo.getIntValue("signStatus"));
		ok(store.get("/promote/platform/get?id=" + id));
		fails("10002", store.get("/promote/platform/getSign?promoteId=" + id));

		Integer p1 = product(unique("sg1"));
		Integer p2 = product(unique("sg2"));
		// Signing up with two products puts the sign-up under review, and prepay is refused with
		// code 10005 while it is being checked.
		ok(store.post("/promote/platform/sign", map("id", id, "productIds", Arrays.asList(p1, p2))));
		JSONObject sign = ok(store.get("/promote/platform/getSign?promoteId=" + id)).getJSONObject("data");
		assertEquals(PromoteSign.SIGN_STATUS_CHECKING.intValue(), sign.getIntValue("signStatus"));
		Integer signId = sign.getInteger("id");
		fails("10005", store.get("/promote/platform/prepay?promoteId=" + id));

		// Filtering by promotion and store finds this one sign-up and both of its products.
		String filter = "?promoteId=" + id + "&storeId=" + storeId;
		assertEquals(1, ok(platform.get("/promote/sign/page" + filter)).getJSONObject("data").getIntValue("totalElements"));
		assertEquals(1, ok(platform.get("/promote/sign/list" + filter)).getJSONArray("data").size());
		JSONArray signProducts = ok(platform.get("/promote/sign/getSignProductPage" + filter)).getJSONObject("data")
				.getJSONArray("content");
		assertEquals(2, signProducts.size());
		assertEquals(2, ok(platform.get("/promote/sign/get?id=" + signId)).getJSONObject("data")
				.getJSONArray("products").size());
		// Finds the sign-up product row for p2, which the second check refers to.
		Integer p2SignProduct = signProducts.stream().map(o -> (JSONObject) o)
				.filter(o -> p2.equals(o.getJSONObject("product").getInteger("id"))).findFirst().get().getInteger("id");
		// The first check passes every product; the second rejects only p2's row, so p1 alone
		// stays approved.
		ok(platform.post("/promote/sign/check", map("id", signId, "pass", true)));
		ok(platform.post("/promote/sign/check", map("id", signId, "pass", false, "refuseReason", "no",
				"signProductIds", Collections.singletonList(p2SignProduct))));
		// checkFinish closes the review and cannot run twice: the second call is rejected with
		// code 10010, and the store then waits to pay.
		ok(platform.get("/promote/sign/checkFinish?id=" + signId));
		fails("10010", platform.get("/promote/sign/checkFinish?id=" + signId));
		assertEquals(PromoteSign.SIGN_STATUS_WAIT_PAY.intValue(), ok(store.get("/promote/platform/getSign?promoteId="
				+ id)).getJSONObject("data").getIntValue("signStatus"));

		// 报名费为 0：预付即报名成功，审核通过的商品加入活动
		JSONObject prepaid = ok(store.get("/promote/platform/prepay?promoteId=" + id)).getJSONObject("data");
		// With a fee of 0 the prepay both gives an order number and completes the sign-up, and
		// only p1, the approved product, joins the promotion.
		assertTrue(prepaid.getString("orderNum").length() > 0);
		assertEquals(PromoteSign.SIGN_STATUS_SUCC.intValue(), ok(store.get("/promote/platform/getSign?promoteId="
				+ id)).getJSONObject("data").getIntValue("signStatus"));
		JSONArray included = ok(platform.get("/promote/get?id=" + id)).getJSONObject("data")
				.getJSONArray("includeProducts");
		assertEquals(1, included.size());
		assertEquals(p1, included.getJSONObject(0).getInteger("id"));
		// After success, prepay, revoke and a new sign-up are each rejected with code 10001.
		fails("10001", store.get("/promote/platform/prepay?promoteId=" + id));
		fails("10001", store.get("/promote/platform/singRevoke?promoteId=" + id));
		fails("10001", store.post("/promote/platform/sign", map("id", id, "productIds", Arrays.asList(p2))));
	}

	@Test
	public void signUpRulesWindowScopeFeeRejectionAndRevoke() {
		Session platform = platform();
		long now = System.currentTimeMillis();
		String prefix = unique("rule");
		// Three promotions differ by rule: late opens its sign-up window tomorrow, self uses scope
		// 1, and fee uses scope 2 with a fee of 99.5.
		ok(platform.post("/promote/save", map("promote", promote(prefix + "late", Promote.PROMOTE_TYPE_FULL_SUB, now,
				now + DAY), "rule", rule(now + DAY, now + 2 * DAY, 0, 0f))));
		ok(platform.post("/promote/save", map("promote", promote(prefix + "self", Promote.PROMOTE_TYPE_FULL_SUB, now,
				now + DAY), "rule", rule(now - DAY, now + DAY, 1, 0f))));
		ok(platform.post("/promote/save", map("promote", promote(prefix + "fee", Promote.PROMOTE_TYPE_FULL_SUB, now,
				now + DAY), "rule", rule(now - DAY, now + DAY, 2, 99.5f))));
		Integer late = id(platform, "/promote/page", prefix + "late");
		Integer self = id(platform, "/promote/page", prefix + "self");
		Integer fee = id(platform, "/promote/page", prefix + "fee");

		String owner = unique("rs");
		Session store = newStoreOwner(owner);
		Integer product = product(unique("rp"));
		// The late window is rejected with code 10007, and a store that is not self-run is
		// rejected from scope 1 with code 10008.
		fails("10007", store.post("/promote/platform/sign", map("id", late, "productIds", Arrays.asList(product))));
		fails("10008", store.post("/promote/platform/sign", map("id", self, "productIds", Arrays.asList(product))));

		// 报名费大于 0：预付只生成订单号，不开通
		ok(store.post("/promote/platform/sign", map("id", fee, "productIds", Arrays.asList(product))));
		Integer signId = ok(store.get("/promote/platform/getSign?promoteId=" + fee)).getJSONObject("data")
				.getInteger("id");
		ok(platform.post("/promote/sign/check", map("id", signId, "pass", true)));
		ok(platform.get("/promote/sign/checkFinish?id=" + signId));
		// With a fee above 0, prepay returns the fee and an order number but the status stays
		// waiting to pay; the sign-up keeps the same order number and no product joins the
		// promotion.
		JSONObject prepaid = ok(store.get("/promote/platform/prepay?promoteId=" + fee)).getJSONObject("data");
		assertEquals(99.5, prepaid.getDoubleValue("signAmount"), 0.001);
		assertEquals(PromoteSign.SIGN_STATUS_WAIT_PAY.intValue(), prepaid.getIntValue("signStatus"));
		JSONObject sign = ok(store.get("/promote/platform/getSign?promoteId=" + fee)).getJSONObject("data");
		assertEquals(prepaid.getString("orderNum"), sign.getString("orderNum"));
		assertNull(ok(platform.get("/promote/get?id=" + fee)).getJSONObject("data").getJSONArray("includeProducts")
				.stream().findFirst().orElse(null));
		// Once revoked, prepay and revoke are each rejected with code 10004.
		ok(store.get("/promote/platform/singRevoke?promoteId=" + fee));
		fails("10004", store.get("/promote/platform/prepay?promoteId=" + fee));
		fails("10004", store.get("/promote/platform/singRevoke?promoteId=" + fee));

		// 再次报名，商品全部驳回则报名未通过
		ok(store.post("/promote/platform/sign", map("id", fee, "productIds", Arrays.asList(product))));
		// Without signProductIds the rejection covers every product, so prepay is then refused
		// with code 10006.
		ok(platform.post("/promote/sign/check", map("id", signId, "pass", false, "refuseReason", "bad")));
		ok(platform.get("/promote/sign/checkFinish?id=" + signId));
		fails("10006", store.get("/promote/platform/prepay?promoteId=" + fee));

		// 自营店铺可报名仅限自营的活动，不可报名仅限非自营的活动
		String selfOwner = unique("rss");
		Session selfStore = newStoreOwner(selfOwner);
		selfShop(selfOwner);
		// A self-run store may join the scope 1 promotion but is refused the scope 2 one with code
		// 10008.
		ok(selfStore.post("/promote/platform/sign", map("id", self, "productIds", Arrays.asList(product))));
		fails("10008", selfStore.post("/promote/platform/sign", map("id", fee, "productIds", Arrays.asList(product))));
		// /promote/store/delete does not remove a platform promotion, which is still found by
		// name; /promote/delete does.
		ok(platform.post("/promote/store/delete", map("ids", new int[] { late })));
		assertEquals(late, id(platform, "/promote/page", prefix + "late"));
		ok(platform.post("/promote/delete", map("ids", new int[] { late })));
		assertEquals(0, ok(platform.get("/promote/page?name=" + prefix + "late")).getJSONObject("data")
				.getIntValue("totalElements"));
	}

	@Test
	public void platformStatisticsOfPromotes() {
		Session platform = platform();
		long now = System.currentTimeMillis();
		String name = unique("st");
		ok(platform.post("/promote/save", map("promote", promote(name, Promote.PROMOTE_TYPE_FULL_SUB, now, now + DAY,
				"discounts", Arrays.asList(map("conOrderAmount", 100, "discountAmount", 10),
						map("conOrderAmount", 300, "discountAmount", 40))), "rule", rule(now, now + DAY, 0, 0f))));
		Integer id = id(platform, "/promote/page", name);
		// Before any data, the statistics list one zero entry per discount tier.
		JSONArray discounts = ok(platform.get("/promote/statistic/get?id=" + id)).getJSONArray("data");
		assertEquals(2, discounts.size());
		assertEquals(0, discounts.getJSONObject(0).getIntValue("orderCount"));

		String a = unique("sta");
		String b = unique("stb");
		newStoreOwner(a);
		newStoreOwner(b);
		Integer storeA = store(a).getId();
		Integer storeB = store(b).getId();
		// Store A gets 100 and store B 300; their products get 1 and 2 orders; one day row holds
		// 400.
		storeStatistic(id, storeA, "100");
		storeStatistic(id, storeB, "300");
		Integer pa = product(unique("stp"));
		Integer pb = product(unique("stp"));
		productStatistic(id, pa, storeA, 1, "100");
		productStatistic(id, pb, storeB, 2, "300");
		day(id, now, "400");

		// Without orderBy the top stores start with B, the larger amount; with orderAmountAsc they
		// start with A.
		JSONArray stores = ok(platform.get("/promote/statistic/getTopStore?id=" + id)).getJSONArray("data");
		assertEquals(storeB, stores.getJSONObject(0).getJSONObject("store").getInteger("id"));
		stores = ok(platform.get("/promote/statistic/getTopStore?id=" + id + "&orderBy=orderAmountAsc"))
				.getJSONArray("data");
		assertEquals(storeA, stores.getJSONObject(0).getJSONObject("store").getInteger("id"));
		// Sorted by count descending, pb (2 orders) comes first.
		JSONArray top = ok(platform.get("/promote/statistic/getTop?id=" + id + "&orderBy=orderCountDesc"))
				.getJSONArray("data");
		assertEquals(pb, top.getJSONObject(0).getJSONObject("product").getInteger("id"));
		assertEquals(1, ok(platform.get("/promote/statistic/getDayStatistic?id=" + id)).getJSONArray("data").size());
		// Filtering promotion products by store A returns only pa.
		JSONArray products = ok(platform.get("/promote/product/page?promoteId=" + id + "&storeId=" + storeA))
				.getJSONObject("data").getJSONArray("content");
		assertEquals(1, products.size());
		assertEquals(pa, products.getJSONObject(0).getJSONObject("product").getInteger("id"));

		// 店铺看自己在平台活动中的统计
		Session storeSession = new Session("store");
		storeSession.login(a, "secret");
		assertEquals(100, ok(storeSession.get("/promote/statistic/getPlatform?id=" + id)).getJSONObject("data")
				.getIntValue("orderAmount"));
	}

	/**
	 * Picks the service entry of one promotion type from the store's list; get() throws
	 * NoSuchElementException when no entry has that type.
	 */
	private static JSONObject service(Session store, int type) {
		return ok(store.get("/promote/service/list")).getJSONArray("data").stream().map(o -> (JSONObject) o)
				.filter(o -> o.getIntValue("promoteType") == type).findFirst().get();
	}

	/**
	 * Writes a product statistic row straight through the DAO, so the statistics endpoints read
	 * these fixed values instead of figures from real orders.
	 */
	private void productStatistic(Integer promoteId, Integer productId, Integer storeId, int count, String amount) {
		PromoteProductStatistic s = new PromoteProductStatistic();
		s.setPromoteId(promoteId);
		s.setProductId(productId);
		s.setStoreId(storeId);
		s.setOrderCount(count);
		s.setOrderAmount(new BigDecimal(amount));
		productStatisticDao.save(s);
	}

	/**
	 * Writes a store's row for a promotion with one order and the given amount; only the amount
	 * differs between stores.
	 */
	private void storeStatistic(Integer promoteId, Integer storeId, String amount) {
		PromoteStatisticStore s = new PromoteStatisticStore();
		s.setPromoteId(promoteId);
		s.setStoreId(storeId);
		s.setOrderCount(1);
		s.setOrderAmount(new BigDecimal(amount));
		statisticStoreDao.save(s);
	}

	/**
	 * Writes one day's row with one order; the date is kept as given, time of day included.
	 */
	private void day(Integer promoteId, long date, String amount) {
		PromoteStatisticDay s = new PromoteStatisticDay();
		s.setPromoteId(promoteId);
		s.setStatisticDate(new Date(date));
		s.setOrderCount(1);
		s.setOrderAmount(new BigDecimal(amount));
		statisticDayDao.save(s);
	}
}
