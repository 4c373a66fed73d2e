/*
 * Exercises, under the dev profile, the platform menu endpoints from end to end, and shows that a
 * store clerk reaches a store endpoint. menusWithApis is one long sequence in which each step
 * builds on the menus, ids and role made before it. Its steps cannot be reordered or split without
 * reworking the ids they read back. The two helpers only build request bodies and pick rows out of
 * list answers.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.auth.dao.CoreApiDao;
import com.cyvotra.auth.domain.CoreApi;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/**
 * dev 模式：菜单的维护，以及商家端不校验权限
 */
@TestPropertySource(properties = "spring.profiles.active=dev")
public class MenuDevModeTest extends WebTestSupport {

	/**
	 * Used only to store a CoreApi row directly, so the menu under test has an API id to link to.
	 */
	@Autowired
	private CoreApiDao coreApiDao;

	/**
	 * Builds a menu body with menuType and platformType fixed at 1 and pagePath set to "/" plus
	 * the routing, so routing "loop" gives pagePath "/loop"; a null parentId makes it a top-level
	 * menu.
	 */
	private JSONObject menu(String name, Integer parentId, String routing) {
		return new JSONObject().fluentPut("menuName", name).fluentPut("parentId", parentId).fluentPut("menuType", 1)
				.fluentPut("platformType", 1).fluentPut("routingIdentifier", routing).fluentPut("pagePath", "/" + routing);
	}

	/**
	 * Returns the first row whose menuName equals the name; if none matches, Optional.get throws
	 * NoSuchElementException and the test fails at that point.
	 */
	private JSONObject only(JSONArray list, String name) {
		return list.stream().map(JSONObject.class::cast).filter(m -> name.equals(m.getString("menuName"))).findFirst().get();
	}

	@Test
	public void menusWithApis() {
		Session admin = platform();
		CoreApi api = new CoreApi();
		api.setApiUrl("/admin/platform/coreUser/page");
		// The generated id of the saved entity is what the Users menu links to through apiIds.
		Integer apiId = coreApiDao.save(api).getId();
		assertEquals(OK, admin.post("/menuManager/saveChild", menu("System", null, "sys")).getString("code"));
		// Routing "sys" is already held by System on the same platform, so a second menu with it
		// is refused.
		assertEquals(UserErrorCodeEnum.ROUTING_ALRERADY_EXIST.getCode(),
				admin.post("/menuManager/saveChild", menu("Again", null, "sys")).getString("code"));
		// menu() sets pagePath to "/loop", the same value as the redirectedRouting, and the server
		// rejects that pairing.
		assertEquals(OtherErrorCodeEnum.REDIRECTROUTING_EQUALS_PAGEPATH.getCode(), admin.post("/menuManager/saveChild",
				menu("Loop", null, "loop").fluentPut("redirectedRouting", "/loop")).getString("code"));
		Integer rootId = only(admin.get("/menuManager/list?platformType=1").getJSONArray("data"), "System").getInteger("id");
		// sortNum 1 for Users and 0 for Roles lets the next list check that Roles sorts first.
		admin.post("/menuManager/saveChild", menu("Users", rootId, "sysUsers").fluentPut("sortNum", 1).fluentPut("apiIds", Arrays.asList(apiId)));
		admin.post("/menuManager/saveChild", menu("Roles", rootId, "sysRoles").fluentPut("sortNum", 0));
		JSONArray children = admin.get("/menuManager/list?platformType=1&parentId=" + rootId).getJSONArray("data");
		assertEquals("Roles", children.getJSONObject(0).getString("menuName"));
		JSONObject users = only(children, "Users");
		// A child of the root gets nodeIds that wrap the root id in commas, for example ",7,"
		// under root 7, and a depth of 2.
		assertEquals("," + rootId + ",", users.getString("nodeIds"));
		assertEquals(2, users.getIntValue("deep"));
		// Once the root has children, its own row reports isChild true.
		assertTrue(only(admin.get("/menuManager/list?platformType=1").getJSONArray("data"), "System").getBoolean("isChild"));
		Integer usersId = users.getInteger("id");
		assertEquals("/admin/platform/coreUser/page", admin.get("/menuManager/get?id=" + usersId).getJSONObject("data")
				.getJSONArray("apis").getJSONObject(0).getString("apiUrl"));

		// The name filter "s" matches System and both of its children, so the root node in the
		// tree keeps both.
		JSONObject tree = admin.get("/menuManager/tree?platformType=1&menuName=s").getJSONArray("data").stream()
				.map(JSONObject.class::cast).filter(m -> rootId.equals(m.getInteger("id"))).findFirst().get();
		assertEquals(2, tree.getJSONArray("childs").size());

		// Checking a routing against the menu that already owns it passes; without an id, the same
		// routing counts as taken.
		assertTrue(admin.get("/menuManager/checkRouting?routing=sysUsers&platformType=1&id=" + usersId).getBoolean("data"));
		assertFalse(admin.get("/menuManager/checkRouting?routing=sysUsers&platformType=1").getBoolean("data"));
		// The update body has no apiIds, and the later read shows the link to the Users API
		// dropped along with the rename.
		admin.post("/menuManager/update", menu("Admins", rootId, "sysUsers").fluentPut("id", usersId));
		admin.post("/menuManager/hide", new JSONObject().fluentPut("ids", Arrays.asList(usersId)));
		JSONObject got = admin.get("/menuManager/get?id=" + usersId).getJSONObject("data");
		assertEquals("Admins", got.getString("menuName"));
		assertFalse(got.getBoolean("show"));
		assertEquals(0, got.getJSONArray("apis").size());
		admin.post("/menuManager/show", new JSONObject().fluentPut("ids", Arrays.asList(usersId)));
		assertTrue(admin.get("/menuManager/get?id=" + usersId).getJSONObject("data").getBoolean("show"));

		// Sort takes pairs of id and sortNum; -1 puts Admins ahead of Roles at 0.
		admin.post("/menuManager/sort", new JSONObject().fluentPut("items",
				Arrays.asList(new JSONObject().fluentPut("id", usersId).fluentPut("sortNum", -1))));
		assertEquals("Admins", admin.get("/menuManager/list?platformType=1&parentId=" + rootId).getJSONArray("data")
				.getJSONObject(0).getString("menuName"));

		// The role links to Admins so the final check can see that deleting the menu tree also
		// clears the role's menu list.
		admin.post("/coreRole/save", new JSONObject().fluentPut("roleName", "menuRole")
				.fluentPut("menus", Arrays.asList(new JSONObject().fluentPut("id", usersId))));
		Integer rolesId = only(children, "Roles").getInteger("id");
		admin.post("/menuManager/saveChild", menu("Sub", rolesId, "sysSub"));
		// Roles moves to the top level before the root is deleted, so it and its child Sub survive
		// while Admins goes with the root.
		admin.post("/menuManager/update", menu("Roles", null, "sysRoles").fluentPut("id", rolesId));
		admin.post("/menuManager/delete", new JSONObject().fluentPut("ids", Arrays.asList(rootId)));
		assertEquals(0, admin.get("/menuManager/list?platformType=1&parentId=" + rootId).getJSONArray("data").size());
		assertEquals(1, admin.get("/menuManager/list?platformType=1&parentId=" + rolesId).getJSONArray("data").size());
		Integer roleId = admin.get("/coreRole/page?roleName=menuRole").getJSONObject("data").getJSONArray("content")
				.getJSONObject(0).getInteger("id");
		assertEquals(0, admin.get("/coreRole/get?id=" + roleId).getJSONObject("data").getJSONArray("menus").size());
	}

	@Test
	public void storePermissionIsNotCheckedInDev() {
		Session owner = newStoreOwner("devOwner");
		// The clerk is saved with only a username and password and no role, so the OK answer on
		// the role page depends on the dev profile.
		owner.post("/storeuser/save", new JSONObject().fluentPut("username", "devClerk").fluentPut("password", "pw"));
		Session clerk = new Session("store");
		clerk.login("devClerk", "pw");
		assertEquals(OK, clerk.get("/storeUserrole/page").getString("code"));
	}
}
