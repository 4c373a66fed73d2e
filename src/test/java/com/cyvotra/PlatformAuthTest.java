/*
 * Drives the platform admin HTTP endpoints end to end and checks the JSON "code" or "data" of each
 * reply. The areas covered are roles and administrator accounts, the menu-edit guard, SMTP
 * settings against a local GreenMail server, FTP entries, friendly links, push settings, message
 * templates and payment methods. Within a test the steps depend on one another, since ids and
 * whole rows read from one response are posted back in later calls. The payment test inserts its
 * row through PayDao before it calls the update endpoint.
 */
package com.cyvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.common.exception.error.OtherErrorCodeEnum;
import com.cyvotra.common.exception.error.UserErrorCodeEnum;
import com.cyvotra.system.dao.PayDao;
import com.cyvotra.system.domain.Pay;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 平台端：角色、管理员、邮件、FTP、友情链接、消息模板、支付方式、推送设置
 */
public class PlatformAuthTest extends WebTestSupport {

	/**
	 * Used only by paymentMethods, to insert the Pay row that the endpoint then edits.
	 */
	@Autowired
	private PayDao payDao;

	/**
	 * Builds the body taken by the delete, enable and disable endpoints, for example ids(5) gives
	 * {"ids":[5]}.
	 */
	private static JSONObject ids(Object... ids) {
		return new JSONObject().fluentPut("ids", Arrays.asList(ids));
	}

	@Test
	public void rolesAndAdministrators() {
		Session admin = platform();
		assertEquals(OK, admin.post("/coreRole/save", new JSONObject().fluentPut("roleName", "auditor")).getString("code"));
		// The filter "audit" is expected to match the saved "auditor" by substring, and the test
		// takes the first row of content as that role.
		Integer roleId = admin.get("/coreRole/page?roleName=audit").getJSONObject("data").getJSONArray("content")
				.getJSONObject(0).getInteger("id");
		admin.post("/coreRole/update", new JSONObject().fluentPut("id", roleId).fluentPut("roleName", "auditors"));
		assertEquals("auditors", admin.get("/coreRole/get?id=" + roleId).getJSONObject("data").getString("roleName"));
		assertTrue(admin.get("/coreRole/list").getJSONArray("data").size() >= 1);

		JSONObject user = new JSONObject().fluentPut("username", "ops").fluentPut("password", "ops-pw")
				.fluentPut("email", "ops@x.test").fluentPut("enabled", true)
				.fluentPut("roles", Arrays.asList(new JSONObject().fluentPut("id", roleId)));
		Integer userId = admin.post("/coreUser/save", user).getInteger("data");
		// A second save of the same body must fail on the username check alone.
		assertEquals(UserErrorCodeEnum.USERNAME_ALREADY_EXIST.getCode(), admin.post("/coreUser/save", user).getString("code"));
		// The clone changes only the username, so this save reaches the email check while user
		// itself stays unchanged.
		assertEquals(UserErrorCodeEnum.EMAIL_ALREADY_EXIST.getCode(),
				admin.post("/coreUser/save", user.clone().fluentPut("username", "ops2")).getString("code"));
		// validName answers false when the name is already in use.
		assertFalse(admin.get("/coreUser/validName?validName=ops").getBoolean("data"));
		// Passing the user's own id makes their current email count as free, so an edit that keeps
		// the email passes; without the id it counts as taken.
		assertTrue(admin.get("/coreUser/validMail?validMail=ops@x.test&id=" + userId).getBoolean("data"));
		assertFalse(admin.get("/coreUser/validMail?validMail=ops@x.test").getBoolean("data"));
		// A startTime before the creation keeps the row, while the same date as endTime at the
		// check below excludes it, giving zero rows.
		JSONObject row = admin.get("/coreUser/page?username=op&enabled=true&startTime=2000-01-01").getJSONObject("data")
				.getJSONArray("content").getJSONObject(0);
		assertEquals("auditors", row.getString("roleNames"));
		// The page row carries role names as text and never exposes the password.
		assertNull(row.get("password"));
		assertEquals(0, admin.get("/coreUser/page?username=op&endTime=2000-01-01").getJSONObject("data")
				.getJSONArray("content").size());
		// A fresh unauthenticated Session proves the new account can log in.
		assertEquals(OK, new Session("platform").login("ops", "ops-pw").getString("code"));

		admin.post("/coreUser/disable", ids(userId));
		// A disabled account is refused with LOGIN_ERROR until it is enabled again.
		assertEquals(SystemExceptionEnum.LOGIN_ERROR.getCode(), new Session("platform").login("ops", "ops-pw").getString("code"));
		admin.post("/coreUser/enable", ids(userId));
		// user is mutated in place. The empty password here, followed by a successful login with
		// "ops-pw", shows that a blank password keeps the stored one.
		admin.post("/coreUser/update", user.fluentPut("id", userId).fluentPut("password", "").fluentPut("email", "o@x.test"));
		JSONObject got = admin.get("/coreUser/get?id=" + userId).getJSONObject("data");
		assertEquals("o@x.test", got.getString("email"));
		assertEquals("auditors", got.getJSONArray("roles").getJSONObject(0).getString("roleName"));
		Session ops = new Session("platform");
		assertEquals(OK, ops.login("ops", "ops-pw").getString("code"));
		// The restored account can reach its own routing list after logging in.
		assertEquals(OK, ops.get("/coreUser/routingList").getString("code"));

		admin.post("/coreRole/delete", ids(roleId));
		// Deleting a role detaches it from its users instead of being refused.
		assertEquals(0, admin.get("/coreUser/get?id=" + userId).getJSONObject("data").getJSONArray("roles").size());
		admin.post("/coreUser/delete", ids(userId));
		// After deletion the name is still reported as taken.
		assertFalse(admin.get("/coreUser/validName?validName=ops").getBoolean("data"));
		assertEquals(SystemExceptionEnum.LOGIN_ERROR.getCode(), new Session("platform").login("ops", "ops-pw").getString("code"));
		// A session that never logged in gets NOT_LOGIN instead of data.
		assertEquals(SystemExceptionEnum.NOT_LOGIN.getCode(), new Session("platform").get("/coreUser/page").getString("code"));
	}

	@Test
	public void menuEditsNeedDevMode() {
		// Menu creation is refused with SERVER_MODE_ERROR under the mode the test server runs in.
		assertEquals(SystemExceptionEnum.SERVER_MODE_ERROR.getCode(), platform().post("/menuManager/saveChild",
				new JSONObject().fluentPut("menuName", "x").fluentPut("menuType", 1).fluentPut("platformType", 1)).getString("code"));
	}

	@Test
	public void mailSettingsAndTestMail() throws Exception {
		// The local SMTP account matches the emailName and emailPassword posted below, so
		// authenticated sends succeed.
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		smtp.setUser("shop@x.test", "shop@x.test", "pw");
		smtp.start();
		try {
			Session admin = platform();
			admin.post("/email/update", new JSONObject().fluentPut("id", 1).fluentPut("smtpService", "127.0.0.1")
					.fluentPut("smtpPort", 3025).fluentPut("emailName", "shop@x.test").fluentPut("emailPassword", "pw")
					.fluentPut("isSsl", false));
			assertEquals(3025, admin.get("/email/get").getJSONObject("data").getIntValue("smtpPort"));
			// The get reply hides the password.
			assertNull(admin.get("/email/get").getJSONObject("data").get("emailPassword"));
			// Posting back the fetched settings, with no password, must not break sending, as the
			// next step shows.
			admin.post("/email/update", admin.get("/email/get").getJSONObject("data"));
			assertTrue(admin.get("/email/sendTestEmail?toAddress=boss@x.test").getBoolean("data"));
			assertEquals("boss@x.test", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
			// After the server stops, sendTestEmail reports false instead of raising an error.
			smtp.stop();
			assertFalse(admin.get("/email/sendTestEmail?toAddress=boss@x.test").getBoolean("data"));
		} finally {
			// Stops the server again so that a failed assertion above never leaves port 3025
			// bound.
			smtp.stop();
		}
	}

	@Test
	public void ftpLinksAndPushSettings() {
		Session admin = platform();
		admin.post("/ftp/save", new JSONObject().fluentPut("ftpName", "images").fluentPut("host", "localhost").fluentPut("port", 21));
		// The FTP page filter matches by substring, and the whole fetched row is reused as the
		// update body.
		JSONObject ftp = admin.get("/ftp/page?ftpName=imag").getJSONObject("data").getJSONArray("content").getJSONObject(0);
		admin.post("/ftp/update", ftp.fluentPut("port", 2121));
		assertEquals(2121, admin.get("/ftp/get?id=" + ftp.getInteger("id")).getJSONObject("data").getIntValue("port"));
		admin.post("/ftp/deleteIds", ids(ftp.getInteger("id")));
		assertEquals(0, admin.get("/ftp/page?ftpName=imag").getJSONObject("data").getJSONArray("content").size());

		// partner2 is saved before partner1, so the first-place result below comes from sortNum
		// ascending and not from insertion order.
		for (int i = 2; i >= 1; i--) {
			admin.post("/link/save", new JSONObject().fluentPut("linkName", "partner" + i).fluentPut("sortNum", i).fluentPut("isEnable", true));
		}
		JSONArray links = admin.get("/link/page?linkName=partner").getJSONObject("data").getJSONArray("content");
		assertEquals("partner1", links.getJSONObject(0).getString("linkName"));
		Integer first = links.getJSONObject(0).getInteger("id");
		// Raising partner1 to sortNum 9 puts partner2, with sortNum 2, first.
		admin.post("/link/sort", new JSONObject().fluentPut("items", Arrays.asList(new JSONObject().fluentPut("id", first).fluentPut("sortNum", 9))));
		assertEquals("partner2", admin.get("/link/page?linkName=partner").getJSONObject("data").getJSONArray("content")
				.getJSONObject(0).getString("linkName"));
		admin.post("/link/isEnable", new JSONObject().fluentPut("id", first).fluentPut("isEnable", false));
		assertFalse(admin.get("/link/get?id=" + first).getJSONObject("data").getBoolean("isEnable"));
		// The update takes the full fetched row with one field changed.
		admin.post("/link/update", admin.get("/link/get?id=" + first).getJSONObject("data").fluentPut("linkUrl", "http://p.test"));
		assertEquals("http://p.test", admin.get("/link/get?id=" + first).getJSONObject("data").getString("linkUrl"));
		admin.post("/link/deleteIds", ids(first));
		// Only partner2 remains after the delete.
		assertEquals(1, admin.get("/link/page?linkName=partner").getJSONObject("data").getJSONArray("content").size());

		// Push settings live in the single row with id 1.
		admin.post("/syspush/update", new JSONObject().fluentPut("id", 1).fluentPut("isOpen", true).fluentPut("appKey", "k1"));
		assertEquals("k1", admin.get("/syspush/get").getJSONObject("data").getString("appKey"));
	}

	@Test
	public void messageTemplates() {
		Session admin = platform();
		// Two details are given: sms (mesType 1, closed) and mail (mesType 2, open).
		JSONObject tpl = new JSONObject().fluentPut("mesTitle", "Order shipped").fluentPut("mesCode", "ORDER_SHIPPED")
				.fluentPut("mesType", 1).fluentPut("details", Arrays.asList(
						new JSONObject().fluentPut("mesType", 1).fluentPut("isOpen", false).fluentPut("content", "sms"),
						new JSONObject().fluentPut("mesType", 2).fluentPut("isOpen", true).fluentPut("content", "mail")));
		Integer id = admin.post("/messageTpl/save", tpl).getInteger("data");
		// A repeated mesCode is rejected with TEMPLATE_UNIQUE, and checkMesCode answers with that
		// same code for a used value.
		assertEquals(OtherErrorCodeEnum.TEMPLATE_UNIQUE.getCode(), admin.post("/messageTpl/save", tpl).getString("code"));
		assertEquals(OtherErrorCodeEnum.TEMPLATE_UNIQUE.getCode(),
				admin.post("/messageTpl/checkMesCode", new JSONObject().fluentPut("mesCode", "ORDER_SHIPPED")).getString("code"));
		assertTrue(admin.post("/messageTpl/checkMesCode", new JSONObject().fluentPut("mesCode", "FREE")).getBoolean("data"));
		JSONObject got = admin.get("/messageTpl/get?id=" + id).getJSONObject("data");
		// Details are serialized without their back-reference to the template, and the first
		// detail is taken to be the sms one.
		assertFalse(got.getJSONArray("details").getJSONObject(0).containsKey("messageTpl"));
		Integer smsId = got.getJSONArray("details").getJSONObject(0).getInteger("id");
		// One detail's isOpen flag is switched through a GET call with its own id.
		admin.get("/messageTpl/updateIsOpen?isOpen=true&id=" + smsId);
		got = admin.get("/messageTpl/page?mesCode=ORDER_SHIPPED&mesType=1").getJSONObject("data").getJSONArray("content").getJSONObject(0);
		assertTrue(got.getJSONArray("details").getJSONObject(0).getBoolean("isOpen"));
		// Dropping the mail detail from the posted list deletes it, leaving one detail with the
		// edited content.
		got.getJSONArray("details").remove(1);
		got.getJSONArray("details").getJSONObject(0).put("content", "new sms");
		admin.post("/messageTpl/update", got.fluentPut("mesTitle", "Shipped"));
		got = admin.get("/messageTpl/get?id=" + id).getJSONObject("data");
		assertEquals("Shipped", got.getString("mesTitle"));
		assertEquals(1, got.getJSONArray("details").size());
		assertEquals("new sms", got.getJSONArray("details").getJSONObject(0).getString("content"));
	}

	@Test
	public void paymentMethods() {
		Pay pay = new Pay();
		pay.setPayName("Alipay");
		pay.setPayTypeCode("alipay");
		pay.setIsEnable(false);
		Integer id = payDao.save(pay).getId();
		Session admin = platform();
		// payConfig is a JSON string that is expected back verbatim.
		admin.post("/pay/update", new JSONObject().fluentPut("id", id).fluentPut("isEnable", true).fluentPut("payConfig", "{\"appId\":\"a\"}"));
		// The list may hold other rows, so the seeded row is found by its id.
		JSONObject row = admin.get("/pay/list").getJSONArray("data").stream().map(JSONObject.class::cast)
				.filter(p -> id.equals(p.getInteger("id"))).findFirst().get();
		assertTrue(row.getBoolean("isEnable"));
		assertEquals("{\"appId\":\"a\"}", row.getString("payConfig"));
		// The list output leaves out createTime.
		assertFalse(row.containsKey("createTime"));
	}
}
