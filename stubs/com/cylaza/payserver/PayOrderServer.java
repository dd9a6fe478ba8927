// Stand-in for the game's pay order server behind http://pay.example/vivopay/app2, reached as this JVM's HTTP proxy.
package com.cylaza.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves GET /vivopay/app2 on 127.0.0.1 (ephemeral port). A request with appid, appkey, cpid, order_id, order_name
 * and a positive whole order_amount gets {"orderNumber", "accessKey"}: the order number a SHA-256 of the app, cp
 * and order, the access key an HMAC-SHA256 of the order under the appkey. Any other request gets {"msg"}.
 */
public class PayOrderServer {
	private static final String[] REQUIRED = {"appid", "appkey", "cpid", "order_id", "order_name", "order_amount"};

	private final HttpServer server;
	private volatile boolean failing;

	private PayOrderServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/vivopay/app2", this::handle);
	}

	/** Starts a server and makes this JVM's plain HTTP go through it (http.proxyHost/http.proxyPort). */
	public static PayOrderServer start() throws IOException {
		PayOrderServer s = new PayOrderServer();
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** While failing, every request is answered 500. */
	public void setFailing(boolean failing) {
		this.failing = failing;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		if (failing) {
			status = 500;
			body = msg("server error");
		} else {
			try {
				body = answer(query(exchange.getRequestURI().getRawQuery()));
			} catch (IllegalArgumentException e) {
				body = msg("bad request");
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String answer(Map<String, String> q) {
		for (String key : REQUIRED) {
			if (q.getOrDefault(key, "").isEmpty()) {
				return msg("missing " + key);
			}
		}
		String amount = q.get("order_amount");
		if (!amount.matches("[1-9][0-9]{0,8}")) {
			return msg("bad order_amount");
		}
		try {
			String order = q.get("appid") + "|" + q.get("cpid") + "|" + q.get("order_id") + "|" + amount;
			String orderNumber = hex(MessageDigest.getInstance("SHA-256").digest(bytes(order))).substring(0, 32);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(bytes(q.get("appkey")), "HmacSHA256"));
			String accessKey = hex(mac.doFinal(bytes(orderNumber + "|" + q.get("order_name") + "|" + amount)));
			return "{\"orderNumber\":\"" + orderNumber + "\",\"accessKey\":\"" + accessKey + "\"}";
		} catch (GeneralSecurityException e) {
			return msg("sign error");
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static String msg(String text) {
		return "{\"msg\":\"" + text + "\"}";
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** Runs the server until the process ends; try it with curl -x 127.0.0.1:PORT "http://pay.example/vivopay/app2?...". */
	public static void main(String[] args) throws IOException {
		PayOrderServer s = start();
		System.out.println("pay order server on 127.0.0.1:" + s.port() + " (HTTP proxy for http://pay.example/vivopay/app2)");
	}
}
