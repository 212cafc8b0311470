package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stands in for the app's backend (Constants.URL and the picture hosts), which can't be had: keeps what
 * the app stores in memory and answers from it. Endpoints are served at the root and under app2/.
 */
public class YmServer {
	static final String TOKEN = "YOUR_SIGNATURE_TOKEN";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, List<Map<String, Object>>> db = new HashMap<>();
	private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, validated "1"/"0"}
	private final Map<String, byte[]> files = new HashMap<>(); // path -> bytes
	private final Map<String, Integer> down = new HashMap<>(); // path -> requests still refused
	private String version = "1.0", explain;

	private YmServer(int port) throws IOException {
		List<Map<String, Object>> trees = GSON.fromJson(new InputStreamReader(
				YmServer.class.getResourceAsStream("trees.json"), StandardCharsets.UTF_8),
				new TypeToken<List<Map<String, Object>>>() {}.getType());
		for (Map<String, Object> t : trees) {
			t.put("createTime", "2016-03-01 08:00:00");
			t.put("lastUpdate", "2016-03-01 08:00:00");
			t.put("deleteFlag", "0");
		}
		db.put("tree", trees);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public static YmServer start(int port) {
		try {
			YmServer s = new YmServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		YmServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Replacement backend at " + s.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The last SMS code sent to that phone, or null. */
	public synchronized String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	/** The version version/getNewVersion offers, and its notes. */
	public synchronized void setVersion(String version, String explain) {
		this.version = version;
		this.explain = explain;
	}

	/** Answers the next times requests to path (as "nursery/delete") with an error, as a server that is down would. */
	public synchronized void refuse(String path, int times) {
		down.put(path, times);
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^app2/", "");
			Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Integer left = down.remove(path);
			if (left != null) {
				if (left > 1) down.put(path, left - 1);
				send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] file = path.startsWith("bigImage/") || path.startsWith("image/") ? image(path) : files.get(path);
			if (file != null) {
				send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
						: path.endsWith(".png") ? "image/png" : "image/jpeg", file);
				return;
			}
			Object reply = route(path, p);
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object route(String path, Map<String, String> p) {
		switch (path) {
			case "member/isExist": return isExist(p);
			case "member/sendAuthCode": return sendAuthCode(p);
			case "member/validateAuthCode": return validateAuthCode(p);
			case "member/register": return register(p);
			case "member/login": return login(p);
			case "member/findPassword": return findPassword(p);
			case "member/updatePassword": return updatePassword(p);
			case "member/getModelByLoginName": return getModelByLoginName(p);
			case "member/createLocalQrCode": return createLocalQrCode(p);
			case "version/getNewVersion": return getNewVersion(p);
			case "tree/listByLastUpdate": return treesByLastUpdate(p);
			case "tree/index": return treeIndex(p);
			case "tree/listHot": return treesHot(p);
			case "up/save2": return savePictures(p);
			case "nursery/save": return saveNursery(p);
			case "nursery/viewByLoginName": return nurseriesOf(p);
			case "nursery/deleteByMemberIdAndNursueryId": return deleteNursery(p);
			case "nursery/view": return viewNursery(p);
			case "nursery": return nurseries(p);
			case "nursery/listNearNursery": return nearNurseries(p);
			case "seedling/save": return saveSeedling(p);
			case "seedling": return seedlings(p);
			case "seedling/view": return viewSeedling(p);
			case "seedling/delete": return deleteSeedling(p);
			case "seedling/listByLoginAndTreeAndNurseryView": return seedlingsOf(p);
			case "main/listMainByLoginName": return mainsOf(p);
			case "main/save": return saveMain(p);
			case "main/deleteByLoginNameAndTreeId": return deleteMain(p);
			case "purchaseMore/saveBylist": return savePurchases(p);
			case "purchaseMore/pageMore": return openPurchases(p);
			case "purchaseMore": return myPurchases(p);
			case "purchaseMore/deleteByList": return deletePurchases(p);
			case "purchaseNew/listDate": return purchaseDates(p);
			case "purchaseMore/quoteUnread": return quoteUnread(p);
			case "quote/save3": return saveQuote(p);
			case "quote/listInquiry": return inquiries(p);
			case "quote": return myQuotes(p);
			case "purchaseNew/listPriceQuoteByPage021000": return quotesOn(p, true);
			case "purchaseNew/listDateQuoteByPage": return quotesOn(p, false);
			case "quote/listNews": return reply(true, null, leads(str(p.get("loginName"))));
			case "quote/news": return news(p);
			case "purchaseNew/save": return addToList(p, "quote");
			case "purchaseNew/saveSeedling": return addToList(p, "seedling");
			case "purchaseNew/listPurchase": return myList(p);
			case "purchaseNew/deleteByList": return deleteFromList(p);
			default: return null;
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> p = new LinkedHashMap<>();
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	// ---- generic store, filters, paging, replies ----

	private List<Map<String, Object>> table(String name) {
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private Map<String, Object> find(String table, String field, String value) {
		return table(table).stream().filter(r -> value != null && value.equals(r.get(field))).findFirst().orElse(null);
	}

	private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
		return table(table).stream().filter(test).collect(Collectors.toList());
	}

	/** A new record from the params named prefix+field, with a fresh _id and createTime. */
	private Map<String, Object> record(Map<String, String> p, String prefix) {
		Map<String, Object> r = new LinkedHashMap<>();
		p.forEach((k, v) -> { if (k.startsWith(prefix)) r.put(k.substring(prefix.length()), v); });
		r.put("_id", newId());
		r.put("createTime", now());
		return r;
	}

	private String newId() {
		return String.format("%012x%012x", System.currentTimeMillis(), random.nextLong() & 0xffffffffffffL);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static double num(Object o, double dflt) {
		try {
			return Double.parseDouble(str(o).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The ids of a list param: "a,b" or "'a','b'". */
	static List<String> ids(String s) {
		return Arrays.stream(str(s).split(",")).map(x -> x.replace("'", "").trim())
				.filter(x -> !x.isEmpty()).collect(Collectors.toList());
	}

	/**
	 * Keeps the rows that pass every filter param: ym.x and _eq.x (equal), _lk.x (contains), _nin.x (not in a
	 * comma list), _lt.x (the value is a lower bound of x) and _gt.x (an upper bound). Empty values filter nothing.
	 */
	static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Map<String, String> p) {
		Predicate<Map<String, Object>> all = r -> true;
		for (Map.Entry<String, String> e : p.entrySet()) {
			String v = e.getValue(), k = e.getKey();
			int dot = k.indexOf('.');
			if (dot < 0 || v.isEmpty() || v.equals("null")) continue;
			String f = k.substring(dot + 1);
			switch (k.substring(0, dot)) {
				case "ym": case "_eq": all = all.and(r -> v.equals(str(r.get(f)))); break;
				case "_lk": all = all.and(r -> str(r.get(f)).contains(v)); break;
				case "_nin": all = all.and(r -> !Arrays.asList(v.split(",")).contains(str(r.get(f)))); break;
				case "_lt": all = all.and(r -> num(r.get(f), Double.NaN) >= num(v, 0)); break;
				case "_gt": all = all.and(r -> num(r.get(f), Double.NaN) <= num(v, 0)); break;
				default:
			}
		}
		return rows.stream().filter(all).collect(Collectors.toList());
	}

	/** One page (pageNumber, pageSize) of the rows, with the row count the app's data models read. */
	static Map<String, Object> page(List<?> rows, Map<String, String> p) {
		int size = Math.max(1, (int) num(p.get("pageSize"), 10)), no = Math.max(1, (int) num(p.get("pageNumber"), 1));
		int total = rows.size(), from = Math.min(total, (no - 1) * size);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("list", rows.subList(from, Math.min(total, from + size)));
		d.put("totalRow", String.valueOf(total));
		d.put("total", String.valueOf(total));
		return d;
	}

	static Map<String, Object> reply(boolean ok, String msg, Object data) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("result", ok ? "1" : "0");
		r.put("msgs", msg == null ? new String[0] : new String[] {msg});
		r.put("data", data);
		return r;
	}

	/** The rows newest first (createTime, then the later stored). */
	static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<>(rows);
		Collections.reverse(l);
		l.sort(Comparator.comparing((Map<String, Object> r) -> str(r.get("createTime"))).reversed());
		return l;
	}

	// ---- members ----

	private Map<String, Object> member(Map<String, Object> m) {
		if (m == null) return null;
		Map<String, Object> v = new LinkedHashMap<>(m);
		v.remove("password");
		return v;
	}

	private boolean codeOk(String phone, String code) {
		String[] c = codes.get(phone);
		return c != null && c[1].equals("1") && c[0].equals(code);
	}

	private Object isExist(Map<String, String> p) {
		boolean exists = find("member", "loginName", p.get("loginName")) != null;
		return reply(exists, exists ? "该手机号已被注册" : "该手机号未被注册", null);
	}

	private Object sendAuthCode(Map<String, String> p) {
		String phone = str(p.get("phone"));
		if (!md5(str(p.get("timesTemp")) + str(p.get("nonce")) + TOKEN).equalsIgnoreCase(str(p.get("signature"))))
			return reply(false, "签名错误", null);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[] {code, "0"});
		System.out.println("code for " + phone + ": " + code);
		return reply(true, "验证码已发送", null);
	}

	private Object validateAuthCode(Map<String, String> p) {
		String[] c = codes.get(str(p.get("phone")));
		if (c == null || !c[0].equals(p.get("authCode"))) return reply(false, "验证码错误", null);
		c[1] = "1";
		return reply(true, "验证成功", null);
	}

	private Object register(Map<String, String> p) {
		String phone = str(p.get("ym.loginName"));
		if (!codeOk(phone, p.get("authCode"))) return reply(false, "验证码无效", null);
		Map<String, Object> m = record(p, "ym.");
		m.put("qrcode_url", "");
		table("member").add(m);
		codes.remove(phone);
		return reply(true, "注册成功", member(m));
	}

	private Object login(Map<String, String> p) {
		Map<String, Object> m = find("member", "loginName", p.get("loginName"));
		if (m == null || !m.get("password").equals(p.get("password"))) return reply(false, "用户名不存在或密码错误", null);
		return reply(true, "登录成功", member(m));
	}

	private Object findPassword(Map<String, String> p) {
		Map<String, Object> m = find("member", "loginName", p.get("loginName"));
		if (m == null) return reply(false, "用户不存在", null);
		if (!codeOk(str(p.get("loginName")), p.get("authCode"))) return reply(false, "验证码无效", null);
		m.put("password", p.get("newPassword"));
		codes.remove(str(p.get("loginName")));
		return reply(true, "密码修改成功", member(m));
	}

	private Object updatePassword(Map<String, String> p) {
		Map<String, Object> m = find("member", "_id", p.get("id"));
		if (m == null) return reply(false, "用户不存在", null);
		if (!m.get("password").equals(p.get("oldPassword"))) return reply(false, "旧密码不正确", null);
		m.put("password", p.get("newPassword"));
		return reply(true, "修改成功", null);
	}

	private Object getModelByLoginName(Map<String, String> p) {
		Map<String, Object> m = find("member", "loginName", p.get("loginName"));
		return reply(m != null, m == null ? "用户不存在" : null, member(m));
	}

	/** Draws "0000@" + phone, the text TradeFragment's scan opens a member by, and keeps it at qrcode_url. */
	private Object createLocalQrCode(Map<String, String> p) {
		Map<String, Object> m = find("member", "loginName", p.get("loginName"));
		if (m == null) return reply(false, "用户不存在", null);
		try {
			BitMatrix bits = new QRCodeWriter().encode("0000@" + m.get("loginName"), BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < bits.getWidth(); x++)
				for (int y = 0; y < bits.getHeight(); y++)
					img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xffffff);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			String path = "qrcode/" + m.get("loginName") + ".png";
			files.put(path, out.toByteArray());
			m.put("qrcode_url", path);
			return reply(true, "二维码生成成功", member(m));
		} catch (Exception e) {
			return reply(false, "二维码生成失败", null);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- version ----

	private Object getNewVersion(Map<String, String> p) {
		if (compareVersions(version, str(p.get("oldVersionNumber"))) <= 0) return reply(false, "当前版本为最新版本", null);
		String file = "download/ymapp-" + version + ".apk";
		files.put(file, ("ymapp " + version + "\n").getBytes(StandardCharsets.UTF_8));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("explain", explain);
		d.put("downUrl", baseUrl() + file);
		return reply(true, "检测到新版本", d);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Double.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	// ---- tree catalogue ----

	/** A tree as TreeLibrary reads it; source is the number of seedlings offered of it. */
	private Map<String, Object> tree(Map<String, Object> t) {
		Map<String, Object> v = new LinkedHashMap<>(t);
		v.put("source", (int) table("seedling").stream().filter(s -> t.get("_id").equals(s.get("treeId"))).count());
		return v;
	}

	private Object treesByLastUpdate(Map<String, String> p) {
		String since = str(p.get("lastUpdate"));
		return reply(true, null, table("tree").stream().filter(t -> str(t.get("lastUpdate")).compareTo(since) > 0)
				.map(this::tree).collect(Collectors.toList()));
	}

	private Object treeIndex(Map<String, String> p) {
		return reply(true, null, page(filter(table("tree"), p).stream().map(this::tree).collect(Collectors.toList()), p));
	}

	/** The tree names most asked for in purchase requests, then the catalogue's first ones: nine in all. */
	private Object treesHot(Map<String, String> p) {
		Map<String, Long> asked = table("purchase").stream()
				.collect(Collectors.groupingBy(r -> str(r.get("treeName")), Collectors.counting()));
		LinkedHashSet<String> hot = asked.entrySet().stream().filter(e -> !e.getKey().isEmpty())
				.sorted(Map.Entry.<String, Long>comparingByValue().reversed()).map(Map.Entry::getKey)
				.collect(Collectors.toCollection(LinkedHashSet::new));
		table("tree").forEach(t -> hot.add(str(t.get("name"))));
		return reply(true, null, hot.stream().limit(9).collect(Collectors.toList()));
	}

	/** Bumps a tree's lastUpdate so that the app's next sync fetches its new source count. */
	private void touchTree(Object treeId) {
		Map<String, Object> t = find("tree", "_id", str(treeId));
		if (t != null) t.put("lastUpdate", now());
	}

	// ---- pictures ----

	/** Keeps the Base64 images image0..n (names from imageId) on the nursery, seedling or quote record id. */
	private Object savePictures(Map<String, String> p) {
		String type = str(p.get("type")), id = str(p.get("id"));
		Map<String, Object> r = find(type, "_id", id);
		if (r == null) return reply(false, "记录不存在", null);
		List<String> names = ids(p.get("imageId"));
		@SuppressWarnings("unchecked")
		List<String> images = (List<String>) r.computeIfAbsent("images", k -> new ArrayList<String>());
		int i = 0;
		for (; p.containsKey("image" + i); i++) {
			String name = i < names.size() && names.get(i).matches("[\\w.-]+") ? names.get(i) : newId() + ".jpg";
			files.put(type + "/" + id + "/" + name, Base64.getMimeDecoder().decode(p.get("image" + i)));
			images.add(name);
		}
		return i == 0 ? reply(false, "没有图片", null) : reply(true, "上传图片成功", null);
	}

	/** bigImage/{owner}/{type}/{id}/{name} and image/...: both serve the picture as stored. */
	private byte[] image(String path) {
		String[] s = path.split("/");
		return s.length == 5 ? files.get(s[2] + "/" + s[3] + "/" + s[4]) : null;
	}

	// ---- nurseries ----

	/** A nursery with its owner's main trees (main). */
	private Map<String, Object> nursery(Map<String, Object> n) {
		Map<String, Object> v = new LinkedHashMap<>(n);
		v.put("main", mainTrees(str(n.get("loginName"))).stream().map(t -> t.get("name")).collect(Collectors.toList()));
		return v;
	}

	private Object saveNursery(Map<String, String> p) {
		Map<String, Object> n = record(p, "ym.");
		String[] loc = str(n.get("loc")).split(",");
		boolean located = loc.length == 2 && !Double.isNaN(num(loc[0], Double.NaN)) && !Double.isNaN(num(loc[1], Double.NaN));
		n.put("loc", located ? Arrays.asList(loc[0].trim(), loc[1].trim()) : new ArrayList<String>());
		n.put("lon", located ? loc[0].trim() : "");
		n.put("lat", located ? loc[1].trim() : "");
		n.put("nurseryFlag", located ? "1" : "0");
		if (str(n.get("phone")).isEmpty()) n.put("phone", n.get("loginName"));
		n.putIfAbsent("nurseryAudit", "1");
		n.put("images", new ArrayList<String>());
		table("nursery").add(n);
		return reply(true, "保存成功", nursery(n));
	}

	private Object nurseriesOf(Map<String, String> p) {
		return reply(true, null, where("nursery", n -> n.get("loginName").equals(p.get("loginName"))).stream()
				.map(this::nursery).collect(Collectors.toList()));
	}

	/** Deletes the nursery and the seedlings it offers. */
	private Object deleteNursery(Map<String, String> p) {
		String id = str(p.get("nursueryId"));
		if (!table("nursery").removeIf(n -> id.equals(n.get("_id")))) return reply(false, "苗圃不存在", null);
		where("seedling", s -> id.equals(s.get("nurseryId"))).forEach(s -> deleteSeedling(Map.of("seedlingId", str(s.get("_id")))));
		return reply(true, "删除成功", null);
	}

	private Object viewNursery(Map<String, String> p) {
		Map<String, Object> n = find("nursery", "_id", p.get("id"));
		return n == null ? reply(false, "苗圃不存在", null) : reply(true, null, nursery(n));
	}

	private Object nurseries(Map<String, String> p) {
		return reply(true, null, page(newest(filter(table("nursery"), p)).stream().map(this::nursery).collect(Collectors.toList()), p));
	}

	/**
	 * The located nurseries whose distance (m) from latitude/longitude is below max and, on a next page
	 * (min, the last row's distance in whole metres, above 0), rounds to more than min; nearest first, num of them.
	 */
	private Object nearNurseries(Map<String, String> p) {
		double lat = num(p.get("latitude"), Double.NaN), lon = num(p.get("longitude"), Double.NaN);
		double min = num(p.get("min"), 0), max = num(p.get("max"), Double.MAX_VALUE);
		List<Map<String, Object>> near = new ArrayList<>();
		for (Map<String, Object> n : filter(table("nursery"), p)) {
			double d = distance(lat, lon, num(n.get("lat"), Double.NaN), num(n.get("lon"), Double.NaN));
			if (!((min == 0 || Math.rint(d) > min) && d < max)) continue;
			Map<String, Object> v = nursery(n), item = new LinkedHashMap<>();
			item.put("dis", String.format(Locale.ROOT, "%.2f", d));
			item.put("images", v.get("images"));
			item.put("main", v.get("main"));
			item.put("obj", v);
			near.add(item);
		}
		near.sort(Comparator.comparingDouble(i -> num(i.get("dis"), 0)));
		return reply(true, null, near.subList(0, Math.min(near.size(), (int) num(p.get("num"), 10))));
	}

	/** Great-circle distance in metres; NaN when a point is missing. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	// ---- seedlings ----

	private boolean inList(String memberId, Object itemId) {
		return table("list").stream().anyMatch(l -> l.get("memberId").equals(memberId) && l.get("quoteId").equals(itemId));
	}

	/** A seedling with purchaseNewFlag "1" when it is already in that member's list. */
	private Map<String, Object> seedling(Map<String, Object> s, String memberId) {
		Map<String, Object> v = new LinkedHashMap<>(s);
		v.put("purchaseNewFlag", inList(str(memberId), s.get("_id")) ? "1" : "0");
		return v;
	}

	/** ym.* fields of the seedling; it takes the name and place of its nursery ym.nurseryId. */
	private Object saveSeedling(Map<String, String> p) {
		Map<String, Object> s = record(p, "ym.");
		Map<String, Object> n = find("nursery", "_id", str(s.get("nurseryId")));
		for (String f : new String[] {"address", "province", "city"}) s.put(f, n.get(f));
		s.put("nurseryName", n.get("name"));
		s.put("flag", "1");
		s.put("supplyflag", "1");
		s.put("images", new ArrayList<String>());
		table("seedling").add(s);
		touchTree(s.get("treeId"));
		return reply(true, "保存成功", seedling(s, null));
	}

	private Object seedlings(Map<String, String> p) {
		return reply(true, null, page(newest(filter(table("seedling"), p)).stream().map(s -> seedling(s, p.get("memberId"))).collect(Collectors.toList()), p));
	}

	private Object viewSeedling(Map<String, String> p) {
		Map<String, Object> s = find("seedling", "_id", p.get("id"));
		return s == null ? reply(false, "苗木不存在", null) : reply(true, null, seedling(s, p.get("memberId")));
	}

	private Object deleteSeedling(Map<String, String> p) {
		Map<String, Object> s = find("seedling", "_id", p.get("seedlingId"));
		if (s == null) return reply(false, "苗木不存在", null);
		table("seedling").remove(s);
		touchTree(s.get("treeId"));
		return reply(true, "删除成功", null);
	}

	private Object seedlingsOf(Map<String, String> p) {
		String nurseryId = str(p.get("nurseryId"));
		return reply(true, null, newest(where("seedling", s -> s.get("loginName").equals(p.get("loginName"))
				&& s.get("treeId").equals(p.get("treeId")) && (nurseryId.isEmpty() || nurseryId.equals("null")
				|| nurseryId.equals(s.get("nurseryId"))))));
	}

	// ---- main business ----

	private List<Map<String, Object>> mainTrees(String loginName) {
		return where("main", m -> m.get("loginName").equals(loginName)).stream()
				.map(m -> find("tree", "_id", str(m.get("treeId")))).filter(Objects::nonNull).collect(Collectors.toList());
	}

	private Object mainsOf(Map<String, String> p) {
		return reply(true, null, mainTrees(str(p.get("loginName"))).stream().map(this::tree).collect(Collectors.toList()));
	}

	private Object saveMain(Map<String, String> p) {
		Map<String, Object> m = record(Map.of(), "");
		m.put("loginName", str(p.get("loginName")));
		m.put("treeId", str(p.get("treeId")));
		table("main").add(m);
		return reply(true, "添加主营成功", null);
	}

	private Object deleteMain(Map<String, String> p) {
		boolean gone = table("main").removeIf(m -> m.get("loginName").equals(p.get("loginName")) && m.get("treeId").equals(p.get("treeId")));
		return reply(gone, gone ? "删除主营成功" : "删除主营失败", null);
	}

	// ---- purchase requests ----

	/** A request with its number of quotes and newest "1" while one of them is unread. */
	private Map<String, Object> purchase(Map<String, Object> r) {
		Map<String, Object> v = new LinkedHashMap<>(r);
		List<Map<String, Object>> qs = where("quote", q -> r.get("_id").equals(q.get("purchaseId")));
		v.put("quoteNumber", String.valueOf(qs.size()));
		v.put("newest", qs.stream().anyMatch(q -> "0".equals(q.get("quoteFlag"))) ? "1" : "0");
		return v;
	}

	/** Open: the end date (yyyy-MM-dd) is not past. */
	private static boolean open(Map<String, Object> r) {
		return str(r.get("endDate")).compareTo(now().substring(0, 10)) >= 0;
	}

	/** One request per variety ym0..ym{count-1}, all with the same province, city, endDate and range. */
	private Object savePurchases(Map<String, String> p) {
		int count = (int) num(p.get("count"), 0);
		List<Map<String, Object>> added = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Map<String, Object> r = record(p, "ym" + i + ".");
			Map<String, Object> m = find("member", "_id", str(r.get("memberId")));
			r.put("loginName", m.get("loginName"));
			r.put("nickName", m.get("nickName"));
			for (String f : new String[] {"province", "city", "endDate", "range"}) r.put(f, str(p.get(f)));
			added.add(r);
		}
		table("purchase").addAll(added);
		return reply(true, "发布采购单信息成功", added);
	}

	private Object openPurchases(Map<String, String> p) {
		return reply(true, null, page(newest(filter(where("purchase", YmServer::open), p)).stream()
				.map(this::purchase).collect(Collectors.toList()), p));
	}

	private Object myPurchases(Map<String, String> p) {
		List<Map<String, Object>> rows = str(p.get("_eq.memberId")).isEmpty() ? List.of() : filter(table("purchase"), p);
		return reply(true, null, page(newest(rows).stream().map(this::purchase).collect(Collectors.toList()), p));
	}

	private Object deletePurchases(Map<String, String> p) {
		List<String> ids = ids(p.get("purchaseId"));
		boolean gone = table("purchase").removeIf(r -> ids.contains(str(r.get("_id"))));
		return reply(gone, gone ? "删除成功" : "删除失败", null);
	}

	/** The days (yyyy-MM-dd) on which the member published requests, newest first. */
	private Object purchaseDates(Map<String, String> p) {
		return reply(true, null, newest(where("purchase", r -> r.get("memberId").equals(p.get("memberId")))).stream()
				.map(r -> str(r.get("createTime")).substring(0, 10)).distinct().collect(Collectors.toList()));
	}

	private Object quoteUnread(Map<String, String> p) {
		boolean unread = where("purchase", r -> r.get("memberId").equals(p.get("memberId"))).stream()
				.anyMatch(r -> "1".equals(purchase(r).get("newest")));
		return reply(unread, null, null);
	}

	// ---- quotes ----

	/** A quote with isPurchase "1" when it is in that member's list. */
	private Map<String, Object> quote(Map<String, Object> q, Object memberId) {
		Map<String, Object> v = new LinkedHashMap<>(q);
		v.put("isPurchase", inList(str(memberId), q.get("_id")) ? "1" : "0");
		return v;
	}

	private boolean quoted(Object purchaseId, String loginName) {
		return table("quote").stream().anyMatch(q -> q.get("purchaseId").equals(purchaseId) && q.get("loginName").equals(loginName));
	}

	/** ym.* of a quote on request ym.purchaseId from the quoter's nursery ym.nurseryId; unread (quoteFlag "0"). */
	private Object saveQuote(Map<String, String> p) {
		Map<String, Object> q = record(p, "ym.");
		Map<String, Object> r = find("purchase", "_id", str(q.get("purchaseId")));
		Map<String, Object> n = find("nursery", "_id", str(q.get("nurseryId")));
		if (r == null || !open(r)) return reply(false, "该采购已结束", null);
		if (quoted(r.get("_id"), str(q.get("loginName")))) return reply(false, "您已经报过价了", null);
		q.put("treeId", r.get("treeId"));
		q.put("treeName", r.get("treeName"));
		q.put("nurseryName", n.get("name"));
		for (String f : new String[] {"address", "province", "city"}) q.put(f, n.get(f));
		q.put("pNickName", r.get("nickName"));
		q.put("quoteFlag", "0");
		q.put("images", new ArrayList<String>());
		table("quote").add(q);
		return reply(true, "新增报价成功", q);
	}

	/** The open requests of others for treeId that loginName has not quoted. */
	private Object inquiries(Map<String, String> p) {
		String login = str(p.get("loginName"));
		return reply(true, null, page(newest(where("purchase", r -> open(r) && r.get("treeId").equals(p.get("treeId"))
				&& !r.get("loginName").equals(login) && !quoted(r.get("_id"), login))).stream()
				.map(this::purchase).collect(Collectors.toList()), p));
	}

	private Object myQuotes(Map<String, String> p) {
		List<Map<String, Object>> rows = str(p.get("_eq.loginName")).isEmpty() ? List.of() : filter(table("quote"), p);
		return reply(true, null, page(newest(rows).stream().map(q -> quote(q, null)).collect(Collectors.toList()), p));
	}

	/**
	 * The quotes on one request, cheapest first (a plain list; page is the page number) or newest first (paged
	 * data); reading them marks them read. An empty page has no data.
	 */
	private Object quotesOn(Map<String, String> p, boolean byPrice) {
		String id = str(p.get(byPrice ? "purchaseId" : "_eq.purchaseId"));
		Map<String, Object> r = find("purchase", "_id", id);
		List<Map<String, Object>> qs = newest(where("quote", q -> q.get("purchaseId").equals(id)));
		if (byPrice) qs.sort(Comparator.comparingDouble(q -> num(q.get("price"), Double.MAX_VALUE)));
		Map<String, String> paging = new HashMap<>(p);
		if (byPrice) paging.put("pageNumber", str(p.get("page")));
		Map<String, Object> d = page(qs.stream().map(q -> quote(q, r == null ? null : r.get("memberId"))).collect(Collectors.toList()), paging);
		qs.forEach(q -> q.put("quoteFlag", "1"));
		List<?> list = (List<?>) d.get("list");
		return list.isEmpty() ? reply(true, "暂时无数据", null) : reply(true, null, byPrice ? list : d);
	}

	// ---- leads ----

	/** Per main tree of the member: the open requests of others for it (news) and judge "1" while one is unquoted. */
	private List<Map<String, Object>> leads(String login) {
		List<Map<String, Object>> bus = new ArrayList<>();
		for (Map<String, Object> t : mainTrees(login)) {
			List<Map<String, Object>> reqs = where("purchase", r -> open(r) && t.get("_id").equals(r.get("treeId"))
					&& !r.get("loginName").equals(login));
			Map<String, Object> b = new LinkedHashMap<>();
			b.put("name", t.get("name"));
			b.put("treeId", t.get("_id"));
			b.put("news", String.valueOf(reqs.size()));
			b.put("judge", reqs.stream().anyMatch(r -> !quoted(r.get("_id"), login)) ? "1" : "0");
			bus.add(b);
		}
		return bus;
	}

	private Object news(Map<String, String> p) {
		return reply(true, null, leads(str(p.get("loginName"))).stream().anyMatch(b -> b.get("judge").equals("1")) ? "1" : "0");
	}

	// ---- my purchase list ----

	/** ym.* of a list entry: ym.quoteId is the quote or seedling added to ym.memberId's list. */
	private Object addToList(Map<String, String> p, String kind) {
		Map<String, Object> l = record(p, "ym.");
		Map<String, Object> item = find(kind, "_id", str(l.get("quoteId")));
		if (item == null) return reply(false, "加入清单失败", null);
		for (String f : new String[] {"treeId", "treeName", "specId", "specMin", "specMax", "planting", "spec", "price",
				"quantity", "province", "city", "nurseryId", "nurseryName", "loginName", "nickName"})
			if (str(l.get(f)).isEmpty() && item.containsKey(f)) l.put(f, item.get(f));
		Map<String, Object> seller = find("member", "loginName", str(l.get("loginName")));
		if (str(l.get("nickName")).isEmpty()) l.put("nickName", seller == null ? "" : seller.get("nickName"));
		l.put("type", kind.equals("quote") ? "0" : "1");
		table("list").add(l);
		return reply(true, "加入清单成功", l);
	}

	/** My list, newest first; each entry shows the pictures of its quote or seedling. */
	private Object myList(Map<String, String> p) {
		return reply(true, null, newest(where("list", l -> l.get("memberId").equals(p.get("memberId")))).stream().map(l -> {
			Map<String, Object> v = new LinkedHashMap<>(l), item = find(l.get("type").equals("0") ? "quote" : "seedling", "_id", str(l.get("quoteId")));
			v.put("images", item == null ? List.of() : item.get("images"));
			return v;
		}).collect(Collectors.toList()));
	}

	private Object deleteFromList(Map<String, String> p) {
		List<String> ids = ids(p.get("purchaseId"));
		boolean gone = table("list").removeIf(l -> ids.contains(str(l.get("_id"))));
		return reply(gone, gone ? "删除成功" : "删除失败", null);
	}
}
