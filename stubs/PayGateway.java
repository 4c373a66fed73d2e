// Stand-in for the payment gateways (Alipay, WeChat Pay, UnionPay) used by PayGatewayClient.
// It never takes money: /pay answers a cashier link that stays unpaid, /query answers UNPAID,
// /refund and /transfer answer that nothing was done. Run: java stubs/PayGateway.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayGateway {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pay", ex -> answer(ex, "0",
				"http://127.0.0.1:" + port + "/cashier?tradeNo=" + field(ex, "tradeNo")));
		server.createContext("/query", ex -> answer(ex, "0", "UNPAID"));
		server.createContext("/refund", ex -> answer(ex, "PAY_NOT_DONE", "refund of " + field(ex, "tradeNo") + " not done"));
		server.createContext("/transfer", ex -> answer(ex, "PAY_NOT_DONE", "transfer " + field(ex, "businessNo") + " not done"));
		server.start();
		System.out.println("PayGateway stand-in on port " + port);
	}

	private static String field(HttpExchange ex, String name) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(body);
		return m.find() ? m.group(1) : "";
	}

	private static void answer(HttpExchange ex, String code, String message) throws IOException {
		byte[] bytes = ("{\"code\":\"" + code + "\",\"message\":\"" + message.replace("\"", "'") + "\"}")
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
