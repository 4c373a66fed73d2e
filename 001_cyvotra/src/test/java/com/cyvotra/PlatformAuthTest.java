package com.cyvotra;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class PlatformAuthTest extends WebTestSupport {

	@Test
	public void adminLogsInAndReadsMailSettings() {
		JSONObject mail = platform().get("/email/get");
		assertEquals(OK, mail.getString("code"));
		assertEquals("localhost", mail.getJSONObject("data").getString("smtpService"));
	}
}
