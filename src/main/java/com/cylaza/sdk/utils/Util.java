/*
 * Fetches a URL with a blocking GET and returns the whole body as bytes, turning every failure
 * into null.
 */
package com.cylaza.sdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {
	private static final int TIMEOUT_MS = 15000;

	/** GETs the URL and returns the response body, or null when the request fails or the status is not 2xx. */
	public static byte[] httpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// Connecting and reading each get up to 15 seconds before a timeout ends the request
			// in null.
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int code = conn.getResponseCode();
			// A 404, a 500 or any other status outside 200 to 299 gives null without reading the
			// body.
			if (code < 200 || code >= 300) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			// Runs on every exit, after the try has closed the stream.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
