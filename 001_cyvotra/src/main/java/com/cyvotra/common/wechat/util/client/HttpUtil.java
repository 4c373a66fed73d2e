package com.cyvotra.common.wechat.util.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.springframework.util.StreamUtils;

/**
 * HTTP 请求工具
 */
public class HttpUtil {

	/** 读取地址上的图片（或任意内容）的字节 */
	public static byte[] readURLImage(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try (InputStream in = connection.getInputStream()) {
			return StreamUtils.copyToByteArray(in);
		}
	}
}
