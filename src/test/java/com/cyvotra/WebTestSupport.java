/*
 * Boots the whole Application on a random port and calls its admin endpoints over real HTTP
 * through Session objects. A Session logs in through the login form, keeps the returned cookie,
 * and sends JSON bodies, forms or file uploads under /admin/store or /admin/platform. stub()
 * starts helper programs from stubs/ as separate processes and waits until their port accepts
 * connections. newStoreOwner creates a store and its owner directly through the services, then
 * logs that owner in.
 */
package com.cyvotra;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvotra.store.dao.StoreUserDao;
import com.cyvotra.store.domain.Store;
import com.cyvotra.store.domain.StoreLevel;
import com.cyvotra.store.domain.StoreUser;
import com.cyvotra.store.service.StoreLevelService;
import com.cyvotra.store.service.StoreService;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 启动整个程序，经登录地址取得会话后用 HTTP 调用各接口
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class WebTestSupport {

	/**
	 * Code string that the endpoints put in "code" on success.
	 */
	protected static final String OK = "0";

	@Autowired
	protected TestRestTemplate rest;
	@Autowired
	protected StoreService storeService;
	@Autowired
	protected StoreLevelService storeLevelService;
	@Autowired
	protected StoreUserDao storeUserDao;
	@Autowired
	protected PasswordEncoder passwordEncoder;

	/** 一个带 Cookie 的会话，side 为 store 或 platform */
	protected class Session {
		private final String prefix;
		/**
		 * Holds only the name=value part of the latest Set-Cookie, sent on each later request.
		 */
		private String cookie;

		Session(String side) {
			this.prefix = "/admin/" + side;
		}

		public JSONObject get(String path) {
			return exchange(HttpMethod.GET, path, null);
		}

		public JSONObject post(String path, Object body) {
			// The body is serialized with fastjson; null sends no body.
			return exchange(HttpMethod.POST, path, body == null ? null : JSON.toJSONString(body));
		}

		public ResponseEntity<byte[]> raw(HttpMethod method, String path, Object body) {
			HttpHeaders headers = new HttpHeaders();
			if (cookie != null) {
				headers.add(HttpHeaders.COOKIE, cookie);
			}
			// 表单不设类型：全为字符串时按 urlencoded 发送，带文件时按 multipart
			if (!(body instanceof MultiValueMap)) {
				headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
			}
			// TestRestTemplate does not throw on 4xx or 5xx responses, so error answers still
			// reach the caller.
			ResponseEntity<byte[]> response = rest.exchange(prefix + path, method, new HttpEntity<>(body, headers),
					byte[].class);
			String setCookie = response.getHeaders().getFirst(HttpHeaders.SET_COOKIE);
			if (setCookie != null) {
				// Splitting at ';' drops attributes such as Path, leaving the value to send back.
				cookie = setCookie.split(";")[0];
			}
			return response;
		}

		private JSONObject exchange(HttpMethod method, String path, Object body) {
			byte[] bytes = raw(method, path, body).getBody();
			// Decodes the body as UTF-8 and parses it as a JSON object.
			return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
		}

		/** 上传一个文件，bytes 为空时不带文件；上传路径 ../goods 存放时应去掉 .. */
		public JSONObject upload(String name, byte[] bytes, Integer spaceId) {
			MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
			if (bytes != null) {
				// Overrides getFilename so that the multipart part carries a file name.
				form.add("uploadFile", new ByteArrayResource(bytes) {
					@Override
					public String getFilename() {
						return name;
					}
				});
			}
			form.add("uploadPath", "../goods");
			if (spaceId != null) {
				form.add("spaceId", spaceId.toString());
			}
			return exchange(HttpMethod.POST, "/upload/o_upload", form);
		}

		public JSONObject login(String username, String password) {
			MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
			form.add("username", username);
			form.add("password", password);
			// Goes through raw so that the session cookie from login is stored.
			return JSON.parseObject(new String(raw(HttpMethod.POST, "/login", form).getBody(),
					StandardCharsets.UTF_8));
		}
	}

	/**
	 * Processes already started, keyed by stub name; access is guarded by the synchronized stub().
	 */
	private static final Map<String, Process> STUBS = new HashMap<>();

	/** 启动 stubs/ 下的替身（每个 JVM 一次），等端口可连后返回 */
	protected static synchronized void stub(String name, int port) throws Exception {
		if (STUBS.containsKey(name)) {
			return;
		}
		// Runs stubs/<name>.java as a single-file source program with the port as its argument,
		// sharing this JVM's console output.
		Process process = new ProcessBuilder("java", "stubs/" + name + ".java", String.valueOf(port)).inheritIO().start();
		STUBS.put(name, process);
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Polls up to 100 times, 200 ms apart (about 20 s); the first successful connection
		// returns, otherwise start-up fails with IllegalStateException.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException(name + " did not start");
	}

	protected Session platform() {
		Session session = new Session("platform");
		session.login("admin", "admin123");
		return session;
	}

	/** 新建一个开启的店铺及其店主，返回店主已登录的会话 */
	protected Session newStoreOwner(String username) {
		// Each call saves a fresh default StoreLevel for the new store.
		StoreLevel level = storeLevelService.save(new StoreLevel());
		Store store = new Store();
		store.setStoreName(username + " shop");
		store.setStatus(Store.STORE_STATUS_ON);
		store.setLevelId(level.getId());
		store = storeService.save(store);
		StoreUser owner = new StoreUser();
		owner.setUsername(username);
		// Encoded with the application's own PasswordEncoder so that the login below matches.
		owner.setPassword(passwordEncoder.encode("secret"));
		owner.setEnabled(true);
		owner.setOwner(true);
		owner.setStoreId(store.getId());
		storeUserDao.save(owner);
		Session session = new Session("store");
		session.login(username, "secret");
		return session;
	}
}
