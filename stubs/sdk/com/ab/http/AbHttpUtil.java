// Stand-in for andbase's com.ab.http.AbHttpUtil (the app's variant that sends a token): real HTTP over
// HttpURLConnection off the main thread; the listener gets onStart, then onSuccess or onFailure, then onFinish,
// each on the main thread. A POST sends its fields url-encoded and the token in the TOKEN header.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AbHttpUtil {
	private static AbHttpUtil instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int timeout = 10000;

	public static AbHttpUtil getInstance(Context context) {
		if (instance == null) instance = new AbHttpUtil();
		return instance;
	}

	public void setDebug(boolean debug) {
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AbStringHttpResponseListener l, Context context) {
		send("GET", url, null, l, "");
	}

	public void post(String url, AbStringHttpResponseListener l, Context context, String token) {
		post(url, new AbRequestParams(), l, context, token);
	}

	public void post(String url, AbRequestParams params, AbStringHttpResponseListener l, Context context, String token) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : (params == null ? new AbRequestParams() : params).fields.entrySet())
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		} catch (Exception ignored) {
		}
		send("POST", url, body.toString(), l, token);
	}

	private void send(final String method, final String url, final String body, final AbStringHttpResponseListener l,
					  final String token) {
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				int code = 0;
				String text = null;
				Throwable error = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(timeout);
					c.setReadTimeout(timeout);
					c.setRequestMethod(method);
					c.setRequestProperty("TOKEN", token == null ? "" : token);
					if (body != null) {
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						try (OutputStream out = c.getOutputStream()) {
							out.write(body.getBytes("UTF-8"));
						}
					}
					code = c.getResponseCode();
					InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
						in.close();
					}
					text = buf.toString("UTF-8");
					c.disconnect();
				} catch (Exception e) {
					error = e;
				}
				final int status = code;
				final String content = text;
				if (error == null && code >= 400) {
					error = new Exception("HTTP " + code);
				}
				final Throwable failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) l.onSuccess(status, content);
						else l.onFailure(status, content, failure);
						l.onFinish();
					}
				});
			}
		}.start();
	}
}
