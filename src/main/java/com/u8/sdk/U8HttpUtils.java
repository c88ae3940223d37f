/*
 * Sends form-encoded GET or POST requests, each on a new thread, and hands the result to a
 * U8HttpCallback. get and post both encode the map and differ only in where the pairs go. request
 * connects, reads the whole body as UTF-8, and posts either onResponse or onError to the main
 * looper.
 */
package com.u8.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP requests off the main thread; the callback is delivered on the main thread.
 */
public class U8HttpUtils {

	public static void get(String url, Map<String, String> params, U8HttpCallback callback) {
		// Pairs go in the query string, and an empty map still adds a bare question mark.
		request("GET", url + "?" + encode(params), null, callback);
	}

	public static void post(String url, Map<String, String> params, U8HttpCallback callback) {
		request("POST", url, encode(params), callback);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs are joined with & in the map's iteration order, and a null value is sent as
			// the text null.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static void request(final String method, final String url, final String body, final U8HttpCallback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when the failure comes before a status line, so onError gets -1 when no
				// response was received.
				int code = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes(StandardCharsets.UTF_8));
						out.close();
					}
					code = conn.getResponseCode();
					// Status 400 and above reads the error stream, which may be null; the loop
					// then yields an empty body. Either way onResponse fires, so HTTP error
					// statuses reach onResponse rather than onError.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					for (int n; in != null && (n = in.read(chunk)) > 0; ) {
						buffer.write(chunk, 0, n);
					}
					conn.disconnect();
					final String response = buffer.toString("UTF-8");
					final int status = code;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(response, status);
						}
					});
				} catch (final Exception e) {
					final int status = code;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e, status);
						}
					});
				}
			}
		}).start();
	}
}
