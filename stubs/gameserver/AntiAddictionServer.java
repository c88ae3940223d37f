package gameserver;

import com.sun.net.httpserver.HttpServer;
import com.u8.sdk.EncryptUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's anti-addiction server (not rebuilt here), on this machine's loopback.
 * It checks the request's sign against its key and answers antiData by plain rules: a real-named
 * adult is authType 0; a real-named minor is authType 2 with an hour left and recharge limits by
 * age; anyone else is a guest, authType 1, with an hour left and no recharge. Amounts are in fen.
 * Run: java -cp target/classes gameserver.AntiAddictionServer PORT KEY
 */
public class AntiAddictionServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	public static HttpServer start(int port, final String key) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = answer(parse(query == null ? "" : query), key).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static String answer(Map<String, String> p, String key) {
		String sign = EncryptUtils.md5(p.get("time") + p.get("user_name") + p.get("main_channel")
				+ p.get("auth_type") + p.get("age") + key);
		if (!sign.equals(p.get("sign"))) {
			return "{\"code\":1,\"msg\":\"sign error\"}";
		}
		int age = Integer.parseInt(p.get("age"));
		boolean realName = "2".equals(p.get("auth_type"));
		int authType = !realName ? 1 : age >= 18 ? 0 : 2;
		long leftOnlineTime = authType == 0 ? 0 : 3600;
		long singleRecharge = authType != 2 || age < 8 ? 0 : age < 16 ? 5000 : 10000;
		long leftRecharge = singleRecharge * 4;
		long now = System.currentTimeMillis() / 1000;
		return String.format("{\"code\":0,\"antiData\":{\"age\":%d,\"authType\":%d,\"leftOnlineTime\":%d,"
				+ "\"nowTimestamp\":%d,\"leftRecharge\":%d,\"offlineTimestamp\":%d,\"singleRecharge\":%d,"
				+ "\"isPlayingTime\":true,\"recharge\":0}}", age, authType, leftOnlineTime, now, leftRecharge,
				now + leftOnlineTime, singleRecharge);
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
