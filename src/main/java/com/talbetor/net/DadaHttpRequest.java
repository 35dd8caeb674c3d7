/*
 * Each request is an unstarted thread that connects to ZwyDefine.OFFICIAL_HOST plus the path,
 * sends the form-encoded params in the query for GET or in the body for POST, and reads the whole
 * reply as UTF-8. The outcome is posted to the main looper as the reply text, a timeout, the HTTP
 * status for codes 400 and above, or 0 for any other failure. The token field is read when the
 * thread runs, not when it is built.
 */
package com.talbetor.net;

import android.os.Handler;
import android.os.Looper;

import com.galnelix.net.ZwyDefine;
import com.talbetor.model.DadaCoreModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The models' HTTP client. A path is relative to the server; the token goes in the TOKEN header.
 * get and post return the request's thread, not started; the model's contentHandler,
 * timeoutHandler or serviceErrorHandler is called on the main thread.
 */
public class DadaHttpRequest {
	/**
	 * Shared by all instances; posting through it moves every callback onto the UI thread.
	 */
	private static final Handler main = new Handler(Looper.getMainLooper());
	private String token = "";

	public void setToken(String token) {
		// Null becomes empty, so the TOKEN header is always sent.
		this.token = token == null ? "" : token;
	}

	public Thread get(String path, Map<String, String> params, DadaCoreModel cb) {
		String query = form(params);
		// An empty query adds nothing; otherwise it is joined with & when the path already has a
		// query, so a?x=1 with k=v gives a?x=1&k=v.
		if (!query.isEmpty()) {
			if (path.contains("?")) {
				query = "&" + query;
			} else {
				query = "?" + query;
			}
		}
		return request("GET", path + query, null, cb);
	}

	public Thread post(String path, Map<String, String> params, DadaCoreModel cb) {
		return request("POST", path, form(params), cb);
	}

	private static String form(Map<String, String> params) {
		StringBuilder s = new StringBuilder();
		if (params != null)
			for (Map.Entry<String, String> e : params.entrySet())
				try {
					// Keys and values are URL-encoded as UTF-8, and a null value is sent empty, so
					// a key a with value null becomes a=.
					s.append(s.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				} catch (Exception ignored) {
				}
		return s.toString();
	}

	private Thread request(final String method, final String path, final String body, final DadaCoreModel cb) {
		return new Thread() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				try {
					c = (HttpURLConnection) new URL(ZwyDefine.OFFICIAL_HOST + path).openConnection();
					// Connect and read are each limited to 15 seconds; going over raises
					// SocketTimeoutException, which reaches timeoutHandler.
					c.setConnectTimeout(15000);
					c.setReadTimeout(15000);
					c.setRequestMethod(method);
					c.setRequestProperty("TOKEN", token);
					if (body != null) {
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = c.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					final int code = c.getResponseCode();
					// At these codes getInputStream would throw, so the status is reported and the
					// body is not read.
					if (code >= 400) {
						main.post(new Runnable() {
							@Override
							public void run() {
								cb.serviceErrorHandler(code);
							}
						});
						return;
					}
					InputStream in = c.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						byte[] b = new byte[8192];
						// Copies in 8 KB chunks until read returns -1 at the end of the stream.
						for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
					} finally {
						in.close();
					}
					final String content = out.toString("UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							cb.contentHandler(content);
						}
					});
				} catch (SocketTimeoutException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							cb.timeoutHandler();
						}
					});
				} catch (Exception e) {
					// Any other failure, such as a malformed URL or a refused connection, is
					// reported with status 0.
					main.post(new Runnable() {
						@Override
						public void run() {
							cb.serviceErrorHandler(0);
						}
					});
				} finally {
					// Runs on every path, including the early return after an error status.
					if (c != null) c.disconnect();
				}
			}
		};
	}
}
