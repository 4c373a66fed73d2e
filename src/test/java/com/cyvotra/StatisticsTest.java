/*
 * Integration tests for the statistics endpoints, seen through both a store-owner session and the
 * platform session, all run against one fixture that is built once and shared by every test. The
 * @Before method persists categories, members, products, joined and closed stores, orders, visits
 * and cart rows through save, so each entity commits in its own transaction before any HTTP call.
 * Static fields keep the ids and names that the assertions need. Each test calls endpoints and
 * checks counts and money that can be worked out by hand from the fixture. data and list unwrap
 * responses, and same compares JSON regardless of key order and numeric scale.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.common.util.MyDateUtils;
import com.cyvotra.member.domain.Member;
import com.cyvotra.order.domain.Order;
import com.cyvotra.order.domain.OrderExt;
import com.cyvotra.order.domain.OrderItem;
import com.cyvotra.order.domain.OrderRefund;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.promote.domain.Coupon;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.statistics.domain.StatisticsCart;
import com.cyvotra.statistics.domain.StatisticsFlux;
import com.cyvotra.statistics.domain.StatisticsStoreFlux;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreAddress;
import com.cyvotra.store.domain.StoreBondDetail;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 统计：数据落在 2019-03-10（D1）、2019-03-11（D2）两天，接口传 startTime=2019-03-09&endTime=2019-03-10（后移一天）。
 * 2019-03-09 与 2019-03-12 的数据在范围外
 */
public class StatisticsTest extends WebTestSupport {

	/**
	 * Passed unchanged to the range endpoints. Per the class comment these dates select D1 and D2,
	 * so the 999 order and visitor x on 2019-03-09, and the 7 order, visitor y and one cart row on
	 * 2019-03-12, must be left out of every total.
	 */
	private static final String RANGE = "startTime=2019-03-09&endTime=2019-03-10";
	/**
	 * The start of the day before today, formatted as a date. Tests compare an endpoint called
	 * with this endTime against the same endpoint called with no parameters, and expect identical
	 * JSON.
	 */
	private static final String YESTERDAY = "?endTime="
			+ MyDateUtils.formatDate(MyDateUtils.getSpecficDateStart(new Date(), -1));

	/**
	 * Used to persist fixture rows and, in systemCommandsComputeTheGivenDays, to count summary
	 * rows directly.
	 */
	@PersistenceContext
	private EntityManager em;
	@Autowired
	private TransactionTemplate tx;

	/**
	 * Static so the fixture handles outlive the per-test instances that JUnit creates. data()
	 * treats a non-null store as proof that the fixture already exists.
	 */
	private static Session store;
	private static Integer storeId;
	private static String m1Name;
	private static String t1Name;
	private static String t2Name;
	private static Product p1;
	private static Product p2;
	private static Product p3;

	/**
	 * Runs persist inside TransactionTemplate, so the row is committed and visible to the HTTP
	 * calls. Returns the same instance, whose id the callers then read to link later entities.
	 */
	private <T> T save(T bean) {
		return tx.execute(s -> {
			em.persist(bean);
			return bean;
		});
	}

	/**
	 * Sets createTime from text through MyDateUtils.parseDate. The fixture passes both date-only
	 * and date-with-minutes forms.
	 */
	private static <T extends AbstractIdDomain<Integer>> T at(T bean, String time) {
		bean.setCreateTime(MyDateUtils.parseDate(time));
		return bean;
	}

	/**
	 * The nanoTime remainder keeps the suffix to at most nine digits. The owner lookup in data()
	 * depends on this name matching no older user.
	 */
	private static String unique(String prefix) {
		return prefix + System.nanoTime() % 1000000000L;
	}

	/**
	 * m1 logs in on D2 and counts as the one active member. m2 is created on D1 with no login,
	 * which makes it the new and inactive member.
	 */
	private Member member(String created, String lastLogin) {
		Member m = at(new Member(), created);
		m.setUsername(unique("statm"));
		m.setLastLoginTime(MyDateUtils.parseDate(lastLogin));
		return save(m);
	}

	/**
	 * A null parentId makes a top-level category. c1 is a child of t1, and the category tests
	 * credit sales of p1 (in c1) to t1.
	 */
	private ProductCategory category(Integer parentId) {
		ProductCategory c = new ProductCategory();
		c.setCateName(unique("cat"));
		c.setParentId(parentId);
		return save(c);
	}

	/**
	 * Products are put on sale, which feeds the shelfCount asserted in productTotalsAndTrend.
	 */
	private Product product(Integer store, Integer categoryId) {
		Product p = new Product();
		p.setName(unique("prod"));
		p.setStoreId(store);
		p.setCategoryId(categoryId);
		p.setStatus(Product.STATUS_ON_SALE);
		return save(p);
	}

	/** 一个订单一个订单项；payTime 为空即未付款 */
	private void order(Integer store, Member m, String orderTime, String payTime, Short status, Product p, int count,
			int price, String address) {
		// The Order is saved first so that it has an id before OrderItem and OrderExt, which both
		// reference it, are persisted in their own transactions.
		Order o = new Order();
		o.setStoreId(store);
		o.setMember(m);
		o.setOrderTime(MyDateUtils.parseDate(orderTime));
		o.setPayTime(MyDateUtils.parseDate(payTime));
		o.setStatus(status);
		o.setProductCount(count);
		// The paid amount is count times price, for example 2 × 50 = 100 for the D1 order and 4 ×
		// 50 = 200 for store c's order. The item keeps the unit price separately.
		o.setOrderPayAmount(BigDecimal.valueOf(count * price));
		save(o);
		OrderItem i = new OrderItem();
		i.setOrder(o);
		i.setProduct(p);
		i.setProductCount(count);
		i.setProductPrice(BigDecimal.valueOf(price));
		save(i);
		OrderExt x = new OrderExt();
		x.setOrder(o);
		// The area tests expect paid money to be grouped by this text: "Zhejiang Hangzhou" and
		// "Zhejiang Ningbo" together give Zhejiang 100 + 200 = 300.
		x.setReceiverAddress(address);
		save(x);
	}

	private void visit(StatisticsFlux f, String time, String visitor, String session, String page, String source,
			String area) {
		// The visit time goes into createTime. That is the field the range and day filters are
		// checked against.
		at(f, time);
		f.setVisitorId(visitor);
		f.setSessionId(session);
		f.setPageName(page);
		f.setSource(source);
		// Zhejiang gets the first code and any other name gets the second, so only two areas ever
		// appear.
		f.setAreaCode(area.equals("Zhejiang") ? "330000" : "420000");
		f.setAreaName(area);
		save(f);
	}

	/**
	 * Builds an unsaved store-level visit tied to the fixture store; visit() times and saves it. A
	 * null product gives a store page view that counts toward store pv but not toward product
	 * browsing.
	 */
	private StatisticsStoreFlux storeVisit(Product p) {
		StatisticsStoreFlux f = new StatisticsStoreFlux();
		f.setStoreId(storeId);
		f.setProductId(p == null ? null : p.getId());
		return f;
	}

	/**
	 * createTime serves as the join time. The province drives the store area chart: Hubei has 2
	 * stores and Zhejiang 1, giving 2/3 = 0.6667 and 0.3333.
	 */
	private Store joinedStore(String created, Integer cateId, Boolean self, String province) {
		Store s = at(new Store(), created);
		s.setStoreName(unique("joined"));
		s.setStatus(Store.STORE_STATUS_ON);
		s.setSaleCateId(cateId);
		s.setSelfShop(self);
		save(s);
		StoreAddress a = new StoreAddress();
		a.setStoreId(s.getId());
		a.setProvinceCode(province.equals("Zhejiang") ? "330000" : "420000");
		a.setProvinceName(province);
		save(a);
		return s;
	}

	@Before
	public void data() {
		// Runs the setup only once per JVM, so every test sees the same committed rows. Any test
		// that adds rows must keep them outside the ranges the other tests query.
		if (store != null) {
			return;
		}
		String owner = unique("statowner");
		store = newStoreOwner(owner);
		// Scans all store users for the owner's generated username. get() fails the setup if none
		// matches.
		storeId = storeUserDao.findAll().stream().filter(u -> owner.equals(u.getUsername())).findFirst().get()
				.getStoreId();
		ProductCategory t1 = category(null);
		ProductCategory c1 = category(t1.getId());
		ProductCategory t2 = category(null);
		t1Name = t1.getCateName();
		t2Name = t2.getCateName();
		Member m1 = member("2018-01-01", "2019-03-11 12:00");
		Member m2 = member("2019-03-10 08:00", null);
		m1Name = m1.getUsername();
		p1 = product(storeId, c1.getId());
		p2 = product(storeId, t2.getId());
		// Store c joins on D2 in category c1 and in Zhejiang, and it sells p3. It is the newest
		// join and heads the joined list.
		Store c = joinedStore("2019-03-11 08:00", c1.getId(), false, "Zhejiang");
		joinedStore("2019-03-10 08:00", t2.getId(), true, "Hubei");
		joinedStore("2019-03-11 07:00", t2.getId(), false, "Hubei");
		// A closed store with no createTime, updated on D2. It is expected to be the single entry
		// in the leave list (type=2).
		Store left = new Store();
		left.setStoreName(unique("left"));
		left.setStatus(Store.STORE_STATUS_OFF);
		left.setUpdateTime(MyDateUtils.parseDate("2019-03-11 09:00"));
		save(left);
		p3 = product(c.getId(), t2.getId());
		// Orders inside D1–D2 are 100 (m1, D1), 30 (m2, paid), 40 (m2, unpaid) and 200 (m1, store
		// c). The 999 order falls on 2019-03-09 and makes m1 a customer who had paid before the
		// range.
		order(storeId, m1, "2019-03-09 23:00", "2019-03-09 23:10", Order.ORDER_STATUS_FINISH, p1, 1, 999, "Zhejiang");
		order(storeId, m1, "2019-03-10 10:00", "2019-03-10 10:05", Order.ORDER_STATUS_FINISH, p1, 2, 50,
				"Zhejiang Hangzhou");
		order(storeId, m2, "2019-03-11 09:00", "2019-03-11 09:30", Order.ORDER_STATUS_WAIT_DELIVERY, p2, 1, 30,
				"Hubei Wuhan");
		order(storeId, m2, "2019-03-11 11:00", null, Order.ORDER_STATUS_WAIT_PAY, p1, 1, 40, "Hubei Wuhan");
		order(c.getId(), m1, "2019-03-11 10:00", "2019-03-11 10:01", Order.ORDER_STATUS_FINISH, p3, 4, 50,
				"Zhejiang Ningbo");
		order(storeId, m2, "2019-03-12 00:00", "2019-03-12 00:00", Order.ORDER_STATUS_FINISH, p2, 1, 7, "Hubei");
		// The order time is today's epoch milliseconds as text. It is the only order counted by
		// the store's today card: 1 order, 10 paid.
		order(storeId, m2, new Date().getTime() + "", new Date().getTime() + "", Order.ORDER_STATUS_FINISH, p2, 1, 10,
				"Hubei");
		// The single refund behind refundNum = 1.
		OrderRefund refund = new OrderRefund();
		refund.setStoreId(storeId);
		refund.setApplyTime(MyDateUtils.parseDate("2019-03-11 12:00"));
		save(refund);
		// The bond detail read back as bondMoney 500.
		StoreBondDetail bond = new StoreBondDetail();
		bond.setStoreId(storeId);
		bond.setMoney(new BigDecimal("500"));
		save(bond);
		// In range, visitor a views twice in session s1 on D1 (search), b views once in s2 on D2
		// (direct), and c makes a platform-only visit on D2. This gives store pv 3 / uv 2,
		// platform pv 4 / uv 3, and session depths 2, 1, 1.
		visit(storeVisit(p1), "2019-03-10 09:00", "a", "s1", "product", "search", "Zhejiang");
		visit(storeVisit(null), "2019-03-10 09:01", "a", "s1", "home", "search", "Zhejiang");
		visit(storeVisit(p1), "2019-03-11 09:00", "b", "s2", "product", "direct", "Hubei");
		visit(new StatisticsFlux(), "2019-03-11 10:00", "c", "s3", "index", "direct", "Zhejiang");
		visit(storeVisit(p1), "2019-03-09 23:59", "x", "s4", "product", "search", "Zhejiang");
		visit(new StatisticsFlux(), "2019-03-12 00:00", "y", "s5", "index", "direct", "Hubei");
		// Two of the three carts fall in range, each with 2 items, which yields addCartCount 4.
		for (String time : new String[] { "2019-03-10 09:02", "2019-03-11 09:01", "2019-03-12 00:00" }) {
			StatisticsCart cart = at(new StatisticsCart(), time);
			cart.setProductCount(2);
			save(cart);
		}
	}

	private static JSONObject data(JSONObject res) {
		// The whole response serves as the failure message, so a non-OK code shows the server's
		// reply.
		assertEquals(res.toJSONString(), OK, res.getString("code"));
		return res.getJSONObject("data");
	}

	private static JSONArray list(JSONObject res) {
		assertEquals(res.toJSONString(), OK, res.getString("code"));
		return res.getJSONArray("data");
	}

	/** 比较 JSON，数字按数值比较 */
	private static void same(String expected, Object actual) {
		assertEquals(norm(JSON.parse(expected)), norm(actual));
	}

	/**
	 * Maps become TreeMaps so key order is ignored, and lists are normalized element by element.
	 * Numbers become plain strings with trailing zeros stripped, so 65.0000 and 65 both become
	 * "65". A number also equals a string with the same text, as with depth "1".
	 */
	private static Object norm(Object o) {
		if (o instanceof Map) {
			Map<Object, Object> map = new TreeMap<>();
			((Map<?, ?>) o).forEach((k, v) -> map.put(k, norm(v)));
			return map;
		}
		if (o instanceof List) {
			return ((List<?>) o).stream().map(StatisticsTest::norm).collect(Collectors.toList());
		}
		return o instanceof Number ? new BigDecimal(o.toString()).stripTrailingZeros().toPlainString() : o;
	}

	@Test
	public void storeDashboardCards() {
		// The store totals cover all dates. finishNum 4 counts the finished orders 999, 100, 7 and
		// today's 10. productNum 2 counts p1 and p2, since p3 belongs to store c.
		JSONObject intro = data(store.get("/summarize/introduce"));
		assertEquals(1, intro.getIntValue("waitPayNum"));
		assertEquals(1, intro.getIntValue("waitDeliveryNum"));
		assertEquals(4, intro.getIntValue("finishNum"));
		assertEquals(1, intro.getIntValue("refundNum"));
		assertEquals(2, intro.getIntValue("productNum"));
		JSONObject today = data(store.get("/summarize/transaction")).getJSONObject("today");
		assertEquals(1, today.getIntValue("ordersNum"));
		assertEquals(0, new BigDecimal("10").compareTo(today.getBigDecimal("payMoney")));
		JSONObject service = data(store.get("/summarize/service"));
		assertEquals(0, new BigDecimal("500").compareTo(service.getBigDecimal("bondMoney")));
		// 删除的券与活动不计
		Coupon coupon = new Coupon();
		coupon.setStoreId(storeId);
		coupon.setHasDeleted(true);
		save(coupon);
		Promote promote = new Promote();
		promote.setStoreId(storeId);
		promote.setHasDeleted(true);
		save(promote);
		JSONObject promotes = data(store.get("/summarize/promote"));
		assertEquals(0, promotes.getIntValue("couponNum"));
		assertEquals(0, promotes.getIntValue("promoteNum"));
	}

	@Test
	public void storeTradeAnalysisCountsOnlyItsStoreInTheShiftedRange() {
		JSONObject s = data(store.get("/statisticsexchange/summarize?" + RANGE));
		// Orders 100 + 30 + 40 = 170 over 3 orders; paid 130 by 2 members over 2 orders.
		// payOrdersProductNum is 2 + 1 = 3 and customerMoneyNum is 130 / 2 = 65. pv 3 and uv 2
		// come from visitors a and b.
		same("{\"customerMoneyNum\":65.0000,\"ordersFinishPrecent\":1.0000,\"ordersMoneyNum\":170,\"ordersNum\":3,"
				+ "\"ordersPeopleNum\":2,\"ordersPrecent\":1.0000,\"payOrdersMoneyNum\":130,\"payOrdersNum\":2,"
				+ "\"payOrdersPeopleNum\":2,\"payOrdersPrecent\":1.0000,\"payOrdersProductNum\":3,\"pv\":3,\"uv\":2}", s);
		JSONObject people = data(store.get("/statisticsexchange/orderpeople?" + RANGE));
		// The only unpaid order is m2's 40.
		assertEquals(1, people.getIntValue("waitPayPeopleNum"));
		assertEquals(m1Name, people.getString("maxCustomer"));
		// m1 已在范围前付过款，是老客户
		assertEquals(1, people.getIntValue("oldPeopleNum"));
		assertEquals(0, new BigDecimal("100").compareTo(people.getBigDecimal("oldPeopleMoney")));
		// m2 was created on D1, so its paid 30 is new money; 100 + 30 matches the 130 paid.
		assertEquals(0, new BigDecimal("30").compareTo(people.getBigDecimal("newPeopleMoney")));
		JSONArray channel = list(store.get("/statisticsexchange/channel?" + RANGE));
		// The search channel is visitor a's two D1 views.
		assertEquals("search", channel.getJSONObject(0).getString("source"));
		assertEquals(2, channel.getJSONObject(0).getIntValue("pv"));
		assertEquals(1, channel.getJSONObject(0).getIntValue("uv"));
		JSONObject money = data(store.get("/statisticsexchange/money?" + RANGE));
		// prepaidMoney is the unpaid 40. averageMoney is 130 / 2.
		assertEquals(0, new BigDecimal("40").compareTo(money.getBigDecimal("prepaidMoney")));
		assertEquals(0, new BigDecimal("65").compareTo(money.getBigDecimal("averageMoney")));
		assertEquals(2, money.getJSONArray("products").size());
		JSONObject zhejiang = list(store.get("/statisticsexchange/area?" + RANGE)).getJSONObject(0);
		// Zhejiang's paid 100 out of 130 gives 0.7692. Its single visitor is a.
		same("{\"areaCode\":\"330000\",\"areaDealMoney\":100,\"areaDealPeopleNum\":1,\"areaDealPrecent\":0.7692,"
				+ "\"areaName\":\"Zhejiang\",\"areaVisitPeopleNum\":1}", zhejiang);
	}

	@Test
	public void productTableAndExport() throws Exception {
		// The store sees only p1 and p2. p1 has 2 browses by a and b, saleCount 3 (2 paid plus 1
		// unpaid), and 2 paid units worth 100.
		JSONArray rows = data(store.get("/statisticsproduct/page?" + RANGE)).getJSONArray("content");
		assertEquals(2, rows.size());
		same("{\"browseCount\":2,\"convertionRate\":0.5000,\"id\":" + p1.getId() + ",\"product\":{\"id\":" + p1.getId()
				+ ",\"name\":\"" + p1.getName() + "\"},\"productId\":" + p1.getId() + ",\"productPayAmount\":100,"
				+ "\"productPayCount\":2,\"saleCount\":3,\"visitorsCount\":2}", rows.get(0));
		// The platform list adds p3 from store c.
		assertEquals(3, data(platform().get("/statisticsproduct/page?" + RANGE + "&sort=saleCount,desc"))
				.getJSONArray("content").size());
		ResponseEntity<byte[]> file = store.raw(HttpMethod.GET, "/statisticsproduct/export?" + RANGE, null);
		Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(file.getBody())).getSheetAt(0);
		// getLastRowNum is zero-based, so index 2 leaves rows 1 and 2 for the two products. p2
		// sits in the second of these with 30 in column 4.
		assertEquals(2, sheet.getLastRowNum());
		assertEquals(p2.getName(), sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals(30, sheet.getRow(2).getCell(4).getNumericCellValue(), 0);
		file = platform().raw(HttpMethod.GET, "/statisticsproduct/export?" + RANGE, null);
		assertEquals(3, new XSSFWorkbook(new ByteArrayInputStream(file.getBody())).getSheetAt(0).getLastRowNum());
	}

	@Test
	public void storeVisitorsAndTraffic() {
		// Zhejiang has a's two views (uv 1) and Hubei has b's one view. Visitor c is absent
		// because it is not a store visit.
		same("[{\"areaCode\":\"330000\",\"areaName\":\"Zhejiang\",\"pv\":2,\"uv\":1},"
				+ "{\"areaCode\":\"420000\",\"areaName\":\"Hubei\",\"pv\":1,\"uv\":1}]",
				list(store.get("/statisticsarea/get?" + RANGE)));
		same("[{\"date\":\"2019-03-10\",\"pv\":2,\"uv\":1},{\"date\":\"2019-03-11\",\"pv\":1,\"uv\":1}]",
				list(store.get("/statisticsflux/getFlux?" + RANGE)));
		assertEquals(3, list(store.get("/statisticsflux/getPageData?" + RANGE)).size());
		// Each day has a single source: search on D1 and direct on D2.
		same("[{\"date\":\"2019-03-10\",\"source\":\"search\",\"pv\":2,\"uv\":1},"
				+ "{\"date\":\"2019-03-11\",\"source\":\"direct\",\"pv\":1,\"uv\":1}]",
				list(store.get("/statisticsflux/getVisitSource?" + RANGE)));
	}

	@Test
	public void memberAnalysisAndSavedMemberStatistics() {
		Session p = platform();
		JSONObject deal = data(p.get("/memberStatistics/getDealMemberAnalysis?" + RANGE));
		// Both in-range buyers pay, and only m2 is new. oldPayMoney is m1's 100 + 200 = 300.
		assertEquals(2, deal.getIntValue("memberNum"));
		assertEquals(2, deal.getIntValue("payMemberNum"));
		assertEquals(1, deal.getIntValue("newPayMemberNum"));
		assertEquals(0, new BigDecimal("300").compareTo(deal.getBigDecimal("oldPayMoney")));
		JSONObject active = data(p.get("/memberStatistics/getActiveMember?" + RANGE));
		// m1 logged in on D2 and m2 never did.
		assertEquals(1, active.getIntValue("activeMemberNum"));
		assertEquals(1, active.getIntValue("inactiveMemberNum"));
		JSONObject display = data(p.get("/memberStatistics/getPlatformDisplay?endTime=2019-03-10"));
		// Seven days ending at D2. The last three uv values are x (2019-03-09), a (D1), and b with
		// c (D2). The orders are 999, 100 and the three D2 orders. Index 5 is D1, when m2 was
		// created.
		assertEquals(7, display.getJSONArray("xAxis").size());
		same("[0,0,0,0,1,1,2]", display.getJSONArray("uv"));
		same("[0,0,0,0,1,1,3]", display.getJSONArray("ordersNum"));
		assertEquals(1, display.getJSONArray("newMemberNum").getIntValue(5));
		// The saved row is dated at the start of yesterday. After a second save, the shifted query
		// for two days back still finds one row with the first id.
		JSONObject saved = data(p.post("/memberStatistics/saveMemberData", null));
		Date yesterday = MyDateUtils.getSpecficDateStart(new Date(), -1);
		assertEquals(yesterday.getTime(), saved.getLongValue("statisticsDate"));
		assertTrue(saved.getLongValue("memberNum") >= 2);
		data(p.post("/memberStatistics/saveMemberData", null));
		String day = MyDateUtils.formatDate(MyDateUtils.getSpecficDateStart(new Date(), -2));
		JSONArray rows = list(p.get("/memberStatistics/getMemberStatistics?startTime=" + day + "&endTime=" + day));
		assertEquals(1, rows.size());
		assertEquals(saved.getIntValue("id"), rows.getJSONObject(0).getIntValue("id"));
	}

	@Test
	public void platformVisitorsDepthAndTraffic() {
		Session p = platform();
		JSONArray areas = list(p.get("/statisticsarea/get?" + RANGE));
		assertEquals("Zhejiang", areas.getJSONObject(0).getString("areaName"));
		// Zhejiang's uv 2 is visitors a and c.
		assertEquals(2, areas.getJSONObject(0).getIntValue("uv"));
		// Session s1 has depth 2, and s2 and s3 have depth 1 each: 2/3 = 0.6667 and 1/3 = 0.3333.
		same("[{\"depth\":\"1\",\"num\":2,\"precent\":0.6667},{\"depth\":\"2\",\"num\":1,\"precent\":0.3333},"
				+ "{\"depth\":\"3\",\"num\":0,\"precent\":0},{\"depth\":\"4\",\"num\":0,\"precent\":0},"
				+ "{\"depth\":\"5\",\"num\":0,\"precent\":0},{\"depth\":\"6-10\",\"num\":0,\"precent\":0},"
				+ "{\"depth\":\"11+\",\"num\":0,\"precent\":0}]", list(p.get("/statisticsdepth/get?" + RANGE)));
		// endTime 2019-03-10 selects D2: pv 2 and uv 2 from b and c. platformUv 1 is c, the only
		// plain platform visit.
		same("{\"platformUv\":1,\"pv\":2,\"uv\":2}", data(p.get("/statisticsflux/getOverview?endTime=2019-03-10")));
		same(data(p.get("/statisticsflux/getOverview" + YESTERDAY)).toJSONString(), data(p.get("/statisticsflux/getOverview")));
		same("[{\"date\":\"2019-03-10\",\"pv\":2,\"uv\":1},{\"date\":\"2019-03-11\",\"pv\":2,\"uv\":2}]",
				list(p.get("/statisticsflux/getFlux?" + RANGE)));
		assertEquals(4, list(p.get("/statisticsflux/getPageData?" + RANGE)).size());
		assertEquals(2, list(p.get("/statisticsflux/getVisitSource?" + RANGE)).size());
	}

	@Test
	public void platformTradeAnalysisCoversAllStores() {
		Session p = platform();
		JSONObject s = data(p.get("/statisticsexchange/summarize?" + RANGE));
		// Visitors a, b and c give pv 4 and uv 3. Store c's order raises orders to 370, paid to
		// 330 and products to 2 + 1 + 4 = 7.
		assertEquals(4, s.getIntValue("pv"));
		assertEquals(3, s.getIntValue("uv"));
		assertEquals(4, s.getIntValue("ordersNum"));
		assertEquals(0, new BigDecimal("370").compareTo(s.getBigDecimal("ordersMoneyNum")));
		assertEquals(0, new BigDecimal("330").compareTo(s.getBigDecimal("payOrdersMoneyNum")));
		assertEquals(7, s.getIntValue("payOrdersProductNum"));
		assertEquals(2, data(p.get("/statisticsexchange/orderpeople?" + RANGE)).getIntValue("payPeopleNum"));
		assertEquals(2, list(p.get("/statisticsexchange/channel?" + RANGE)).size());
		assertEquals(0, new BigDecimal("330").compareTo(
				data(p.get("/statisticsexchange/money?" + RANGE)).getBigDecimal("totalMoney")));
		JSONObject zhejiang = list(p.get("/statisticsexchange/area?" + RANGE)).getJSONObject(0);
		assertEquals(2, zhejiang.getIntValue("areaVisitPeopleNum"));
		// Zhejiang takes 100 + 200 = 300 of the 330 paid, which is 0.9091.
		assertEquals(0, new BigDecimal("300").compareTo(zhejiang.getBigDecimal("areaDealMoney")));
		assertEquals(0, new BigDecimal("0.9091").compareTo(zhejiang.getBigDecimal("areaDealPrecent")));
	}

	@Test
	public void categoryStatisticsAndPie() {
		Session p = platform();
		JSONArray rows = data(p.get("/statisticsproductcategory/page?" + RANGE + "&sort=productCount,desc"))
				.getJSONArray("content");
		// t2's 5 is p2's 1 plus p3's 4. t1's 3 comes from p1 in child c1 (2 paid plus 1 unpaid).
		// 5/8 = 0.625.
		JSONObject first = rows.getJSONObject(0);
		assertEquals(t2Name, first.getJSONObject("productCategory").getString("cateName"));
		assertEquals(first.getInteger("productCategoryId"), first.getInteger("id"));
		assertEquals(5, first.getIntValue("productCount"));
		assertEquals(0, new BigDecimal("0.625").compareTo(first.getBigDecimal("ratio")));
		assertEquals(3, rows.getJSONObject(1).getIntValue("productCount"));
		JSONArray pie = list(p.get("/statisticsproductcategory/picData?" + RANGE));
		assertEquals(t1Name, pie.getJSONObject(0).getString("name"));
		assertEquals(3, pie.getJSONObject(0).getIntValue("value"));
	}

	@Test
	public void topProductsOfOneDay() {
		Session p = platform();
		// 只含 D2 的付款：p3 200、p2 30
		same("[\"" + p3.getName() + "\",\"" + p2.getName() + "\"]",
				data(p.get("/statisticsproduct/barOfPayAmount?endTime=2019-03-10")).getJSONArray("xAxis"));
		// D2 alone gives three entries: p3 with 4, then p2 and the unpaid p1 with one each.
		JSONObject sale = data(p.get("/statisticsproduct/barOfSaleCount?endTime=2019-03-10"));
		assertEquals(p3.getName(), sale.getJSONArray("xAxis").getString(0));
		assertEquals(3, sale.getJSONArray("yAxis").size());
		assertEquals(4, sale.getJSONArray("yAxis").getIntValue(0));
		same(data(p.get("/statisticsproduct/barOfPayAmount" + YESTERDAY)).toJSONString(),
				data(p.get("/statisticsproduct/barOfPayAmount")));
	}

	@Test
	public void productTotalsAndTrend() {
		Session p = platform();
		// browseCount 2 comes from product views by a and b. orderCount 8 is 2 + 1 + 1 + 4 units.
		// orderPaySize 7 drops the unpaid unit. addCartCount 4 is 2 carts × 2.
		JSONObject total = data(p.get("/statisticsproducttotalinfo/getByDate?" + RANGE));
		assertEquals(1, total.getIntValue("accessCount"));
		assertEquals(2, total.getIntValue("browseCount"));
		assertEquals(2, total.getIntValue("visitorsCount"));
		assertEquals(3, total.getIntValue("purchasedCount"));
		assertEquals(8, total.getIntValue("orderCount"));
		assertEquals(7, total.getIntValue("orderPaySize"));
		assertEquals(4, total.getIntValue("addCartCount"));
		// The shelfCount check is only a lower bound: p1, p2 and p3 are on sale, and other rows in
		// the database may add to it.
		assertTrue(total.getIntValue("shelfCount") >= 3);
		JSONObject trend = data(p.get("/statisticsproducttotalinfo/productTrend?endTime=2019-03-10"));
		assertEquals("2019-03-11", trend.getJSONArray("xAxis").getString(6));
		// Units per day: 1 on 2019-03-09, 2 on D1, and 1 + 1 + 4 on D2. Browses come from x, a and
		// b.
		same("[0,0,0,0,1,2,6]", trend.getJSONArray("orderCount"));
		same("[0,0,0,0,1,1,1]", trend.getJSONArray("browseCount"));
	}

	@Test
	public void storeOverviewCharts() {
		Session p = platform();
		JSONObject s = data(p.get("/statisticsstore/summarize?" + RANGE));
		// The three joined stores fall in range. The sales values are paid money per day: 100 on
		// D1 and 30 + 200 on D2.
		assertEquals(3, s.getIntValue("addstoreNum"));
		assertEquals(s.getIntValue("storeNum"), s.getIntValue("selfStoreNum") + s.getIntValue("thirdStoreNum"));
		same("[\"2019-03-10\",\"2019-03-11\"]", s.getJSONArray("xAxis"));
		same("[1,3]", s.getJSONArray("yAxisOrder"));
		same("[100,230]", s.getJSONArray("yAxisSell"));
		// 时间段为 D1、D2：t2 两家（D1、D2 各一家），t1 一家
		same("{\"xAxis\":[2,1],\"yAxis\":[\"" + t2Name + "\",\"" + t1Name + "\"]}",
				data(p.get("/statisticsstore/category?" + RANGE)));
		same("[{\"areaCode\":\"420000\",\"areaName\":\"Hubei\",\"storeNum\":2,\"storePrecent\":0.6667},"
				+ "{\"areaCode\":\"330000\",\"areaName\":\"Zhejiang\",\"storeNum\":1,\"storePrecent\":0.3333}]",
				list(p.get("/statisticsstore/area?" + RANGE)));
	}

	@Test
	public void systemCommandsComputeTheGivenDays() {
		Session p = platform();
		String days = "startTime=2019-03-10&endTime=2019-03-11";
		// The same days are computed twice. The single StatisticsStoreSummarize row afterwards
		// shows that the repeat leaves one row.
		data(p.get("/command/target?" + days));
		JSONObject target = data(p.get("/command/target?" + days));
		assertEquals(3, target.getIntValue("addstoreNum"));
		same("[100,230]", target.getJSONArray("yAxisSell"));
		assertEquals(1L, (long) tx.execute(s -> (Long) em.createQuery("select count(s) from StatisticsStoreSummarize s")
				.getSingleResult()));
		// The command dates are used as given, so element 1 is D2 itself: 3 orders, with 230 paid
		// over 2 orders.
		same("{\"date\":\"2019-03-11\",\"ordersNum\":3,\"ordersPeopleNum\":2,\"payMoney\":230,\"payOrdersNum\":2,"
				+ "\"payPeopleNum\":2,\"pv\":2,\"uv\":2}", list(p.get("/command/trancation?" + days)).get(1));
		assertEquals(1, data(p.get("/command/activity?" + days)).getIntValue("activeMemberNum"));
		assertEquals(MyDateUtils.getSpecficDateStart(new Date(), -1).getTime(),
				data(p.get("/command/activityuser")).getLongValue("statisticsDate"));
		same("[{\"date\":\"2019-03-10\",\"pv\":2,\"uv\":1},{\"date\":\"2019-03-11\",\"pv\":2,\"uv\":2}]",
				list(p.get("/command/fluxdata?" + days)));
		assertEquals(4, list(p.get("/command/pagedata?" + days)).size());
		// Both dates are D2, giving p3 (200) ahead of p2 (30).
		same("[\"" + p3.getName() + "\",\"" + p2.getName() + "\"]",
				data(p.get("/command/selldata?startTime=2019-03-11&endTime=2019-03-11")).getJSONArray("xAxis"));
		assertEquals(t1Name, list(p.get("/command/productinfo?" + days)).getJSONObject(0).getString("name"));
	}

	@Test
	public void storeJoinAndLeaveList() {
		Session p = platform();
		// Store c comes first with storeNum 3, its single order of 200, and its join time as
		// statisticsDate.
		JSONArray joined = data(p.get("/statisticsstore/page?type=1&" + RANGE)).getJSONArray("content");
		assertEquals(3, joined.size());
		JSONObject c = joined.getJSONObject(0);
		assertEquals(3, c.getIntValue("storeNum"));
		assertEquals(1, c.getIntValue("storeOrderNum"));
		assertEquals(1, c.getIntValue("dayOrderNum"));
		assertEquals(0, new BigDecimal("200").compareTo(c.getBigDecimal("daySellMoney")));
		assertEquals(MyDateUtils.parseDate("2019-03-11 08:00").getTime(), c.getLongValue("statisticsDate"));
		assertEquals(1, data(p.get("/statisticsstore/page?type=2&" + RANGE)).getJSONArray("content").size());
	}

	@Test
	public void platformHomeIntroduction() {
		Session p = platform();
		JSONObject before = data(p.get("/statisticsstore/introduce"));
		// An order with no store or member, dated 2017, outside every range the other tests query.
		// The totals must still rise by one order and 5, so they span all time.
		order(null, null, "2017-01-01", "2017-01-01", Order.ORDER_STATUS_FINISH, p2, 1, 5, "Hubei");
		JSONObject after = data(p.get("/statisticsstore/introduce"));
		assertEquals(before.getIntValue("ordersNum") + 1, after.getIntValue("ordersNum"));
		assertEquals(0, before.getBigDecimal("sellMoney").add(new BigDecimal("5")).compareTo(
				after.getBigDecimal("sellMoney")));
		// Here endTime names the day itself: today is D2, with stores c and the 07:00 join and 230
		// paid, and yesterday is D1 with one join.
		JSONObject day = data(p.get("/statisticsstore/storeintroduce?endTime=2019-03-11"));
		same("{\"addstoreNum\":2,\"ordersNum\":3,\"ordersPeopleNum\":2,\"payMoney\":230,\"payOrdersNum\":2,"
				+ "\"payPeopleNum\":2,\"pv\":2,\"uv\":2}", day.getJSONObject("today"));
		assertEquals(1, day.getJSONObject("yesterday").getIntValue("addstoreNum"));
	}
}
