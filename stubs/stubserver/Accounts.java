// Stands in for the app's backend: accounts, sessions and SMS codes, profiles and roles,
// measurements, the baby timeline, the diary, device info and the update check.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.crypto.Cipher;

import static stubserver.StubServer.*;

/**
 * Registers handlers, keyed by path and request code, for accounts, sessions, SMS codes, roles,
 * measurements, the baby timeline, the diary, device records and the update check. A phone login
 * checks the stored password, and a third-party login finds or creates an account by type and
 * third_id. Either login marks the account's earlier sessions ended and returns a new session with
 * a random AES key and IV, which the profile and measurement downloads use to encrypt their data.
 * SMS codes have four digits, at most ten per phone each day, and last ten minutes; sign-up and
 * password reset consume only the phone's latest code. Downloads return records whose rev is above
 * the client's download_time, with the current rev. Uploads are grouped by data_key, each photo
 * stored once per photo_key.
 */
class Accounts {
	static final String[][] MEASURES = {{"M-2", "weight", "m_weight"}, {"M-4", "HR", "HR"}, {"M-5", "TEMP", "TEMP"},
			{"M-6", "FL", "FL"}, {"M-7", "BPD", "BPD"}, {"M-8", "AC", "AC"}, {"M-9", "HC", "HC"}, {"M-10", "FUH", "FUH"}, {"M-11", "AFI", "AFI"}};
	static final long CODE_LIFE = 10 * 60 * 1000L;
	static final int CODES_PER_DAY = 10;

	static void register() {
		String acc = P + "appAccountExecute", dat = P + "appDataExecute", baby = P + "babyExecute";
		on(acc, "A-0", Accounts::login);
		on(acc, "A-1", r -> sendCode(r, true));
		on(acc, "A-2", Accounts::signUp);
		on(acc, "A-5", r -> sendCode(r, false));
		on(acc, "A-7", r -> checkCode(r, r.s("phone"), r.s("msnCode"), false));
		on(acc, "A-6", Accounts::newPassword);
		on(dat, "D-4", Accounts::profile);
		on(dat, "D-3", Accounts::measures);
		on(dat, "M-1-2", Accounts::saveProfile);
		for (String[] m : MEASURES) {
			on(dat, m[0], r -> saveMeasure(r, m));
		}
		on(P + "setupExecute", "Setup-3", Accounts::device);
		on("/api/updateandroidapk", "UV-1", Accounts::update);
		on(baby, "Baby-3", Accounts::babyDownload);
		on(baby, "Baby-4", Accounts::babyUpload);
		on(baby, "Baby-5", Accounts::babyAck);
		on(P + "appDiaryExecute", "J-3", Accounts::diary);
	}

	static JSONObject mother(JSONObject acct) {
		return acct == null ? null : one("role", "m_id", acct.getString("m_id"), "m_type", "0");
	}

	static JSONObject babyOf(JSONObject acct) {
		return acct == null ? null : one("role", "m_id", acct.getString("m_id"), "m_type", "1");
	}

	// ---------- accounts ----------
	static JSONObject login(Req r) {
		String type = r.s("type"), account = r.s("account");
		JSONObject a;
		if (type.equals("0") || type.isEmpty()) {
			a = account.isEmpty() ? null : one("account", "phone", account);
			if (a == null) {
				return res(r, "-2", "该账号尚未注册");
			}
			if (!a.getString("password").equals(r.s("password"))) {
				return res(r, "-12", "账号或密码错误");
			}
		} else {
			if (account.isEmpty()) {
				return res(r, "-20", "数据不完整");
			}
			a = one("account", "type", type, "third_id", account);
			if (a == null) {
				a = newAccount("", "");
				a.put("type", type);
				a.put("third_id", account);
			}
		}
		// a login ends the account's earlier sessions: a phone still using one is answered 4 (logged in elsewhere)
		for (JSONObject old : where("session", "m_id", a.getString("m_id"))) {
			old.put("ended", true);
		}
		JSONObject reply = ok(r);
		JSONObject arr = newSession(a);
		JSONObject m = mother(a);
		arr.put("gm_id", m == null ? "" : m.getString("gm_id"));
		arr.put("c_time", m == null ? "" : m.getString("c_time"));
		reply.put("data_array", arr);
		return reply;
	}

	static JSONObject newAccount(String phone, String password) {
		JSONObject a = new JSONObject();
		a.put("m_id", id());
		a.put("phone", phone);
		a.put("password", password);
		a.put("type", "0");
		a.put("score", 0);
		a.put("mother_type", "0");
		return add("account", a);
	}

	static JSONObject newSession(JSONObject a) {
		JSONObject s = new JSONObject();
		s.put("session", random(32));
		s.put("aes_key", random(16));
		s.put("aes_iv", random(16));
		s.put("m_id", a.getString("m_id"));
		add("session", s);
		JSONObject arr = new JSONObject();
		for (String k : new String[]{"session", "aes_key", "aes_iv", "m_id"}) {
			arr.put(k, s.getString(k));
		}
		return arr;
	}

	/** A-1 (registration) and A-5 (password recovery): a random 4-digit code sent by SMS. */
	static JSONObject sendCode(Req r, boolean forRegister) {
		String phone = r.s("phone");
		if (!phone.matches("1\\d{10}")) {
			return res(r, "-5", "手机号格式不正确");
		}
		boolean known = one("account", "phone", phone) != null;
		if (forRegister && known) {
			return res(r, "-4", "该手机号已注册");
		}
		if (!forRegister && !known) {
			return res(r, "-2", "该手机号尚未注册");
		}
		if (where("code", "phone", phone, "day", today()).size() >= CODES_PER_DAY) {
			return res(r, "-7", "今日短信次数已用完");
		}
		String code = String.format("%04d", RND.nextInt(10000));
		JSONObject c = new JSONObject();
		c.put("phone", phone);
		c.put("code", code);
		c.put("day", today());
		c.put("time", System.currentTimeMillis());
		add("code", c);
		sendSms(phone, code);
		return ok(r);
	}

	static JSONObject checkCode(Req r, String phone, String code, boolean use) {
		List<JSONObject> codes = where("code", "phone", phone);
		if (codes.isEmpty()) {
			return res(r, "-2", "没有该手机号的验证码记录");
		}
		JSONObject c = codes.get(codes.size() - 1);
		if (!c.getString("code").equals(code)) {
			return res(r, "-8", "验证码错误");
		}
		if (System.currentTimeMillis() - c.getLongValue("time") > CODE_LIFE || c.containsKey("used")) {
			return res(r, "-9", "验证码已过期");
		}
		if (use) {
			c.put("used", "1");
		}
		return ok(r);
	}

	static JSONObject signUp(Req r) {
		String phone = r.s("phone"), pass = r.s("password");
		if (pass.length() < 6) {
			return res(r, "-10", "密码格式不正确");
		}
		if (one("account", "phone", phone) != null) {
			return res(r, "-4", "该手机号已注册");
		}
		JSONObject check = checkCode(r, phone, r.s("msnCode"), true);
		if (!check.getString("result").equals("0")) {
			return check;
		}
		JSONObject reply = ok(r);
		reply.put("data_array", newSession(newAccount(phone, pass)));
		return reply;
	}

	static JSONObject newPassword(Req r) {
		String pass = r.s("password");
		if (pass.length() < 6) {
			return res(r, "-10", "密码格式不正确");
		}
		JSONObject a = one("account", "phone", r.s("phone"));
		if (a == null) {
			return res(r, "-2", "该手机号尚未注册");
		}
		JSONObject check = checkCode(r, r.s("phone"), r.s("msnCode"), true);
		if (check.getString("result").equals("0")) {
			a.put("password", pass);
		}
		return check;
	}

	// ---------- profile ----------
	static JSONObject profile(Req r) throws Exception {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		if (mother(r.acct) == null) {
			return res(r, "1", "用户资料不完整");
		}
		long since = num(r.s("download_time"), 0);
		JSONArray ins = new JSONArray(), upd = new JSONArray();
		for (JSONObject o : where("role", "m_id", r.acct.getString("m_id"))) {
			if (o.getLongValue("created") > since) {
				ins.add(infoRow(o));
			} else if (o.getLongValue("rev") > since) {
				upd.add(infoRow(o));
			}
		}
		JSONObject out = new JSONObject();
		out.put("insertArr", ins);
		out.put("updateArr", upd);
		JSONObject reply = ok(r, encrypt(r, out));
		reply.put("mother_type", r.acct.getString("mother_type"));
		reply.put("download_time", String.valueOf(rev));
		return reply;
	}

	static String encrypt(Req r, JSONObject o) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, o.toJSONString(), r.sess.getString("aes_key"), r.sess.getString("aes_iv"));
	}

	static JSONObject infoRow(JSONObject o) {
		JSONObject row = new JSONObject();
		for (String k : new String[]{"gm_id", "c_time", "m_type", "m_nickname", "m_pregnancy", "m_bmi", "m_height", "m_weight",
				"m_photo", "m_photo_url", "m_birthday", "m_sex", "show"}) {
			row.put(k, str(o, k));
		}
		row.put("photo_update", "1");
		return row;
	}

	static JSONObject saveProfile(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		String type = r.s("mother_type"), nick = r.s("mother_nickname");
		if (nick.isEmpty() || !(type.equals("0") || type.equals("1")) || type.equals("1") && r.s("baby_nickname").isEmpty()) {
			return res(r, "-20", "请填写完整用户数据");
		}
		String mid = r.acct.getString("m_id");
		for (JSONObject o : where("role", "m_type", "0", "m_nickname", nick)) {
			if (!o.getString("m_id").equals(mid)) {
				return res(r, "-302", "昵称已被使用");
			}
		}
		JSONObject out = new JSONObject();
		JSONObject m = role(mother(r.acct), mid, "0", r.s("mother_c_time"));
		m.put("m_nickname", nick);
		for (String k : new String[]{"pregnancy", "bmi", "height", "weight"}) {
			m.put("m_" + k, r.s("mother_" + k));
		}
		m.put("show", r.s("mother_show"));
		photo(m, r.s("mother_photo"));
		out.put("mother_gmid", m.getString("gm_id"));
		r.acct.put("mother_type", type);
		if (type.equals("1")) {
			JSONObject b = role(babyOf(r.acct), mid, "1", r.s("baby_c_time"));
			b.put("m_nickname", r.s("baby_nickname"));
			b.put("m_birthday", r.s("baby_birthday").trim());
			b.put("m_sex", r.s("baby_sex"));
			b.put("show", r.s("baby_show"));
			photo(b, r.s("baby_photo"));
			out.put("baby_gmid", b.getString("gm_id"));
		}
		return ok(r, out);
	}

	static JSONObject role(JSONObject o, String mid, String type, String cTime) {
		if (o == null) {
			o = new JSONObject();
			o.put("gm_id", id());
			o.put("m_id", mid);
			o.put("m_type", type);
			add("role", o);
		}
		if (!cTime.isEmpty()) {
			o.put("c_time", cTime);
		}
		touch(o);
		return o;
	}

	static void photo(JSONObject role, String img) {
		if (!img.isEmpty() && !img.equals(str(role, "m_photo"))) {
			role.put("m_photo", img);
			role.put("m_photo_url", savePhoto(img));
		}
	}

	// ---------- measurements ----------
	static JSONObject saveMeasure(Req r, String[] m) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		boolean weight = m[0].equals("M-2");
		String gm = r.s("gm_id").isEmpty() ? r.me : r.s("gm_id");
		String time = r.s(weight ? "m_time" : "time"), value = r.s(m[2]);
		if (gm.isEmpty() || time.isEmpty() || value.isEmpty()) {
			return res(r, "-20", "数据不完整");
		}
		JSONObject o = one("measure", "gm_id", gm, "kind", m[1], "m_time", time);
		if (o == null) {
			o = new JSONObject();
			o.put("gm_id", gm);
			o.put("kind", m[1]);
			o.put("m_time", time);
			add("measure", o);
		}
		o.put("measure_data", value);
		o.put("show", r.s(weight ? "show" : "delete"));
		touch(o);
		if (o.getString("show").equals("0")) {
			Content.task(r, m[0]);
		}
		return ok(r);
	}

	static JSONObject measures(Req r) throws Exception {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		String gm = r.s("gm_id").isEmpty() ? r.me : r.s("gm_id");
		long since = num(r.s("download_time"), 0);
		JSONObject out = new JSONObject();
		for (String[] m : MEASURES) {
			JSONArray arr = new JSONArray();
			for (JSONObject o : where("measure", "gm_id", gm, "kind", m[1])) {
				if (o.getLongValue("rev") > since) {
					JSONObject row = new JSONObject();
					for (String k : new String[]{"gm_id", "measure_data", "m_time", "show"}) {
						row.put(k, o.getString(k));
					}
					arr.add(row);
				}
			}
			out.put(m[1] + "_array", arr);
		}
		JSONObject reply = ok(r, encrypt(r, out));
		reply.put("download_time", String.valueOf(rev));
		return reply;
	}

	// ---------- device, update ----------
	static JSONObject device(Req r) {
		JSONObject o = new JSONObject();
		o.putAll(r.d);
		o.put("m_id", r.acct == null ? "" : r.acct.getString("m_id"));
		o.put("app_id", str(r.env, "app_id"));
		add("device", o);
		return ok(r);
	}

	static JSONObject update(Req r) throws Exception {
		JSONObject app = readData().getJSONObject("app"), out = new JSONObject();
		out.put("updateinfo", b64(str(app, "updateinfo")));
		out.put("qiniu_url", str(app, "apk_url"));
		out.put("version", str(app, "version"));
		out.put("num", str(app, "num"));
		return ok(r, out);
	}

	/** The record of this kind that the app's data_key names (a multi-part upload), made on its first part. */
	static JSONObject keyed(String kind, String idKey, String key) {
		JSONObject o = one(kind, "data_key", key);
		if (o == null) {
			o = new JSONObject();
			o.put("data_key", key);
			o.put(idKey, id());
			o.put("photos", new JSONArray());
			add(kind, o);
		}
		return o;
	}

	// ---------- baby timeline ----------
	static JSONObject babyUpload(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		if (r.s("data_key").isEmpty()) {
			return res(r, "-20", "数据不完整");
		}
		JSONObject o = keyed("baby", "baby_timeaxis_id", r.s("data_key"));
		for (String k : new String[]{"gm_id", "baby_timeaxis", "baby_timeaxis_weight", "baby_timeaxis_height", "baby_timeaxis_time", "baby_timeaxis_delete"}) {
			o.put(k, r.s(k));
		}
		// part 0 under a new key: the record is sent again whole (an edit), so its photos start over
		if (r.s("photo_num").equals("0") && o.getJSONArray("photos").stream().noneMatch(p -> ((JSONObject) p).getString("key").equals(r.s("photo_key")))) {
			o.put("photos", new JSONArray());
		}
		JSONObject out = new JSONObject();
		out.put("photo_key", r.s("photo_key"));
		String url = addPhoto(o.getJSONArray("photos"), r.s("photo_key"), r.s("photo_data"));
		out.put("big_photo_url", url);
		out.put("small_photo_url", url);
		touch(o);
		return ok(r, out);
	}

	/** Adds a photo part once per key; returns its URL. */
	static String addPhoto(JSONArray list, String key, String img) {
		if (key.isEmpty()) {
			return "";
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.getJSONObject(i).getString("key").equals(key)) {
				return list.getJSONObject(i).getString("url");
			}
		}
		String url = savePhoto(img);
		if (!url.isEmpty()) {
			JSONObject p = new JSONObject();
			p.put("key", key);
			p.put("url", url);
			list.add(p);
		}
		return url;
	}

	static JSONObject babyDownload(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		long since = num(r.s("download_time"), 0);
		JSONArray cont = new JSONArray();
		for (JSONObject o : where("baby", "gm_id", r.s("gm_id"))) {
			if (o.getLongValue("rev") <= since) {
				continue;
			}
			JSONObject c = new JSONObject();
			for (String k : new String[]{"data_key", "baby_timeaxis_id", "baby_timeaxis", "baby_timeaxis_weight", "baby_timeaxis_height", "baby_timeaxis_time", "baby_timeaxis_delete"}) {
				c.put(k, str(o, k));
			}
			JSONArray ps = o.getJSONArray("photos");
			if (!ps.isEmpty()) {
				JSONArray urls = new JSONArray();
				for (int i = 0; i < ps.size(); i++) {
					urls.add(ps.getJSONObject(i).getString("url"));
				}
				JSONObject photo = new JSONObject();
				photo.put("picture", urls);
				photo.put("picturebig", urls);
				c.put("photo", photo);
			}
			cont.add(c);
		}
		JSONObject out = new JSONObject();
		out.put("download_time", String.valueOf(rev));
		out.put("cont", cont);
		return ok(r, out);
	}

	static JSONObject babyAck(Req r) {
		JSONArray ids = r.d.getJSONArray("baby_timeaxis_id");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject o = one("baby", "baby_timeaxis_id", ids.getString(i));
			if (o != null) {
				o.put("acked", "1");
			}
		}
		return ok(r);
	}

	// ---------- diary ----------
	static JSONObject diary(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		if (r.s("data_key").isEmpty()) {
			return res(r, "-20", "数据不完整");
		}
		JSONObject o = keyed("diary", "diary_id", r.s("data_key"));
		for (String k : new String[]{"gm_id", "diary", "diary_time", "diary_delete"}) {
			o.put(k, r.s(k));
		}
		touch(o);
		JSONObject out = new JSONObject();
		out.put("photo_url", addPhoto(o.getJSONArray("photos"), r.s("photo_key"), r.s("photo_data")));
		return ok(r, out);
	}
}
