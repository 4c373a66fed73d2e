/*
 * A blocking HttpURLConnection wrapper. It sends a GET when there is no body and a JSON POST
 * otherwise, returning the raw response bytes.
 */
package com.cyvotra.common.wechat.util.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 简单的 HTTP 客户端
 */
public class HttpUtil {

	/** 读取一个地址的全部内容 */
	public static byte[] readURLImage(String url) throws IOException {
		// Returns raw bytes, so binary content such as an image is not decoded as text.
		return send(url, null);
	}

	public static String get(String url) throws IOException {
		return new String(send(url, null), StandardCharsets.UTF_8);
	}

	/** 以 JSON 为请求体 POST */
	public static String post(String url, String json) throws IOException {
		return new String(send(url, json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}

	private static byte[] send(String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting waits up to 10 s and each read up to 30 s before a SocketTimeoutException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// A null body keeps the default GET; any body, even an empty one, switches to POST.
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}
		// For HTTP error statuses, getInputStream throws IOException, so callers get an exception
		// instead of the error body.
		try (InputStream in = conn.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Disconnect runs even when reading fails.
			conn.disconnect();
		}
	}
}
