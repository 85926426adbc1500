// Stands in for the app's backend server (the gravidaApp_3 servlets): a small working
// replacement over the JDK's com.sun.net.httpserver that keeps everything the app sends in memory and answers from it.
// Editor content (articles, weekly texts, videos, prizes, tasks, app version) comes from data.json beside it.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	static final String P = "/gravidaApp_3/";
	static final String PHOTO_URL = "http://api.example/stubphoto/";
	static final Object LOCK = new Object();
	static final SecureRandom RND = new SecureRandom();

	interface Op {
		JSONObject run(Req r) throws Exception;
	}

	/** One request: the op, its data, and who sent it (from the envelope's session). */
	static class Req {
		String op;
		JSONObject env, d = new JSONObject(), sess, acct;
		String me = "";

		String s(String key) {
			return str(d, key);
		}
	}

	static final Map<String, Op> ops = new HashMap<>();
	static final Map<String, List<JSONObject>> db = new HashMap<>();
	static final Map<String, byte[]> photos = new HashMap<>();
	static JSONObject data = new JSONObject();
	static long seq, rev;
	private static boolean started;

	// ---------- start ----------
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		loadData();
		Accounts.register();
		Content.register();
		Community.register();
		// the servers' own threads inherit daemon status from the thread that starts them
		Thread t = new Thread(StubServer::listen, "stub-start");
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void listen() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 0);
			serve(http);
			log("listening on http://" + http.getAddress().getHostString() + ":80");
		} catch (BindException e) {
			log("port 80 in use: the stub server is already running");
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String ks = System.getProperty("stub.keystore", "target/stub-server.jks");
		try (InputStream in = new FileInputStream(ks)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			serve(https);
			log("listening on https://" + https.getAddress().getHostString() + ":443");
		} catch (Exception e) {
			log("no https (" + ks + "): " + e);
		}
	}

	private static void serve(HttpServer server) {
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** The last verification SMS "sent" to a phone (kept in a system property so every class loader sees it). */
	public static String lastSms(String phone) {
		return System.getProperty("stub.sms." + phone);
	}

	static void sendSms(String phone, String code) {
		String text = "您的验证码是" + code + "，10分钟内有效，请勿告诉他人。" + signature();
		System.setProperty("stub.sms." + phone, text);
		log("SMS to " + phone + ": " + text);
	}

	/** The app accepts an SMS only when it ends with its R.string.messageget text. */
	private static String signature() {
		try {
			String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.strings", "src/main/res/values/strings.xml"))), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<string name=\"messageget\">(.*?)</string>", Pattern.DOTALL).matcher(xml);
			return m.find() ? m.group(1).trim() : "";
		} catch (Exception e) {
			return "";
		}
	}

	static void loadData() {
		try {
			data = readData();
			for (Object p : data.getJSONArray("prizes")) {
				add("prize", (JSONObject) JSON.toJSON(p));
			}
			// 编辑放的文章图片，与上传的照片一样从 /stubphoto/ 取
			for (Map.Entry<String, Object> i : data.getJSONObject("images").entrySet()) {
				photos.put(i.getKey(), Base64.getDecoder().decode(i.getValue().toString()));
			}
		} catch (Exception e) {
			log("data file not read: " + e);
		}
	}

	/** The editors' data file (-Dstub.data), read afresh by the ops that must see a changed copy (the app version). */
	static JSONObject readData() throws java.io.IOException {
		return JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/stubserver/data.json"))), StandardCharsets.UTF_8));
	}

	/** The APK the published version names: generated bytes standing in for a build. */
	static byte[] apk() {
		byte[] b = new byte[48 * 1024];
		new java.util.Random(1).nextBytes(b);
		return b;
	}

	static JSONArray content(String key) {
		JSONArray a = data.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	static void on(String path, String codes, Op op) {
		for (String c : codes.split(",", -1)) {
			ops.put(path + " " + c, op);
		}
	}

	// ---------- HTTP ----------
	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/stubphoto/")) {
				String id = path.substring(11).replaceAll("\\..*", "");
				byte[] img;
				synchronized (LOCK) {
					img = photos.get(id);
				}
				send(ex, img == null ? 404 : 200, img == null ? new byte[0] : img, img == null ? "text/plain" : imageType(img));
				return;
			}
			if (path.startsWith("/stubapk/")) { // where data.json's apk_url points
				send(ex, 200, apk(), "application/vnd.android.package-archive");
				return;
			}
			if (path.equals("/share/shareArticle")) {
				send(ex, 200, Content.sharePage(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
				return;
			}
			if (!ex.getRequestMethod().equals("POST")) {
				send(ex, 404, new byte[0], "text/plain");
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			String json = null;
			for (String kv : body.toString(StandardCharsets.ISO_8859_1).split("&")) {
				if (kv.startsWith("jsonstring=")) {
					json = URLDecoder.decode(kv.substring(11), "UTF-8");
				}
			}
			JSONObject reply = answer(path, json);
			send(ex, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, new byte[0], "text/plain");
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, byte[] b, String type) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// one request a connection: the app's client never reuses a connection the server has dropped
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			ex.getResponseBody().write(b);
		}
		ex.close();
	}

	static JSONObject answer(String path, String json) {
		Req r = new Req();
		r.env = json == null ? new JSONObject() : JSON.parseObject(json);
		r.op = str(r.env, "operation");
		JSONObject out;
		synchronized (LOCK) {
			try {
				out = dispatch(path, r);
			} catch (Exception e) {
				e.printStackTrace();
				out = res(r, "-1", "服务器错误");
			}
		}
		log(r.op + " " + path + " -> " + out.getString("result"));
		return out;
	}

	private static JSONObject dispatch(String path, Req r) throws Exception {
		Op op = ops.get(path + " " + r.op);
		if (op == null) {
			return res(r, "-1", "未知操作");
		}
		String session = str(r.env, "session");
		if (!r.op.startsWith("A-") && !session.isEmpty()) {
			r.sess = one("session", "session", session);
			if (r.sess == null) {
				return res(r, "3", "登录已失效，请重新登录");
			}
			if (r.sess.getBooleanValue("ended")) {
				return res(r, "4", "该账号已在其它手机登录");
			}
			r.acct = one("account", "m_id", r.sess.getString("m_id"));
			JSONObject mother = Accounts.mother(r.acct);
			r.me = mother == null ? "" : mother.getString("gm_id");
		}
		String text = str(r.env, "data").trim();
		if (!text.isEmpty() && !text.startsWith("{") && !text.startsWith("[") && r.sess != null) {
			text = aes(Cipher.DECRYPT_MODE, text, r.sess.getString("aes_key"), r.sess.getString("aes_iv"));
		}
		if (text.startsWith("[")) {
			JSONArray a = JSON.parseArray(text);
			r.d = a.isEmpty() ? new JSONObject() : a.getJSONObject(0);
		} else if (text.startsWith("{")) {
			r.d = JSON.parseObject(text);
		}
		return op.run(r);
	}

	// ---------- replies ----------
	static JSONObject res(Req r, String code, String msg) {
		JSONObject o = new JSONObject();
		o.put("result", code);
		o.put("result_message", msg);
		o.put("operation", r.op);
		return o;
	}

	static JSONObject ok(Req r) {
		return res(r, "0", "成功");
	}

	static JSONObject ok(Req r, Object data) {
		JSONObject o = ok(r);
		o.put("data", data);
		return o;
	}

	/** Ops that need a signed-in user. */
	static JSONObject noUser(Req r) {
		return r.acct == null ? res(r, "-35", "该账号尚未注册") : null;
	}

	// ---------- store ----------
	static List<JSONObject> all(String kind) {
		return db.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	static JSONObject add(String kind, JSONObject o) {
		o.put("created", touch(o));
		all(kind).add(o);
		return o;
	}

	/** Marks a record changed; returns the new revision (the app's opaque download_time). */
	static long touch(JSONObject o) {
		o.put("rev", ++rev);
		return rev;
	}

	static String id() {
		return String.valueOf(++seq);
	}

	/** Records whose fields equal the given key/value pairs. */
	static List<JSONObject> where(String kind, String... kv) {
		List<JSONObject> out = new ArrayList<>();
		outer:
		for (JSONObject o : all(kind)) {
			for (int i = 0; i < kv.length; i += 2) {
				if (!str(o, kv[i]).equals(kv[i + 1])) {
					continue outer;
				}
			}
			out.add(o);
		}
		return out;
	}

	static JSONObject one(String kind, String... kv) {
		List<JSONObject> l = where(kind, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	static <T> List<T> page(List<T> list, String offset, int size) {
		int p = Math.max(1, num(offset, 1));
		int from = Math.min(list.size(), (p - 1) * size);
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	static String sumPage(int n, int size) {
		return String.valueOf((n + size - 1) / size);
	}

	// ---------- small helpers ----------
	static String str(JSONObject o, String key) {
		String v = o == null ? null : o.getString(key);
		return v == null ? "" : v;
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String secs() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static String unb64(String s) {
		try {
			return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return s;
		}
	}

	static String random(int n) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(chars.charAt(RND.nextInt(chars.length())));
		}
		return sb.toString();
	}

	static String aes(int mode, String text, String key, String iv) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8).trim();
	}

	/** Stores a Base64 image the app sent; returns its URL, or "" when the text is no image. */
	static String savePhoto(String b64) {
		if (b64 == null || b64.isEmpty()) {
			return "";
		}
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(b64);
		} catch (Exception e) {
			return "";
		}
		if (imageType(img) == null) {
			return "";
		}
		String id = id();
		photos.put(id, img);
		return PHOTO_URL + id + ".jpg";
	}

	static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		if (b.length > 11 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') {
			return "image/webp";
		}
		return null;
	}

	static void log(String s) {
		System.out.println("[stub-server] " + s);
	}
}
