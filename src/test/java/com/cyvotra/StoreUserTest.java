/*
 * Drives the store-side web API over HTTP sessions and checks the JSON code and data of each
 * reply. It covers the open global info, complaints limited to the caller's store, the full life
 * of sub-accounts and roles, the menu tree and routes taken from a store level, and the
 * interceptor's login and store-status checks. Fixtures such as menus with their APIs, products
 * and reports are written straight through DAOs and services. Each test makes its own owners with
 * distinct usernames, so their stores, roles and users do not meet across tests.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.auth.dao.CoreApiDao;
import com.cyvotra.auth.dao.CoreMenuDao;
import com.cyvotra.auth.domain.CoreApi;
import com.cyvotra.auth.domain.CoreMenu;
import com.cyvotra.common.exception.StoreExceptionEnum;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.StoreErrorCodeEnum;
import com.cyvotra.member.domain.MemberReport;
import com.cyvotra.member.service.MemberReportService;
import com.cyvotra.product.domain.Product;
import com.cyvotra.store.dao.StoreLogDao;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.persistence.EntityManager;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 商家端：全局信息、举报、子账号、角色，以及拦截器的店铺与权限校验
 */
public class StoreUserTest extends WebTestSupport {

	@Autowired
	private CoreMenuDao coreMenuDao;
	@Autowired
	private CoreApiDao coreApiDao;
	@Autowired
	private StoreLogDao storeLogDao;
	@Autowired
	private MemberReportService memberReportService;
	@Autowired
	private EntityManager em;
	@Autowired
	private TransactionTemplate tx;

	/**
	 * Saves each API first and attaches the saved entity, then saves the menu, so the menu only
	 * references persisted APIs. A menu with no URLs gets type 1 and one with URLs gets type 2. A
	 * null parentId makes a root menu.
	 */
	private CoreMenu menu(String name, Integer parentId, String... apiUrls) {
		CoreMenu menu = new CoreMenu();
		menu.setMenuName(name);
		menu.setParentId(parentId);
		menu.setMenuType((short) (apiUrls.length == 0 ? 1 : 2));
		menu.setPlatformType((short) 2);
		menu.setRoutingIdentifier(name);
		menu.setApis(new ArrayList<>());
		for (String url : apiUrls) {
			CoreApi api = new CoreApi();
			api.setApiUrl(url);
			menu.getApis().add(coreApiDao.save(api));
		}
		return coreMenuDao.save(menu);
	}

	/**
	 * Resolves the store through the owner's store-user row, so the owner must already exist.
	 */
	private Integer storeIdOf(String owner) {
		return storeUserDao.findByUsername(owner).getStoreId();
	}

	@Test
	public void globalInfoIsOpenBeforeLogin() {
		JSONObject info = new Session("store").get("/globalInfo/get");
		assertEquals(OK, info.getString("code"));
		assertEquals("store", info.getJSONObject("data").getString("loginTarget"));
	}

	@Test
	public void complaintsOfOwnStoreOnly() {
		Session owner = newStoreOwner("complaintOwner");
		Session other = newStoreOwner("complaintOther");
		// The product is persisted inside a transaction because a bare EntityManager.persist needs
		// an active one.
		Product product = tx.execute(s -> {
			Product p = new Product();
			p.setName("Tea cup");
			em.persist(p);
			return p;
		});
		// Three reports: the owner's with status 1, the other store's with status 1, and the
		// owner's with status 2. Filtering on status=1 and the name fragment "cup" must therefore
		// return only the first.
		Integer mine = report(storeIdOf("complaintOwner"), product, "1");
		report(storeIdOf("complaintOther"), product, "1");
		report(storeIdOf("complaintOwner"), product, "2");
		JSONArray rows = owner.get("/storeComplaint/page?status=1&product.name=cup").getJSONObject("data")
				.getJSONArray("content");
		assertEquals(1, rows.size());
		assertEquals(mine, rows.getJSONObject(0).getInteger("id"));
		assertEquals("Tea cup", rows.getJSONObject(0).getJSONObject("product").getString("name"));
		JSONObject one = owner.get("/storeComplaint/get?id=" + mine).getJSONObject("data");
		// The expected store name is the owner's username followed by " shop".
		assertEquals("complaintOwner shop", one.getJSONObject("store").getString("storeName"));
		assertEquals(StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode(),
				other.get("/storeComplaint/get?id=" + mine).getString("code"));
	}

	private Integer report(Integer storeId, Product product, String status) {
		MemberReport report = new MemberReport();
		report.setStoreId(storeId);
		report.setProduct(product);
		report.setStatus(status);
		report.setReportDictType("fake");
		return memberReportService.save(report).getId();
	}

	@Test
	public void subAccountsAndRoles() {
		Session owner = newStoreOwner("roleOwner");
		Session other = newStoreOwner("roleOther");
		CoreMenu parent = menu("goods", null);
		// The child menu exposes exactly two APIs, the sub-account page and the routing list; the
		// role below grants only this child, not its parent.
		CoreMenu child = menu("goodsList", parent.getId(), "/admin/store/storeuser/page", "/admin/store/storeuser/routingList");

		JSONObject role = new JSONObject().fluentPut("roleName", "clerk").fluentPut("remark", "r")
				.fluentPut("menus", Arrays.asList(new JSONObject().fluentPut("id", child.getId())));
		Integer roleId = owner.post("/storeUserrole/save", role).getInteger("data");
		assertEquals("clerk", owner.get("/storeUserrole/list").getJSONArray("data").getJSONObject(0).getString("roleName"));
		assertEquals(1, owner.get("/storeUserrole/page").getJSONObject("data").getInteger("totalElements").intValue());
		assertEquals(0, other.get("/storeUserrole/page").getJSONObject("data").getInteger("totalElements").intValue());
		assertEquals(child.getId(), owner.get("/storeUserrole/get?id=" + roleId).getJSONObject("data")
				.getJSONArray("menus").getJSONObject(0).getInteger("id"));
		assertEquals(StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode(),
				other.get("/storeUserrole/get?id=" + roleId).getString("code"));
		// Renames the role to "cashier"; the user page further down must report that new name in
		// roleString.
		owner.post("/storeUserrole/update", role.fluentPut("id", roleId).fluentPut("roleName", "cashier"));

		JSONObject user = new JSONObject().fluentPut("username", "roleClerk").fluentPut("password", "pw")
				.fluentPut("mobile", "13800000001").fluentPut("email", "c@x.test").fluentPut("enabled", true)
				.fluentPut("roles", Arrays.asList(new JSONObject().fluentPut("id", roleId)));
		Integer userId = owner.post("/storeuser/save", user).getInteger("data");
		// Saving the same body a second time must fail on the username, and a body with only a
		// username must fail as incomplete.
		assertEquals(StoreErrorCodeEnum.STOREUSERNAME_ALREADY_EXIST.getCode(), owner.post("/storeuser/save", user).getString("code"));
		assertEquals(SystemExceptionEnum.INCOMPLETE_PARAM.getCode(),
				owner.post("/storeuser/save", new JSONObject().fluentPut("username", "x")).getString("code"));
		// "Clerk" matches "roleClerk", so the username filter matches part of the name.
		JSONArray page = owner.get("/storeuser/page?username=Clerk").getJSONObject("data").getJSONArray("content");
		assertEquals(1, page.size());
		assertEquals("cashier", page.getJSONObject(0).getString("roleString"));
		assertEquals("roleClerk", owner.get("/storeUserrole/getUser?id=" + roleId).getJSONObject("data")
				.getJSONArray("storeUsers").getJSONObject(0).getString("username"));
		assertFalse(owner.get("/storeuser/validUsername?validUsername=roleClerk").getBoolean("data"));
		// Passing the id of the user who already owns the phone makes the check pass; without the
		// id the same phone counts as taken.
		assertTrue(owner.get("/storeuser/validPhone?validPhone=13800000001&id=" + userId).getBoolean("data"));
		assertFalse(owner.get("/storeuser/validPhone?validPhone=13800000001").getBoolean("data"));
		// Mail uniqueness is checked per store: the other owner may still use the address, the
		// clerk's own store may not.
		assertTrue(other.get("/storeuser/validContactMail?validContactMail=c@x.test").getBoolean("data"));
		assertFalse(owner.get("/storeuser/validContactMail?validContactMail=c@x.test").getBoolean("data"));

		// 子账号只能调用其角色菜单下的接口，路由树为其角色的菜单
		Session clerk = new Session("store");
		assertEquals(OK, clerk.login("roleClerk", "pw").getString("code"));
		// The clerk may call /storeuser/page because its URL is one of the child menu's APIs. The
		// role page lies outside the role and is refused. The routing list returns no menus and
		// one auth entry.
		assertEquals(OK, clerk.get("/storeuser/page").getString("code"));
		assertEquals(SystemExceptionEnum.HAS_NOT_PERMISSION.getCode(), clerk.get("/storeUserrole/page").getString("code"));
		assertEquals(0, clerk.get("/storeuser/routingList").getJSONObject("data").getJSONArray("menus").size());
		assertEquals(1, clerk.get("/storeuser/routingList").getJSONObject("data").getJSONArray("auths").size());
		// The store log records the URI under the /admin/store prefix, not the short path the
		// session used.
		assertTrue(storeLogDao.findAll().stream().anyMatch(log -> "roleClerk".equals(log.getUsername())
				&& "/admin/store/storeuser/page".equals(log.getUri())));

		// Clearing the role's menus only takes effect for a new login, so a fresh session is
		// opened.
		owner.post("/storeUserrole/update", role.fluentPut("menus", Collections.emptyList()));
		Session clerkAgain = new Session("store");
		clerkAgain.login("roleClerk", "pw");
		assertEquals(SystemExceptionEnum.HAS_NOT_PERMISSION.getCode(), clerkAgain.get("/storeuser/page").getString("code"));

		owner.get("/storeuser/disable?id=" + userId);
		assertEquals(SystemExceptionEnum.LOGIN_ERROR.getCode(), new Session("store").login("roleClerk", "pw").getString("code"));
		owner.get("/storeuser/enable?id=" + userId);
		// Sends a null password on update; the login with the old password afterwards shows the
		// stored password is kept.
		owner.post("/storeuser/update", user.fluentPut("id", userId).fluentPut("mobile", "13900000002").fluentPut("password", null));
		assertEquals("13900000002", owner.get("/storeuser/get?id=" + userId).getJSONObject("data").getString("mobile"));
		assertEquals(OK, new Session("store").login("roleClerk", "pw").getString("code"));

		JSONObject removal = new JSONObject().fluentPut("roleId", roleId).fluentPut("userIds", Arrays.asList(userId));
		// A removal request from another store's owner must be refused before anything is changed.
		assertEquals(StoreExceptionEnum.CROSS_STORE_DATA_ERROR.getCode(), other.post("/storeUserrole/remove", removal).getString("code"));
		owner.post("/storeUserrole/remove", removal);
		// Reads the roles inside a transaction; after the only role is removed, roleString is an
		// empty string rather than null.
		assertEquals("", tx.execute(s -> storeUserDao.findByUsername("roleClerk").getRoleString()));
		owner.post("/storeuser/delete", new JSONObject().fluentPut("ids", Arrays.asList(userId)));
		assertNull(storeUserDao.findByUsername("roleClerk"));
		owner.post("/storeUserrole/delete", new JSONObject().fluentPut("ids", Arrays.asList(roleId)));
		assertEquals(0, owner.get("/storeUserrole/page").getJSONObject("data").getInteger("totalElements").intValue());
	}

	@Test
	public void ownerSeesLevelMenusAsTreeAndRoutes() {
		Session owner = newStoreOwner("treeOwner");
		CoreMenu parent = menu("orders", null);
		CoreMenu child = menu("orderList", parent.getId(), "/admin/store/order/page");
		// Grants the parent and child menus through the store's level, not through a role, so the
		// owner sees them directly.
		Store store = storeService.findById(storeIdOf("treeOwner"));
		StoreLevel level = storeLevelService.findById(store.getLevelId());
		level.setMenus(Arrays.asList(parent, child));
		storeLevelService.update(level);
		JSONArray tree = owner.get("/storeUserrole/tree").getJSONArray("data");
		assertEquals("orders", tree.getJSONObject(0).getString("name"));
		// The tree nests the child under "childs" and flags it as authorised; the routing list
		// omits parentId from its menu entries.
		assertTrue(tree.getJSONObject(0).getJSONArray("childs").getJSONObject(0).getBoolean("isAuth"));
		JSONObject routes = owner.get("/storeuser/routingList").getJSONObject("data");
		assertEquals("orders", routes.getJSONArray("menus").getJSONObject(0).getString("name"));
		assertFalse(routes.getJSONArray("menus").getJSONObject(0).containsKey("parentId"));
	}

	@Test
	public void interceptorRefusesAnonymousAndClosedStore() {
		// Without a login the interceptor refuses the call before any store check.
		assertEquals(SystemExceptionEnum.NOT_LOGIN.getCode(), new Session("store").get("/storeuser/page").getString("code"));
		Session owner = newStoreOwner("closedOwner");
		Store store = storeService.findById(storeIdOf("closedOwner"));
		// Switching the store off makes the next call from an already logged-in owner fail with
		// the store-disabled code.
		store.setStatus(Store.STORE_STATUS_OFF);
		storeService.update(store);
		assertEquals(StoreExceptionEnum.STORE_DISABLED_ERROR.getCode(), owner.get("/storeuser/page").getString("code"));
	}
}
