/*
 * Sends HTTP requests with HttpURLConnection and returns the reply body as UTF-8 text. POST writes
 * a multipart form in which each pair is a text part, or a file part when its key ends in "img"
 * and its value names an existing file. GET sends no body.
 */
package com.galnelix.net;

import android.text.TextUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * HTTP over HttpURLConnection: multipart form POST, where the values of image keys are local files
 * sent as file parts, and GET.
 */
public class ZwyHttpClientUtils {
	/**
	 * Marks where each form part starts and ends, so it must not occur inside any value or file
	 * sent.
	 */
	private static final String BOUNDARY = "----ZwyFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * Keys whose value is a local image file: "img", "avatar_img" and the like.
	 */
	public static boolean isImg(String key) {
		// Any key ending in "img" counts, "thumb_img" included; the match is case-sensitive.
		return key != null && key.endsWith("img");
	}

	public static String getMultipartResponseByPost(String url, List<BasicNameValuePair> params, Header[] headers) throws Exception {
		HttpURLConnection connection = open(url, headers);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = connection.getOutputStream();
		for (BasicNameValuePair pair : params) {
			String value = pair.getValue();
			File file = isImg(pair.getName()) && !TextUtils.isEmpty(value) ? new File(value) : null;
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName() + "\"").getBytes("UTF-8"));
			// A path that is not an existing file is sent as a text part holding the path.
			if (file != null && file.isFile()) {
				// Every file is labelled image/jpeg, whatever its real format.
				out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
			} else {
				out.write(("\r\n\r\n" + value).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends with "--", telling the server that no parts follow.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(connection);
	}

	public static String getMultipartResponseByGet(String url, Header[] headers) {
		try {
			HttpURLConnection connection = open(url, headers);
			connection.setRequestMethod("GET");
			return read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			// GET turns any failure into "", while POST lets its exceptions reach the caller.
			return "";
		}
	}

	private static HttpURLConnection open(String url, Header[] headers) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (headers != null) {
			for (Header header : headers)
				connection.setRequestProperty(header.getName(), header.getValue());
		}
		return connection;
	}

	private static String read(HttpURLConnection connection) throws Exception {
		// A status of 400 or above reads the error stream, so the server's error body is returned
		// instead of getInputStream throwing.
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			try {
				copy(in, out);
			} finally {
				in.close();
			}
		}
		connection.disconnect();
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
	}
}
