// Stand-in for the app's backend server: the in-memory store (plain public maps that tests can read).
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Every record is a map of field name to string value, keyed by its id (a decimal string). Fields whose
 * name starts with "_" are internal and never sent to the app.
 */
public final class Store {
	/** Image URLs handed to the app; any host works, the proxy brings the request back here. */
	public static final String FILE_BASE = "http://api.rideshare.example/files/";

	public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	/** token -> user id */
	public final Map<String, String> tokens = new HashMap<>();
	/** phone -> last passcode sent */
	public final Map<String, String> passcodes = new HashMap<>();
	/** file name under /files/ -> bytes */
	public final Map<String, byte[]> files = new HashMap<>();
	public final Map<String, Map<String, String>> photos = new LinkedHashMap<>();
	public final Map<String, Map<String, String>> cars = new LinkedHashMap<>();
	public final Map<String, Map<String, String>> identities = new LinkedHashMap<>();
	public final Map<String, Map<String, String>> routes = new LinkedHashMap<>();
	public final Map<String, Map<String, String>> commonRoutes = new LinkedHashMap<>();
	/** trip ratings (comment/create) */
	public final Map<String, Map<String, String>> ratings = new LinkedHashMap<>();
	public final Map<String, Map<String, String>> placards = new LinkedHashMap<>();
	public final Map<String, Map<String, String>> posts = new LinkedHashMap<>();
	public final Map<String, Map<String, String>> postComments = new LinkedHashMap<>();
	/** "userId:medalId" -> medal record */
	public final Map<String, Map<String, String>> medals = new LinkedHashMap<>();
	/** user id -> ids of the users he follows */
	public final Map<String, Set<String>> follows = new HashMap<>();
	/** user id -> ids of the users he blocked */
	public final Map<String, Set<String>> blacklist = new HashMap<>();
	/** user id -> placard id -> highest post id seen */
	public final Map<String, Map<String, Integer>> placardSeen = new HashMap<>();
	/** route/location points: route_id, user_id, lng, lat, distance, date_recorded */
	public final List<Map<String, String>> tracks = new ArrayList<>();
	/** running_log/save entries: user_id, minute, date_recorded */
	public final List<Map<String, String>> runningLog = new ArrayList<>();
	/** car_brand/getAll reply: brands with parent_id = A-Z letter and an optional child list of models */
	public final List<Map<String, Object>> carBrands = new ArrayList<>();
	/** brand or model id -> {id, name (full label), class: luxury|sports|normal, img} */
	public final Map<String, Map<String, String>> carCatalog = new HashMap<>();
	/** profession_id / hometown_id -> label shown on the profile */
	final Map<String, String> professions = new HashMap<>(), hometowns = new HashMap<>();
	/** version/getLatest reply: the latest released version name of the app */
	public volatile String latestVersion;

	private final Map<Object, Integer> seq = new IdentityHashMap<>();

	/** The last passcode sent to that phone, or null. */
	public synchronized String passcode(String phone) {
		return passcodes.get(phone);
	}

	public synchronized Map<String, String> userByPhone(String phone) {
		for (Map<String, String> u : users.values()) if (u.get("phone_number").equals(phone)) return u;
		return null;
	}

	/** Review outcome for a car (the stand-in never approves by itself): init, refused or approved. */
	public synchronized void setCarStatus(String carId, String status, String reason) {
		Map<String, String> car = cars.get(carId);
		car.put("status", status);
		car.put("reason", reason == null ? "" : reason);
		refreshCarFlags(car.get("user_id"));
	}

	/** Review outcome for an identity submission: init, refused or approved. */
	public synchronized void setIdentityStatus(String id, String status, String reason) {
		Map<String, String> rec = identities.get(id);
		rec.put("status", status);
		rec.put("reason", reason == null ? "" : reason);
		String uid = rec.get("user_id");
		boolean ok = false;
		for (Map<String, String> i : identities.values()) {
			if (i.get("user_id").equals(uid) && "approved".equals(i.get("status"))) {
				ok = true;
				break;
			}
		}
		users.get(uid).put("user_authenticated", ok ? "1" : "0");
		if (ok) award(uid, "1");
	}

	void refreshCarFlags(String uid) {
		boolean any = false, ok = false;
		for (Map<String, String> c : cars.values()) {
			if (!c.get("user_id").equals(uid)) continue;
			any = true;
			ok |= "approved".equals(c.get("status"));
		}
		Map<String, String> u = users.get(uid);
		u.put("has_car", any ? "1" : "0");
		u.put("car_authenticated", ok ? "1" : "0");
	}

	static final String[][] MEDALS = {{"1", "实名认证"}, {"2", "首次载客"}, {"3", "首次搭乘"}};

	void award(String uid, String medalId) {
		String key = uid + ":" + medalId;
		if (medals.containsKey(key)) return;
		Map<String, String> m = new LinkedHashMap<>();
		m.put("medal_id", medalId);
		m.put("user_id", uid);
		m.put("name", MEDALS[Integer.parseInt(medalId) - 1][1]);
		m.put("img", FILE_BASE + "medal_" + medalId + ".png");
		m.put("date_recorded", now());
		medals.put(key, m);
	}

	String nextId(Map<?, ?> table) {
		Integer n = seq.get(table);
		n = n == null ? 1 : n + 1;
		seq.put(table, n);
		return String.valueOf(n);
	}

	Map<String, String> insert(Map<String, Map<String, String>> table, Map<String, String> rec) {
		String id = nextId(table);
		Map<String, String> r = new LinkedHashMap<>();
		r.put("id", id);
		r.putAll(rec);
		r.put("id", id);
		table.put(id, r);
		return r;
	}

	String saveFile(byte[] data, String filename) {
		String ext = ".jpg";
		if (filename != null && filename.toLowerCase().endsWith(".png")) ext = ".png";
		String name = "f" + nextId(files) + ext;
		files.put(name, data);
		return FILE_BASE + name;
	}

	boolean follows(String a, String b) {
		return follows.getOrDefault(a, Set.of()).contains(b);
	}

	boolean blocked(String a, String b) {
		return blacklist.getOrDefault(a, Set.of()).contains(b);
	}

	Set<String> set(Map<String, Set<String>> m, String k) {
		Set<String> s = m.get(k);
		if (s == null) {
			s = new LinkedHashSet<>();
			m.put(k, s);
		}
		return s;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- seed data ----

	void loadSeed() {
		for (String[] m : MEDALS) files.put("medal_" + m[0] + ".png", png(m[1]));
		loadCarBrands();
		loadPlacards();
		for (String[] f : lines("/profile_labels.txt")) (f[0].equals("P") ? professions : hometowns).put(f[1], f[2]);
		latestVersion = lines("/app_version.txt").get(0)[0];
	}

	private static List<String[]> lines(String resource) {
		List<String[]> out = new ArrayList<>();
		try (InputStream in = BackendServer.class.getResourceAsStream(resource)) {
			if (in == null) throw new IllegalStateException("seed file missing on the classpath: " + resource);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = br.readLine()) != null; ) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) out.add(line.split("\\|", -1));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	private void loadCarBrands() {
		Map<String, Object> brand = null;
		List<Map<String, String>> child = null;
		for (String[] f : lines("/car_brands.txt")) {
			if (!f[0].equals("-")) { // brand: letter|id|name|class
				brand = new LinkedHashMap<>();
				brand.put("id", f[1]);
				brand.put("name", f[2]);
				brand.put("parent_id", f[0]);
				brand.put("img", FILE_BASE + "brand_" + f[1] + ".png");
				carBrands.add(brand);
				child = null;
				files.put("brand_" + f[1] + ".png", png(f[2]));
				carCatalog.put(f[1], Map.of("id", f[1], "name", f[2], "class", f[3], "img", (String) brand.get("img")));
			} else { // model: -|id|name|class
				if (child == null) brand.put("child", child = new ArrayList<>());
				String bname = (String) brand.get("name");
				Map<String, String> m = new LinkedHashMap<>();
				m.put("id", f[1]);
				m.put("name", f[2]);
				m.put("parent_name", bname);
				m.put("parent_id", (String) brand.get("id"));
				child.add(m);
				carCatalog.put(f[1], Map.of("id", f[1], "name", bname + " " + f[2], "class", f[3],
						"img", (String) brand.get("img")));
			}
		}
	}

	private void loadPlacards() {
		for (String[] f : lines("/placards.txt")) {
			if (f[0].equals("B")) { // B|id|name|writeable
				Map<String, String> p = new LinkedHashMap<>();
				p.put("id", f[1]);
				p.put("name", f[2]);
				p.put("is_writeable", f[3]);
				p.put("img", FILE_BASE + "placard_" + f[1] + ".png");
				placards.put(f[1], p);
				files.put("placard_" + f[1] + ".png", png(f[2]));
			} else { // P|placard id|author|title|content
				Map<String, String> p = new LinkedHashMap<>();
				p.put("placard_id", f[1]);
				p.put("user_id", "0");
				p.put("nick_name", f[2]);
				p.put("avatar_img", "");
				p.put("title", f[3]);
				p.put("content", f[4]);
				p.put("img", "");
				p.put("comment_num", "0");
				p.put("date_recorded", now());
				insert(posts, p);
			}
		}
	}

	/** A small one-colour PNG standing for a seeded picture (logo, board icon, medal). */
	static byte[] png(String name) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
		for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---- derived profile values ----

	private static final String BOUNDS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** A-Z initial of a name (pinyin initial for common Chinese characters), else "#". */
	static String initial(String s) {
		if (s == null || s.isEmpty()) return "#";
		char c = s.charAt(0);
		if (c < 128) {
			char u = Character.toUpperCase(c);
			return u >= 'A' && u <= 'Z' ? String.valueOf(u) : "#";
		}
		int code = gb(c);
		if (code < gb(BOUNDS.charAt(0)) || code > 0xD7F9) return "#";
		for (int i = BOUNDS.length() - 1; i >= 0; i--) {
			if (code >= gb(BOUNDS.charAt(i))) return String.valueOf(LETTERS.charAt(i));
		}
		return "#";
	}

	private static int gb(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
			return b.length < 2 ? -1 : (b[0] & 0xff) * 256 + (b[1] & 0xff);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座"};
	private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	static String constellation(int month, int day) {
		return day >= SIGN_START[month - 1] ? SIGNS[month - 1] : SIGNS[(month + 10) % 12];
	}

	static String emotionLabel(String id) {
		switch (id) {
			case "2":
				return "单身";
			case "3":
				return "恋爱中";
			case "4":
				return "已婚";
			case "5":
				return "同性";
			default:
				return "保密";
		}
	}
}
