/*
 * Drives the platform's member, member level, invoice, withdrawal, recharge, article, ad,
 * complaint, upload FTP and resource-space endpoints over HTTP and checks the JSON replies. Most
 * rows are made through the endpoints; some are seeded or read directly through DAOs to reach
 * states the endpoints do not expose. Every reply carries a code field: ok() asserts success and
 * content() takes a page's rows. Names start with m5 or mbr5 so name-filtered pages meet only this
 * class's rows. Store-owner sessions test per-store folders, uploads, the store level's upload cap
 * and the cross-store refusal code.
 */
package com.cyvotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.member.dao.MemberAccountDao;
import com.cyvotra.member.dao.MemberAccountDetailDao;
import com.cyvotra.member.dao.MemberGrowthDetailDao;
import com.cyvotra.member.dao.MemberPresentDao;
import com.cyvotra.member.dao.MemberRechargeDao;
import com.cyvotra.member.dao.MemberReportDao;
import com.cyvotra.member.dao.MemberScoreDetailDao;
import com.cyvotra.member.domain.MemberAccount;
import com.cyvotra.member.domain.MemberAccountDetail;
import com.cyvotra.member.domain.MemberGrowthDetail;
import com.cyvotra.member.domain.MemberPresent;
import com.cyvotra.member.domain.MemberRecharge;
import com.cyvotra.member.domain.MemberReport;
import com.cyvotra.member.domain.MemberScoreDetail;
import com.cyvotra.member.domain.dto.MemberConstants;
import com.cyvotra.member.service.MemberService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.system.dao.ProposalDao;
import com.cyvotra.system.domain.Proposal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class MemberTest extends WebTestSupport {

	@Autowired
	private MemberService memberService;
	@Autowired
	private MemberAccountDao accountDao;
	@Autowired
	private MemberAccountDetailDao accountDetailDao;
	@Autowired
	private MemberGrowthDetailDao growthDao;
	@Autowired
	private MemberScoreDetailDao scoreDao;
	@Autowired
	private MemberPresentDao presentDao;
	@Autowired
	private MemberRechargeDao rechargeDao;
	@Autowired
	private MemberReportDao reportDao;
	@Autowired
	private ProposalDao proposalDao;

	@BeforeClass
	public static void startPayGateway() throws Exception {
		// The PayGateway stub is started once on port 18091 before any test runs; the withdrawal
		// and recharge tests check the codes that come back through it.
		stub("PayGateway", 18091);
	}

	private static JSONObject ok(JSONObject r) {
		// The whole reply is used as the failure message, so an unexpected code shows the server's
		// full answer.
		assertEquals(r.toJSONString(), OK, r.getString("code"));
		return r;
	}

	private static JSONArray content(JSONObject r) {
		// Paged endpoints put their rows under data.content.
		return ok(r).getJSONObject("data").getJSONArray("content");
	}

	private static JSONObject copy(JSONObject o) {
		// A JSON round trip gives a deep copy, so fluentPut on the copy leaves the original
		// unchanged.
		return JSON.parseObject(o.toJSONString());
	}

	private static JSONObject ids(Object... ids) {
		// Bulk endpoints read their ids from an ids key.
		return new JSONObject().fluentPut("ids", ids);
	}

	private JSONObject member(String name) {
		// The phone is 1 followed by the name's hash, so the same name always gives the same phone
		// and a phone check can be built from a name alone.
		return new JSONObject().fluentPut("username", name).fluentPut("email", name + "@x.cn")
				.fluentPut("phone", "1" + Math.abs(name.hashCode())).fluentPut("password", "pw");
	}

	/** 经接口新增会员，返回其 id */
	private Integer newMember(Session p, String name) {
		// The save reply is not used for the id, so the new member is looked up by username
		// afterwards.
		ok(p.post("/member/save", member(name)));
		return memberService.findByUsername(name).getId();
	}

	@Test
	public void membersAreSavedFoundCheckedAndUpdated() {
		Session p = platform();
		Integer id = newMember(p, "mbr5alice");
		// Saving the same member again gives 9007, and a new name that reuses alice's email gives
		// 9001.
		assertEquals("9007", p.post("/member/save", member("mbr5alice")).getString("code"));
		assertEquals("9001", p.post("/member/save", member("mbr5bob").fluentPut("email", "mbr5alice@x.cn")).getString("code"));
		JSONArray page = content(p.get("/member/page?username=mbr5alice&enabled=true&isOpenStore=false"));
		assertEquals(1, page.size());
		// A new member is listed with an account whose balance is zero.
		assertEquals(0, page.getJSONObject(0).getJSONObject("memberAccount").getBigDecimal("balance").signum());
		assertEquals(0, content(p.get("/member/page?username=mbr5alice&isOpenStore=true")).size());
		assertEquals("mbr5alice", ok(p.get("/member/get?id=" + id)).getJSONObject("data").getString("username"));

		// The check endpoints answer true when the value is free; passing the owner's own id makes
		// its own value count as free.
		assertFalse(p.get("/member/checkUsername?username=mbr5alice").getBoolean("data"));
		assertTrue(p.get("/member/checkUsername?username=mbr5alice&id=" + id).getBoolean("data"));
		assertTrue(p.get("/member/checkEmail?email=free5@x.cn").getBoolean("data"));
		Integer other = newMember(p, "mbr5carol");
		// carol's id does not make alice's phone free, so the check is false.
		assertFalse(p.get("/member/checkPhone?phone=" + member("mbr5alice").getString("phone") + "&id=" + other).getBoolean("data"));
		assertEquals("9001", p.post("/member/update", member("mbr5carol").fluentPut("id", other).fluentPut("email", "mbr5alice@x.cn")).getString("code"));
		ok(p.post("/memberlevel/save", new JSONObject().fluentPut("memberLevel", new JSONObject().fluentPut("levelName", "m5Bronze"))));
		Integer bronze = content(p.get("/memberlevel/page?levelName=m5Bronze")).getJSONObject(0).getInteger("id");
		// Level and nickname go in separate updates; the level must survive the second update,
		// which does not send levelId.
		ok(p.post("/member/update", member("mbr5carol").fluentPut("id", other).fluentPut("levelId", bronze)));
		ok(p.post("/member/update", member("mbr5carol").fluentPut("id", other).fluentPut("nickname", "Carol")));
		assertEquals(bronze, memberService.findById(other).getLevelId());
		assertEquals("Carol", p.get("/member/get?id=" + other).getJSONObject("data").getString("nickname"));

		ok(p.post("/member/memberDisable", ids(id, other)));
		// username=mbr5 matches both members as a partial name, so both disabled members are
		// listed.
		assertEquals(2, content(p.get("/member/page?username=mbr5&enabled=false")).size());
		ok(p.post("/member/memberEnable", ids(other)));
		assertEquals(1, content(p.get("/member/page?username=mbr5&enabled=false")).size());
		ok(p.post("/member/delete", ids(id)));
		// After alice is deleted only carol is listed.
		assertEquals(1, content(p.get("/member/page?username=mbr5")).size());
	}

	@Test
	public void membersExportToExcel() throws Exception {
		Session p = platform();
		newMember(p, "m5export");
		// raw keeps the response as bytes and headers, since the export is a file rather than
		// JSON.
		ResponseEntity<byte[]> r = p.raw(HttpMethod.GET, "/member/export", null);
		assertTrue(r.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION).contains("attachment"));
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(r.getBody()))) {
			Sheet sheet = book.getSheetAt(0);
			// Row 0 is the header and column 1 holds the username; data rows start at 1.
			assertEquals("用户名", sheet.getRow(0).getCell(1).getStringCellValue());
			boolean found = false;
			for (int i = 1; i <= sheet.getLastRowNum(); i++) {
				// Other members may be exported too, so the test only requires that some data row
				// carries the new name.
				found |= "m5export".equals(sheet.getRow(i).getCell(1).getStringCellValue());
			}
			assertTrue(found);
		}
	}

	@Test
	public void accountsAndTheirDetailsArePagedAndDeleted() {
		Session p = platform();
		Integer id = newMember(p, "m5ledger");
		MemberAccountDetail d = new MemberAccountDetail();
		d.setMemberId(id);
		d.setTradeNo("m5T-001");
		d.setTradeTypeCode(MemberConstants.TRADE_TYPE_RECHARGE);
		// The detail row is seeded through the DAO with only member, trade number and trade type
		// set.
		d = accountDetailDao.save(d);
		// tradeNo matches partially, tradeTypeCode 1 and a startTime far in the past keep the row
		// in range, and each row carries its member.
		JSONArray rows = content(p.get("/memberaccountdetails/page?tradeNo=m5T&tradeTypeCode=1&startTime=2000-01-01"));
		assertEquals(1, rows.size());
		assertEquals("m5ledger", rows.getJSONObject(0).getJSONObject("member").getString("username"));
		// Another trade type code excludes the row.
		assertEquals(0, content(p.get("/memberaccountdetails/page?tradeNo=m5T&tradeTypeCode=2")).size());
		ok(p.post("/memberaccountdetails/delete", ids(d.getId())));
		assertEquals(0, content(p.get("/memberaccountdetails/page?tradeNo=m5T")).size());

		MemberGrowthDetail g = new MemberGrowthDetail();
		g.setMemberId(id);
		g = growthDao.save(g);
		MemberScoreDetail s = new MemberScoreDetail();
		s.setMemberId(id);
		s = scoreDao.save(s);
		for (String path : new String[] { "/membergrowthdetails", "/memberscoredetails" }) {
			// Growth and score details get the same range and delete checks, each against its own
			// seeded row.
			Integer rowId = path.contains("growth") ? g.getId() : s.getId();
			// has() asks for up to 1000 rows with the extra query and looks for this row's id, so
			// rows from other tests do not matter.
			Function<String, Boolean> has = q -> content(p.get(path + "/page?size=1000" + q)).stream()
					.anyMatch(o -> rowId.equals(((JSONObject) o).getInteger("id")));
			assertTrue(has.apply("&startTime=2000-01-01"));
			// An endTime in 2000 excludes the row just created.
			assertFalse(has.apply("&endTime=2000-01-01"));
			ok(p.post(path + "/delete", ids(rowId)));
			assertFalse(has.apply(""));
		}
		ok(p.post("/memberaccount/delete", ids(id)));
		// The account shares the member's id; deleting it only flags hasDeleted, so the row is
		// still found.
		assertTrue(accountDao.findById(id).get().getHasDeleted());
	}

	@Test
	public void invoiceQualificationIsOnePerMember() {
		Session p = platform();
		Integer id = newMember(p, "m5invoice");
		JSONObject invoice = new JSONObject().fluentPut("memberId", id).fluentPut("companyName", "Acme")
				.fluentPut("taxNumber", "T1");
		ok(p.post("/memberinvoicequalified/save", invoice));
		// A second qualification for the same member gives 9003, and one with only a member id
		// gives 1002.
		assertEquals("9003", p.post("/memberinvoicequalified/save", invoice).getString("code"));
		assertEquals("1002", p.post("/memberinvoicequalified/save", new JSONObject().fluentPut("memberId", id)).getString("code"));
		JSONObject row = content(p.get("/memberinvoicequalified/page?username=m5invoice")).getJSONObject(0);
		assertEquals("m5invoice", row.getString("username"));
		Integer invoiceId = row.getInteger("id");
		// checkMemberRequired is false while the member already has a qualification, and true when
		// the id of that same qualification is passed.
		assertFalse(p.get("/memberinvoicequalified/checkMemberRequired?memberId=" + id).getBoolean("data"));
		assertTrue(p.get("/memberinvoicequalified/checkMemberRequired?memberId=" + id + "&id=" + invoiceId).getBoolean("data"));
		ok(p.post("/memberinvoicequalified/update", invoice.fluentPut("id", invoiceId).fluentPut("companyName", "Acme2")));
		assertEquals("Acme2", ok(p.get("/memberinvoicequalified/get?id=" + invoiceId)).getJSONObject("data").getString("companyName"));
		// check answers only with a fixed message in data.
		assertEquals("该功能暂未开放", p.post("/memberinvoicequalified/check", null).getString("data"));
		ok(p.post("/memberinvoicequalified/delete", ids(invoiceId)));
		// After deletion the member is free to hold a qualification again.
		assertTrue(p.get("/memberinvoicequalified/checkMemberRequired?memberId=" + id).getBoolean("data"));
	}

	@Test
	public void levelNamesAreUniqueAndRightsAreReplaced() {
		Session p = platform();
		JSONObject gold = new JSONObject().fluentPut("memberLevel", new JSONObject().fluentPut("levelName", "m5Gold"))
				.fluentPut("rights", new Object[] { new JSONObject().fluentPut("type", 1), new JSONObject().fluentPut("type", 2) });
		ok(p.post("/memberlevel/save", gold));
		// Saving m5Gold twice gives 9004; renaming it to m5Silver below gives the same code.
		assertEquals("9004", p.post("/memberlevel/save", gold).getString("code"));
		ok(p.post("/memberlevel/save", new JSONObject().fluentPut("memberLevel", new JSONObject().fluentPut("levelName", "m5Silver"))));
		Integer goldId = content(p.get("/memberlevel/page?levelName=m5Gold")).getJSONObject(0).getInteger("id");
		assertEquals(2, ok(p.get("/memberlevel/get?id=" + goldId)).getJSONObject("data").getJSONArray("rights").size());
		assertTrue(ok(p.get("/memberlevel/list")).getJSONArray("data").stream().anyMatch(o -> "m5Silver".equals(((JSONObject) o).getString("levelName"))));

		// A level's own name counts as free when its id is passed, while another level's name does
		// not.
		assertTrue(p.get("/memberlevel/checkLevelName?levelName=m5Gold&id=" + goldId).getBoolean("data"));
		assertFalse(p.get("/memberlevel/checkLevelName?levelName=m5Silver&id=" + goldId).getBoolean("data"));
		JSONObject rename = new JSONObject().fluentPut("memberLevel", new JSONObject().fluentPut("id", goldId).fluentPut("levelName", "m5Silver"));
		assertEquals("9004", p.post("/memberlevel/update", rename).getString("code"));
		rename.getJSONObject("memberLevel").put("levelName", "m5Platinum");
		// The update sends a single right, and the stored rights are replaced rather than merged:
		// only type 3 remains.
		rename.put("rights", new Object[] { new JSONObject().fluentPut("type", 3) });
		ok(p.post("/memberlevel/update", rename));
		JSONObject level = p.get("/memberlevel/get?id=" + goldId).getJSONObject("data");
		assertEquals("m5Platinum", level.getString("levelName"));
		assertEquals(3, level.getJSONArray("rights").getJSONObject(0).getIntValue("type"));
		assertEquals(1, level.getJSONArray("rights").size());
		ok(p.post("/memberlevel/delete", ids(goldId)));
		assertEquals(0, content(p.get("/memberlevel/page?levelName=m5Platinum")).size());
	}

	private MemberPresent present(Integer memberId, String money) {
		MemberPresent present = new MemberPresent();
		present.setMemberId(memberId);
		present.setMoney(new BigDecimal(money));
		// nanoTime makes the business number unique for each application; the row is saved
		// straight in the apply status.
		present.setBusinessNo("m5P" + System.nanoTime());
		present.setAccountTypeCode(1);
		present.setStatus(MemberConstants.PRESENT_STATUS_APPLY);
		return presentDao.save(present);
	}

	private void balance(Integer memberId, String balance) {
		// The account row is keyed by the member id.
		MemberAccount account = accountDao.findById(memberId).get();
		account.setBalance(new BigDecimal(balance));
		accountDao.save(account);
	}

	@Test
	public void withdrawalsNeedTheBalanceAndEndNotDoneAtTheGateway() {
		Session p = platform();
		Integer id = newMember(p, "m5present");
		balance(id, "50.00");
		MemberPresent tooMuch = present(id, "80.00");
		// Passing an application for 80.00 against a balance of 50.00 gives 7002 and marks it
		// failed with the remark checked below.
		assertEquals("7002", p.post("/memberpresent/pass", ids(tooMuch.getId())).getString("code"));
		MemberPresent failed = presentDao.findById(tooMuch.getId()).get();
		assertEquals(MemberConstants.PRESENT_STATUS_FAIL, failed.getStatus());
		assertEquals("余额不足", failed.getRemark());

		MemberPresent fits = present(id, "50.00");
		// With a balance that covers the amount the call reaches the gateway stub and gives
		// PAY_NOT_DONE; the application fails with the gateway's message and the balance stays
		// 50.00.
		assertEquals("PAY_NOT_DONE", p.post("/memberpresent/pass", ids(fits.getId())).getString("code"));
		fits = presentDao.findById(fits.getId()).get();
		assertEquals(MemberConstants.PRESENT_STATUS_FAIL, fits.getStatus());
		assertTrue(fits.getErrorMsg().contains("not done"));
		// compareTo ignores scale, unlike BigDecimal.equals, so 50.00 and a stored 50 compare
		// equal.
		assertEquals(0, new BigDecimal("50.00").compareTo(accountDao.findById(id).get().getBalance()));

		MemberPresent rejected = present(id, "10.00");
		// A rejected application stays listed with the reject status.
		ok(p.post("/memberpresent/reject", ids(rejected.getId())));
		assertEquals(MemberConstants.PRESENT_STATUS_REJECT, presentDao.findById(rejected.getId()).get().getStatus());
		MemberPresent done = present(id, "1.00");
		done.setStatus(MemberConstants.PRESENT_STATUS_COMPLETED);
		presentDao.save(done);
		// An application already completed can be neither passed nor rejected; both calls give
		// 3001.
		assertEquals("3001", p.post("/memberpresent/pass", ids(done.getId())).getString("code"));
		assertEquals("3001", p.post("/memberpresent/reject", ids(done.getId())).getString("code"));

		// All four applications remain listed, exactly one of them rejected, and deleting one
		// leaves three.
		assertEquals(4, content(p.get("/memberpresent/page?username=m5present")).size());
		assertEquals(1, content(p.get("/memberpresent/page?username=m5present&status=" + MemberConstants.PRESENT_STATUS_REJECT)).size());
		ok(p.post("/memberpresent/delete", ids(done.getId())));
		assertEquals(3, content(p.get("/memberpresent/page?username=m5present")).size());
	}

	@Test
	public void rechargeResultIsAskedOfTheGateway() {
		Session p = platform();
		Integer id = newMember(p, "m5recharge");
		MemberRecharge recharge = new MemberRecharge();
		recharge.setMemberId(id);
		recharge.setMoney(new BigDecimal("20.00"));
		recharge.setBusinessNo("m5R" + System.nanoTime());
		recharge.setPayTypeCode(2);
		recharge.setStatus(MemberConstants.TRADE_STATUS_ONTRADE);
		recharge = rechargeDao.save(recharge);
		// An ongoing recharge is looked up at the gateway; the test expects 5004 and a balance
		// still at zero. An unknown id gives 5004 as well.
		assertEquals("5004", p.get("/memberrecharge/queryResult?id=" + recharge.getId()).getString("code"));
		assertEquals(0, BigDecimal.ZERO.compareTo(accountDao.findById(id).get().getBalance()));
		assertEquals("5004", p.get("/memberrecharge/queryResult?id=999999").getString("code"));
		recharge.setStatus(MemberConstants.TRADE_STATUS_OFFTRADE);
		rechargeDao.save(recharge);
		// Once the recharge is off trade, the same query gives 3002.
		assertEquals("3002", p.get("/memberrecharge/queryResult?id=" + recharge.getId()).getString("code"));

		assertEquals(1, content(p.get("/memberrecharge/page?username=m5recharge&payTypeCode=2")).size());
		// A filter with status 0 matches none of this member's recharges.
		assertEquals(0, content(p.get("/memberrecharge/page?username=m5recharge&status=0")).size());
		ok(p.post("/memberrecharge/delete", ids(recharge.getId())));
		assertEquals(0, content(p.get("/memberrecharge/page?username=m5recharge")).size());
	}

	@Test
	public void thirdPartyBindingsAreSavedAndRemoved() {
		Session p = platform();
		Integer id = newMember(p, "m5third");
		JSONObject third = new JSONObject().fluentPut("memberId", id).fluentPut("thirdId", "wx-1").fluentPut("thirdTypeCode", "wechat");
		Integer thirdId = ok(p.post("/memberthird/save", third)).getJSONObject("data").getInteger("id");
		// A member's bindings are returned with it under memberThirds.
		assertEquals("wx-1", p.get("/member/get?id=" + id).getJSONObject("data").getJSONArray("memberThirds").getJSONObject(0).getString("thirdId"));
		// An empty thirdId gives 1002; the same object then gets a new thirdId and saves a second
		// binding, since fluentPut changes it in place.
		assertEquals("1002", p.post("/memberthird/save", third.fluentPut("thirdId", "")).getString("code"));
		Integer secondId = ok(p.post("/memberthird/save", third.fluentPut("thirdId", "wx-2"))).getJSONObject("data").getInteger("id");
		// Both bindings are deleted in one call, leaving memberThirds empty.
		ok(p.post("/memberthird/delete", ids(thirdId, secondId)));
		assertTrue(p.get("/member/get?id=" + id).getJSONObject("data").getJSONArray("memberThirds").isEmpty());
	}

	private Integer newCategory(Session p, String name, Integer parentId) {
		ok(p.post("/articlecategory/save", new JSONObject().fluentPut("name", name).fluentPut("parentId", parentId).fluentPut("show", true)));
		// The save reply is not used for the id, so the category is found by name among its
		// parent's children, or among top-level ones when parentId is null.
		JSONArray list = ok(p.get("/articlecategory/getChild" + (parentId == null ? "" : "?parentId=" + parentId))).getJSONArray("data");
		return list.stream().map(o -> (JSONObject) o).filter(o -> name.equals(o.getString("name"))).findFirst().get().getInteger("id");
	}

	@Test
	public void articleCategoriesFormATreeThatNodesMoveIn() {
		Session p = platform();
		Integer a = newCategory(p, "m5A", null);
		Integer b = newCategory(p, "m5B", null);
		Integer child = newCategory(p, "m5A1", a);
		Integer grandChild = newCategory(p, "m5A11", child);
		JSONObject got = ok(p.get("/articlecategory/get?id=" + grandChild)).getJSONObject("data");
		// nodeIds lists the ancestor ids from the root down, comma separated, without the node
		// itself: a, then child.
		assertEquals(a + "," + child, got.getString("nodeIds"));
		// tree with a parentId returns only direct children, each flagged by whether it has
		// children of its own.
		JSONArray lazy = ok(p.get("/articlecategory/tree?parentId=" + a)).getJSONArray("data");
		assertEquals(true, lazy.getJSONObject(0).getBoolean("isChild"));
		// Without parentId the whole tree comes back, nested through childs.
		JSONArray tree = ok(p.get("/articlecategory/tree")).getJSONArray("data");
		JSONObject nodeA = tree.stream().map(o -> (JSONObject) o).filter(o -> a.equals(o.getInteger("id"))).findFirst().get();
		assertEquals(grandChild, nodeA.getJSONArray("childs").getJSONObject(0).getJSONArray("childs").getJSONObject(0).getInteger("id"));

		JSONObject move = new JSONObject().fluentPut("items", new Object[] { new JSONObject().fluentPut("id", child).fluentPut("sortNum", 5).fluentPut("parentId", b) });
		// sort can also move a node: child goes under b with sortNum 5, and grandChild's path
		// follows to b,child.
		ok(p.post("/articlecategory/sort", move));
		assertEquals(b + "," + child, p.get("/articlecategory/get?id=" + grandChild).getJSONObject("data").getString("nodeIds"));
		// isChild is recomputed on both parents: a loses its only child and b gains one.
		assertFalse(categoryIsChild(p, a));
		assertTrue(categoryIsChild(p, b));
		// An update without parentId makes child a root, which clears its nodeIds, shortens
		// grandChild's to child alone and leaves b without children.
		ok(p.post("/articlecategory/update", new JSONObject().fluentPut("id", child).fluentPut("name", "m5Top").fluentPut("show", true)));
		assertNull(p.get("/articlecategory/get?id=" + child).getJSONObject("data").getString("nodeIds"));
		assertEquals(String.valueOf(child), p.get("/articlecategory/get?id=" + grandChild).getJSONObject("data").getString("nodeIds"));
		assertFalse(categoryIsChild(p, b));

		ok(p.post("/articlecategory/showBottom", ids(a, b)));
		assertTrue(p.get("/articlecategory/get?id=" + b).getJSONObject("data").getBoolean("bottomShow"));
		ok(p.post("/articlecategory/hideBottom", ids(b)));
		assertFalse(p.get("/articlecategory/get?id=" + b).getJSONObject("data").getBoolean("bottomShow"));
		// A category with an empty name gives 1002.
		assertEquals("1002", p.post("/articlecategory/save", new JSONObject().fluentPut("name", "")).getString("code"));
		ok(p.post("/articlecategory/delete", ids(b)));
		assertFalse(ok(p.get("/articlecategory/getChild")).getJSONArray("data").stream().anyMatch(o -> b.equals(((JSONObject) o).getInteger("id"))));
	}

	private boolean categoryIsChild(Session p, Integer id) {
		// Reads the isChild flag of a top-level category from getChild.
		return ok(p.get("/articlecategory/getChild")).getJSONArray("data").stream().map(o -> (JSONObject) o)
				.filter(o -> id.equals(o.getInteger("id"))).findFirst().get().getBooleanValue("isChild");
	}

	@Test
	public void articlesAreWrittenSortedShownAndHidden() {
		Session p = platform();
		Integer cate = newCategory(p, "m5News", null);
		for (String title : new String[] { "m5First", "m5Second" }) {
			ok(p.post("/article/save", new JSONObject().fluentPut("title", title).fluentPut("cateId", cate).fluentPut("show", false).fluentPut("content", "text")));
		}
		// An article with only a category gives 1002.
		assertEquals("1002", p.post("/article/save", new JSONObject().fluentPut("cateId", cate)).getString("code"));
		JSONArray rows = content(p.get("/article/page?cateId=" + cate + "&title=m5"));
		assertEquals(2, rows.size());
		// Each row carries its category.
		assertEquals("m5News", rows.getJSONObject(0).getJSONObject("category").getString("name"));
		Integer first = rows.getJSONObject(0).getInteger("id");
		Integer second = rows.getJSONObject(1).getInteger("id");
		ok(p.post("/article/update", new JSONObject().fluentPut("id", first).fluentPut("title", "m5Renamed").fluentPut("cateId", cate).fluentPut("author", "Ann")));
		JSONObject got = ok(p.get("/article/get?id=" + first)).getJSONObject("data");
		assertEquals("Ann", got.getString("author"));
		// Sorting gives second the lower sortNum, and the page then lists it first.
		ok(p.post("/article/sort", new JSONObject().fluentPut("items", new Object[] { new JSONObject().fluentPut("id", first).fluentPut("sortNum", 9),
				new JSONObject().fluentPut("id", second).fluentPut("sortNum", 1) })));
		assertEquals(second, content(p.get("/article/page?cateId=" + cate)).getJSONObject(0).getInteger("id"));
		// show and hide flip the flag that was false when saved.
		ok(p.post("/article/show", ids(first)));
		assertTrue(p.get("/article/get?id=" + first).getJSONObject("data").getBoolean("show"));
		ok(p.post("/article/hide", ids(first)));
		assertFalse(p.get("/article/get?id=" + first).getJSONObject("data").getBoolean("show"));
		ok(p.post("/article/delete", ids(first)));
		assertEquals(1, content(p.get("/article/page?cateId=" + cate)).size());
	}

	@Test
	public void adsArePlacedInPositionsWithUniqueCodes() {
		Session p = platform();
		JSONObject position = new JSONObject().fluentPut("positionCode", "m5home").fluentPut("positionName", "Home").fluentPut("isEnable", true);
		Integer posId = ok(p.post("/sysadposition/save", position)).getJSONObject("data").getInteger("id");
		// A repeated position code gives 5001, both on save and when an update takes another
		// position's code.
		assertEquals("5001", p.post("/sysadposition/save", position).getString("code"));
		// validPositionCode treats the position's own code as free when its id is passed.
		assertTrue(p.get("/sysadposition/validPositionCode?positionCode=m5home&id=" + posId).getBoolean("data"));
		assertFalse(p.get("/sysadposition/validPositionCode?positionCode=m5home").getBoolean("data"));
		// copy keeps position itself unchanged, while the successful update below changes position
		// in place so later calls carry its id.
		ok(p.post("/sysadposition/save", copy(position).fluentPut("positionCode", "m5side")));
		assertEquals("5001", p.post("/sysadposition/update", copy(position).fluentPut("id", posId).fluentPut("positionCode", "m5side")).getString("code"));
		assertEquals("1002", p.post("/sysadposition/update", copy(position).fluentPut("id", posId).fluentPut("positionName", "")).getString("code"));
		ok(p.post("/sysadposition/update", position.fluentPut("id", posId).fluentPut("positionName", "Home page")));
		assertEquals("Home page", content(p.get("/sysadposition/page?positionCode=m5home&isEnable=true")).getJSONObject(0).getString("positionName"));
		assertTrue(ok(p.get("/sysadposition/list")).getJSONArray("data").size() >= 2);

		JSONObject ad = ok(p.post("/sysad/save", new JSONObject().fluentPut("title", "m5Sale").fluentPut("isShow", true))).getJSONObject("data");
		Integer adId = ad.getInteger("id");
		// The ad is attached by updating the position with a sysAds list that holds the ad's id.
		ok(p.post("/sysadposition/update", position.fluentPut("sysAds", new Object[] { new JSONObject().fluentPut("id", adId) })));
		assertEquals("m5Sale", ad.getString("title"));
		ok(p.post("/sysad/update", ad.fluentPut("title", "m5Sale2")));
		assertEquals("m5Sale2", ok(p.get("/sysad/get?id=" + adId)).getJSONObject("data").getString("title"));
		assertTrue(content(p.get("/sysad/page?size=100")).stream().anyMatch(o -> adId.equals(((JSONObject) o).getInteger("id"))));
		// grouopList groups shown ads under their position code.
		assertEquals(1, ok(p.get("/sysadposition/grouopList")).getJSONObject("data").getJSONArray("m5home").size());
		// noshow drops the ad from its group; show brings it back, and the position still lists
		// it.
		ok(p.get("/sysad/noshow?id=" + adId));
		assertEquals(0, p.get("/sysadposition/grouopList").getJSONObject("data").getJSONArray("m5home").size());
		ok(p.get("/sysad/show?id=" + adId));
		assertEquals(1, ok(p.get("/sysadposition/get?id=" + posId)).getJSONObject("data").getJSONArray("sysAds").size());
		ok(p.get("/sysadposition/disable?id=" + posId));
		// A disabled position disappears from the groups entirely.
		assertFalse(p.get("/sysadposition/grouopList").getJSONObject("data").containsKey("m5home"));
		ok(p.get("/sysadposition/enable?id=" + posId));
		ok(p.post("/sysad/delete", ids(adId)));
		// Deleting the ad leaves the re-enabled position's group empty.
		assertEquals(0, p.get("/sysadposition/grouopList").getJSONObject("data").getJSONArray("m5home").size());
	}

	@Test
	public void complaintsAndProposalsAreReadAndHandled() {
		Session p = platform();
		MemberReport report = new MemberReport();
		report.setStatus("0");
		report.setReportDictType("m5fake");
		report = reportDao.save(report);
		// Complaints are served from member report rows seeded here; a startTime in 2000 keeps the
		// new row in range.
		assertEquals(report.getId(), content(p.get("/sysComplaint/page?reportDictType=m5fake&startTime=2000-01-01")).getJSONObject(0).getInteger("id"));
		ok(p.post("/sysComplaint/update", new JSONObject().fluentPut("id", report.getId()).fluentPut("status", "1").fluentPut("dealResult", "removed")));
		JSONObject got = ok(p.get("/sysComplaint/get?id=" + report.getId())).getJSONObject("data");
		assertEquals("removed", got.getString("dealResult"));
		assertEquals("1", got.getString("status"));
		// An update that carries only the id gives 1002.
		assertEquals("1002", p.post("/sysComplaint/update", new JSONObject().fluentPut("id", report.getId())).getString("code"));

		Proposal proposal = new Proposal();
		proposal.setProposalDictType("m5idea");
		proposal.setDescription("more colours");
		proposal = proposalDao.save(proposal);
		// Proposals are only read here: listed by type and fetched by id.
		assertEquals("more colours", content(p.get("/proposal/page?proposalDictType=m5idea")).getJSONObject(0).getString("description"));
		assertEquals("more colours", ok(p.get("/proposal/get?id=" + proposal.getId())).getJSONObject("data").getString("description"));
	}

	@Test
	public void uploadFtpSettingsLiveBesideTheSystemFtp() {
		Session p = platform();
		ok(p.post("/uploadftp/save", new JSONObject().fluentPut("name", "m5ftp").fluentPut("host", "localhost")));
		// The first row of the page is expected to be this setting.
		JSONObject row = content(p.get("/uploadftp/page")).getJSONObject(0);
		assertEquals("m5ftp", row.getString("name"));
		Integer id = row.getInteger("id");
		ok(p.post("/uploadftp/update", row.fluentPut("port", 2121)));
		assertEquals(2121, ok(p.get("/uploadftp/get?id=" + id)).getJSONObject("data").getIntValue("port"));
		// The list is expected to hold only this setting.
		assertEquals(1, ok(p.get("/uploadftp/list")).getJSONArray("data").size());
		// This delete takes a bare id array rather than an ids object.
		ok(p.post("/uploadftp/delete", new Integer[] { id }));
		assertEquals(0, content(p.get("/uploadftp/page")).size());
		// The system FTP page must still answer with success.
		ok(p.get("/ftp/page"));
	}

	@Test
	public void platformFoldersAndFilesAreManaged() {
		Session p = platform();
		JSONObject root = ok(p.post("/resourcespace/savePlatform", new JSONObject().fluentPut("name", "m5root").fluentPut("ownerType", 2))).getJSONObject("data");
		Integer rootId = root.getInteger("id");
		// An empty name gives 1002 on both save and update.
		assertEquals("1002", p.post("/resourcespace/savePlatform", new JSONObject().fluentPut("name", "")).getString("code"));
		assertEquals("1002", p.post("/resourcespace/update", new JSONObject().fluentPut("id", rootId).fluentPut("name", "")).getString("code"));
		Integer subId = ok(p.post("/resourcespace/savePlatform", new JSONObject().fluentPut("name", "m5sub").fluentPut("parentId", rootId))).getJSONObject("data").getInteger("id");
		// Platform folders are listed with ownerType=1 even though the root was saved with 2, and
		// the subfolder is nested under its root in childs.
		JSONArray tree = ok(p.get("/resourcespace/findAll?ownerType=1")).getJSONArray("data");
		JSONObject node = tree.stream().map(o -> (JSONObject) o).filter(o -> rootId.equals(o.getInteger("id"))).findFirst().get();
		assertEquals(subId, node.getJSONArray("childs").getJSONObject(0).getInteger("id"));
		ok(p.post("/resourcespace/update", new JSONObject().fluentPut("id", subId).fluentPut("name", "m5renamed").fluentPut("parentId", rootId)));
		assertEquals("m5renamed", ok(p.get("/resourcespace/findAll?ownerType=1")).getJSONArray("data").stream().map(o -> (JSONObject) o)
				.filter(o -> rootId.equals(o.getInteger("id"))).findFirst().get().getJSONArray("childs").getJSONObject(0).getString("name"));

		Session s = newStoreOwner("m5platstore");
		Integer storeId = storeOf("m5platstore").getId();
		// A store owner uploads a five-byte file with no folder; the platform then finds the store
		// by name and the file by store id, owner type 2 and a size of exactly 5 bytes.
		Integer fileId = upload(s, "m5p.txt", "hello".getBytes(), null).getInteger("resourceId");
		assertEquals(storeId, content(p.get("/resourcespaceData/pageStore?storeName=m5platstore")).getJSONObject(0).getInteger("id"));
		JSONArray files = content(p.get("/resourcespaceData/page?storeId=" + storeId + "&ownerType=2&minSize=5&maxSize=5"));
		assertEquals(fileId, files.getJSONObject(0).getInteger("id"));
		ok(p.post("/resourcespaceData/update", new JSONObject().fluentPut("id", fileId).fluentPut("alias", "m5alias")));
		// The platform can rename a store's file and shift it into a platform subfolder; page with
		// id lists a folder's files.
		ok(p.post("/resourcespaceData/shift", new JSONObject().fluentPut("id", fileId).fluentPut("space", new JSONObject().fluentPut("id", subId))));
		JSONObject moved = content(p.get("/resourcespaceData/page?id=" + subId)).getJSONObject(0);
		assertEquals("m5alias", moved.getString("alias"));
		ok(p.post("/resourcespaceData/deletes", ids(fileId)));
		assertEquals(0, content(p.get("/resourcespaceData/page?id=" + subId)).size());
		// The subfolder and its root are deleted in one call.
		ok(p.post("/resourcespace/delete", ids(subId, rootId)));
		assertTrue(ok(p.get("/resourcespace/findAll?ownerType=1")).getJSONArray("data").stream().noneMatch(o -> rootId.equals(((JSONObject) o).getInteger("id"))));
	}

	private Store storeOf(String owner) {
		// Finds the store through its owner's username.
		return storeService.findById(storeUserDao.findByUsername(owner).getStoreId());
	}

	/** 以店主的会话上传，返回 data */
	private JSONObject upload(Session owner, String name, byte[] bytes, Integer spaceId) {
		return ok(owner.upload(name, bytes, spaceId)).getJSONObject("data");
	}

	@Test
	public void storeUploadsFilesIntoItsFoldersWithinItsLevelLimit() throws Exception {
		Session s = newStoreOwner("m5shop");
		// The store makes a root folder and a child, and findAll shows only this store's single
		// root with the child nested in it.
		Integer spaceId = ok(s.post("/resourcespace/saveStore", new JSONObject().fluentPut("name", "m5goods"))).getJSONObject("data").getInteger("id");
		Integer otherSpace = ok(s.post("/resourcespace/saveStore", new JSONObject().fluentPut("name", "m5more").fluentPut("parentId", spaceId))).getJSONObject("data").getInteger("id");
		JSONArray tree = ok(s.get("/resourcespace/findAll")).getJSONArray("data");
		assertEquals(1, tree.size());
		assertEquals(otherSpace, tree.getJSONObject(0).getJSONArray("childs").getJSONObject(0).getInteger("id"));
		ok(s.post("/resourcespace/update", new JSONObject().fluentPut("id", otherSpace).fluentPut("name", "m5more2").fluentPut("parentId", spaceId)));
		assertEquals("m5more2", s.get("/resourcespace/findAll").getJSONArray("data").getJSONObject(0).getJSONArray("childs").getJSONObject(0).getString("name"));

		// A blank 3x2 PNG checks the reported dimensions, type and size, and that the returned URL
		// serves back the same bytes.
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		JSONObject result = upload(s, "photo.png", png.toByteArray(), spaceId);
		// Dimensions are reported as width*height.
		assertEquals("3*2", result.getString("dimensions"));
		assertEquals(1, result.getIntValue("resourceType"));
		assertEquals(png.size(), result.getIntValue("fileSize"));
		String url = result.getString("fileUrl");
		// Images are stored under /upload/goods/ and keep the .png extension.
		assertTrue(url, url.startsWith("/upload/goods/") && url.endsWith(".png"));
		ResponseEntity<byte[]> fetched = rest.getForEntity(url, byte[].class);
		assertArrayEquals(png.toByteArray(), fetched.getBody());
		// An upload with no bytes gives 1002.
		assertEquals("1002", s.upload("none", null, spaceId).getString("code"));

		JSONArray files = content(s.get("/resourcespaceData/page?id=" + spaceId + "&resourceType=1"));
		assertEquals(1, files.size());
		Integer fileId = files.getJSONObject(0).getInteger("id");
		// alias defaults to the uploaded file name.
		assertEquals("photo.png", files.getJSONObject(0).getString("alias"));
		ok(s.post("/resourcespaceData/update", new JSONObject().fluentPut("id", fileId).fluentPut("alias", "m5logo")));
		ok(s.post("/resourcespaceData/shift", new JSONObject().fluentPut("id", fileId).fluentPut("space", new JSONObject().fluentPut("id", otherSpace))));
		assertEquals("m5logo", content(s.get("/resourcespaceData/page?id=" + otherSpace)).getJSONObject(0).getString("alias"));
		assertEquals(0, content(s.get("/resourcespaceData/page?id=" + spaceId)).size());

		// A second store owner tries to edit, delete and move the first store's folder and file,
		// and the first store tries to move its file into or upload into the rival's folder; every
		// attempt must give the cross-store code.
		Session o = newStoreOwner("m5rival");
		Integer rivalSpace = ok(o.post("/resourcespace/saveStore", new JSONObject().fluentPut("name", "m5rival"))).getJSONObject("data").getInteger("id");
		JSONObject toRival = new JSONObject().fluentPut("id", fileId).fluentPut("space", new JSONObject().fluentPut("id", rivalSpace));
		String cross = StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode();
		assertEquals(cross, o.post("/resourcespace/update", new JSONObject().fluentPut("id", spaceId).fluentPut("name", "x")).getString("code"));
		assertEquals(cross, o.post("/resourcespace/delete", ids(spaceId)).getString("code"));
		assertEquals(cross, o.post("/resourcespaceData/update", new JSONObject().fluentPut("id", fileId).fluentPut("alias", "x")).getString("code"));
		assertEquals(cross, o.post("/resourcespaceData/shift", toRival).getString("code"));
		assertEquals(cross, s.post("/resourcespaceData/shift", toRival).getString("code"));
		assertEquals(cross, s.upload("x.txt", "x".getBytes(), rivalSpace).getString("code"));
		assertEquals(cross, o.post("/resourcespaceData/deletes", ids(fileId)).getString("code"));
		// Nothing changed: the folder keeps its name and the file its alias and folder.
		assertEquals("m5goods", s.get("/resourcespace/findAll").getJSONArray("data").getJSONObject(0).getString("name"));
		assertEquals("m5logo", content(s.get("/resourcespaceData/page?id=" + otherSpace)).getJSONObject(0).getString("alias"));

		StoreLevel level = storeLevelService.findById(storeOf("m5shop").getLevelId());
		// The store level's cap is set to 2; with photo.png and notes.txt stored, a third upload
		// gives 8006.
		level.setUploadMaxNum(2);
		storeLevelService.update(level);
		upload(s, "notes.txt", "n".getBytes(), spaceId);
		assertEquals("8006", s.upload("third.txt", "t".getBytes(), spaceId).getString("code"));
		ok(s.post("/resourcespaceData/deletes", ids(fileId)));
		// Deleting the photo removes the stored file, so its URL now answers 404, and the freed
		// slot lets the third upload succeed.
		assertEquals(HttpStatus.NOT_FOUND, rest.getForEntity(url, byte[].class).getStatusCode());
		upload(s, "third.txt", "t".getBytes(), spaceId);
		// Deleting the child folder leaves the root with no children and nothing listed under the
		// removed folder.
		ok(s.post("/resourcespace/delete", ids(otherSpace)));
		assertEquals(0, s.get("/resourcespace/findAll").getJSONArray("data").getJSONObject(0).getJSONArray("childs").size());
		assertEquals(0, content(s.get("/resourcespaceData/page?id=" + otherSpace)).size());
	}
}
