// Stand-in for the app's backend server: a small in-memory HTTP server (JDK only) serving the app's API.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start(int)} on 127.0.0.1 and point the app at it with {@link #useAsProxy()}. Requests
 * arrive with absolute URIs (http://api.rideshare.example/user/login); only the path is routed.
 */
public final class BackendServer {
	public final Store store;
	private final HttpServer http;
	private final Api api;

	private BackendServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		this.api = new Api(store);
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static BackendServer start(int port) throws IOException {
		Store store = new Store();
		store.loadSeed();
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final BackendServer server = new BackendServer(h, store);
		h.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				server.handle(ex);
			}
		});
		h.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Routes the JVM's plain-HTTP traffic (HttpURLConnection) through this server. */
	public BackendServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend listening on 127.0.0.1:" + s.port() + " (use it as HTTP proxy)");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path == null || path.isEmpty()) path = "/";
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring(7));
				return;
			}
			Req r = new Req(path);
			parseParams(ex, r);
			int status = 200, code = 200;
			String msg = "操作成功";
			Object info = null;
			synchronized (store) {
				String token = ex.getRequestHeaders().getFirst("TOKEN");
				r.token = token == null ? "" : token.trim();
				String uid = store.tokens.get(r.token);
				r.me = uid == null ? null : store.users.get(uid);
				try {
					info = api.call(r);
					if (r.msg != null) msg = r.msg;
				} catch (Api.ApiError e) {
					code = e.code;
					msg = e.getMessage();
					if (e.code == 404) {
						status = 404;
						code = 1000;
					}
				}
			}
			String body = "{\"result_code\":" + code + ",\"msg\":" + Json.str(msg) + ",\"info\":" + Json.write(info) + "}";
			send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					"{\"result_code\":1000,\"msg\":\"服务器错误\",\"info\":null}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] data;
		synchronized (store) {
			data = store.files.get(name);
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = "application/octet-stream";
			if (name.endsWith(".png")) type = "image/png";
			else if (name.endsWith(".jpg")) type = "image/jpeg";
			send(ex, 200, type, data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- request parsing: query string, urlencoded body, multipart/form-data ----

	/** One uploaded file part. */
	static final class Upload {
		final String filename;
		final byte[] data;

		Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	/** A parsed request. Keys lose a PHP-style "[]" suffix; repeated keys keep all values. */
	static final class Req {
		final String path;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final Map<String, Upload> files = new LinkedHashMap<>();
		String token = "";
		Map<String, String> me;
		String msg;

		Req(String path) {
			this.path = path;
		}

		void add(String key, String value) {
			if (key.endsWith("[]")) key = key.substring(0, key.length() - 2);
			List<String> values = params.get(key);
			if (values == null) {
				values = new ArrayList<>();
				params.put(key, values);
			}
			values.add(value);
		}

		/** First value, trimmed; "" when absent. */
		String p(String key) {
			List<String> v = params.get(key);
			return v == null || v.isEmpty() ? "" : v.get(0).trim();
		}

		List<String> all(String key) {
			List<String> out = new ArrayList<>();
			for (String v : params.getOrDefault(key, List.of())) if (!v.trim().isEmpty()) out.add(v.trim());
			return out;
		}

		boolean has(String key) {
			return params.containsKey(key);
		}
	}

	private static void parseParams(HttpExchange ex, Req r) throws IOException {
		parseUrlEncoded(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || body.length == 0) return;
		String lower = type.toLowerCase();
		if (lower.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) parseMultipart(body, m.group(1).trim(), r);
		} else if (lower.startsWith("application/x-www-form-urlencoded")) {
			parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), r);
		}
	}

	private static void parseUrlEncoded(String s, Req r) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			if (start < body.length && body[start] == '\r') start++;
			if (start < body.length && body[start] == '\n') start++;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next;
			if (end > start && body[end - 1] == '\n') end--;
			if (end > start && body[end - 1] == '\r') end--;
			int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int skip = 4;
			if (sep < 0 || sep > end) {
				sep = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				skip = 2;
			}
			if (sep >= 0 && sep <= end) {
				String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, Math.min(sep + skip, end), end);
				String name = null, filename = null;
				for (String line : headers.split("\r?\n")) {
					String l = line.toLowerCase();
					if (l.startsWith("content-disposition:")) {
						Matcher m = NAME.matcher(line);
						if (m.find()) name = m.group(1);
						m = FILENAME.matcher(line);
						if (m.find()) filename = m.group(1);
					}
				}
				if (name != null) {
					if (filename != null) {
						if (data.length > 0) r.files.put(name.replace("[]", ""), new Upload(filename, data));
					} else {
						r.add(name, new String(data, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}
}
