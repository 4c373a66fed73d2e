// Stand-in for the courier tracking API (instant query, RequestType 1002) used by OrderFlowQueryService.
// It answers a query with the traces it holds for the courier code (ShipperCode) and waybill number
// (LogisticCode), or State "0" when it holds none. Give it traces by POST /traces with a JSON object
// {"ShipperCode":..,"LogisticCode":..,"State":"2","Traces":[{"AcceptTime":..,"AcceptStation":..}]}
// or in a start file with one such object a line. Run: java stubs/CourierTracking.java PORT [FILE]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CourierTracking {

	/** key ShipperCode|LogisticCode, value {state, traces JSON array} */
	private static final Map<String, String[]> TRACES = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		if (args.length > 1) {
			for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					hold(line);
				}
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/traces", ex -> {
			hold(body(ex));
			answer(ex, "{\"Success\":true}");
		});
		server.createContext("/api/dist", CourierTracking::query);
		server.start();
		System.out.println("CourierTracking stand-in on port " + port);
	}

	private static void hold(String json) {
		String traces = find(json, "\"Traces\"\\s*:\\s*(\\[.*\\])");
		String state = find(json, "\"State\"\\s*:\\s*\"?(\\w+)");
		TRACES.put(find(json, "\"ShipperCode\"\\s*:\\s*\"([^\"]*)\"") + "|"
				+ find(json, "\"LogisticCode\"\\s*:\\s*\"([^\"]*)\""),
				new String[] { state.isEmpty() ? "2" : state, traces.isEmpty() ? "[]" : traces });
	}

	private static void query(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body(ex).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		String data = form.getOrDefault("RequestData", "");
		String shipper = find(data, "\"ShipperCode\"\\s*:\\s*\"([^\"]*)\"");
		String logistic = find(data, "\"LogisticCode\"\\s*:\\s*\"([^\"]*)\"");
		String head = "{\"EBusinessID\":\"" + form.getOrDefault("EBusinessID", "") + "\",\"ShipperCode\":\"" + shipper
				+ "\",\"LogisticCode\":\"" + logistic + "\",";
		if (!"1002".equals(form.get("RequestType")) || form.get("DataSign") == null) {
			answer(ex, head + "\"Success\":false,\"Reason\":\"bad request\"}");
			return;
		}
		String[] held = TRACES.get(shipper + "|" + logistic);
		if (held == null) {
			answer(ex, head + "\"Success\":true,\"State\":\"0\",\"Reason\":\"no traces\",\"Traces\":[]}");
		} else {
			answer(ex, head + "\"Success\":true,\"State\":\"" + held[0] + "\",\"Traces\":" + held[1] + "}");
		}
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		return m.find() ? m.group(1) : "";
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
