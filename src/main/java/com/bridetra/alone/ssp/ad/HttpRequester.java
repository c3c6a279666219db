/*
 * Performs plain HTTP GET requests. request and sendRequest wrap fetch, which returns the raw body
 * bytes or null. They turn that result into a UTF-8 string, with an empty string standing for any
 * failure. Only a 200 response counts as success. Any other status or an IOException gives the
 * empty result, so callers cannot tell a failed request from an empty body.
 */
package com.bridetra.alone.ssp.ad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequester {
	/** GET url; the body, or "" when the request fails. */
	public static String request(String url) {
		// Uses AdConfig.defaultTimeout for both the connect and the read timeout, and sends no
		// appId header.
		return sendRequest(url, null, AdConfig.defaultTimeout);
	}

	/** GET url for the app appId (sent as the header appId); the body, or "" when the request fails. */
	public static String sendRequest(String url, String appId, int timeoutMs) {
		byte[] body = fetch(url, appId, timeoutMs);
		return body == null ? "" : new String(body, StandardCharsets.UTF_8);
	}

	/** GET url; the body, or null when the request fails. */
	static byte[] fetch(String url, String appId, int timeoutMs) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			if (appId != null) {
				conn.setRequestProperty("appId", appId);
			}
			// Any status other than 200, including other 2xx codes such as 204, is treated as a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the body in 8 KB chunks until read signals the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// The failure is logged at debug level with the URL and then swallowed.
			Logger.log(HttpRequester.class, "request " + url + ": " + e);
			return null;
		}
	}
}
