// Stand-in for the SMS provider used by SmsGatewayClient. POST /send {accessKey, accessKeySecret, sign,
// mobile, content} (UTF-8) refuses a send without accessKey, else keeps the message, the sign in the
// brackets U+3010 and U+3011 before the content, and answers {code:"0"}; GET /messages?mobile=... lists
// the kept messages for that number (newest last) as a JSON array of strings. Run: java stubs/SmsGateway.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsGateway {

	private static final Map<String, List<String>> KEPT = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/send", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String mobile = field(body, "mobile");
			if (mobile.isEmpty()) {
				answer(ex, "{\"code\":\"SMS_NO_MOBILE\",\"message\":\"mobile is missing\"}");
				return;
			}
			if (field(body, "accessKey").isEmpty()) {
				answer(ex, "{\"code\":\"SMS_NO_KEY\",\"message\":\"accessKey is missing\"}");
				return;
			}
			KEPT.computeIfAbsent(mobile, k -> new ArrayList<>()).add("\u3010" + field(body, "sign") + "\u3011" + field(body, "content"));
			answer(ex, "{\"code\":\"0\",\"message\":\"sent\"}");
		});
		server.createContext("/messages", ex -> {
			String query = ex.getRequestURI().getRawQuery();
			String mobile = query == null ? "" : URLDecoder.decode(query.replaceFirst("^mobile=", ""), StandardCharsets.UTF_8);
			StringBuilder json = new StringBuilder("[");
			for (String content : KEPT.getOrDefault(mobile, new ArrayList<>())) {
				json.append(json.length() > 1 ? "," : "").append('"').append(content.replace("\"", "\\\"")).append('"');
			}
			answer(ex, json.append(']').toString());
		});
		server.start();
		System.out.println("SmsGateway stand-in on port " + args[0]);
	}

	private static String field(String body, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
		return m.find() ? m.group(1) : "";
	}

	private static void answer(HttpExchange ex, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
