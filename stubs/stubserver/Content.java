// Stands in for the app's backend: articles and collections, weekly pregnancy texts,
// daily sign-in, tasks and gold, the prize shop. Editor content comes from data.json.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class Content {
	static void register() {
		String art = P + "appAritcleConsult", mis = P + "appMissionExecute", prize = P + "appPrizeExecute";
		on(art, "SP-1", r -> feed(r, articles()));
		on(art, "SP-2", Content::search);
		on(art, "SP-3", Content::collect);
		on(art, "SP-4", Content::collections);
		on(art, "AC-1", Content::article);
		on(P + "getPregnancyCont", "GC-1", Content::week);
		on(mis, "MS-1", Content::signIn);
		on(mis, "GM-1", Content::tasks);
		on(prize, "GP-1", Content::prizes);
		on(prize, "GP-2", Content::prizeDetail);
		on(prize, "P-1", Content::exchange);
	}

	static String reader(Req r) {
		return r.me.isEmpty() ? r.s("gm_id") : r.me;
	}

	// ---------- articles ----------
	static List<JSONObject> articles() {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < content("articles").size(); i++) {
			l.add(content("articles").getJSONObject(i));
		}
		return l;
	}

	static JSONObject articleById(String id) {
		for (JSONObject a : articles()) {
			if (str(a, "id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	static JSONObject info(JSONObject a, String gm) {
		JSONObject o = new JSONObject();
		o.put("c_id", str(a, "id"));
		o.put("title", b64(str(a, "title")));
		o.put("clicknum", String.valueOf(where("read", "article_id", str(a, "id")).size()));
		o.put("has_read", !gm.isEmpty() && one("read", "article_id", str(a, "id"), "gm_id", gm) != null ? "1" : "0");
		JSONArray pics = new JSONArray();
		if (!str(a, "img").isEmpty()) {
			JSONObject p = new JSONObject();
			p.put("file_src", str(a, "img"));
			pics.add(p);
		}
		o.put("picture", pics);
		return o;
	}

	static JSONObject feed(Req r, List<JSONObject> list) {
		JSONArray out = new JSONArray();
		for (JSONObject a : r.s("page").isEmpty() ? list : page(list, r.s("page"), 10)) {
			out.add(info(a, reader(r)));
		}
		return ok(r, out);
	}

	static JSONObject search(Req r) {
		String word = unb64(r.s("keyword")).trim();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : articles()) {
			if (!word.isEmpty() && (str(a, "title").contains(word) || str(a, "body").contains(word))) {
				found.add(a);
			}
		}
		return feed(r, found);
	}

	static JSONObject collect(Req r) {
		String gm = reader(r), id = r.s("article_id");
		if (gm.isEmpty() || articleById(id) == null) {
			return res(r, "-2", "没有该文章");
		}
		JSONObject c = one("collect", "gm_id", gm, "article_id", id);
		if (r.s("type").equals("1")) {
			all("collect").remove(c);
		} else if (c == null) {
			c = new JSONObject();
			c.put("gm_id", gm);
			c.put("article_id", id);
			c.put("source", r.s("source"));
			add("collect", c);
		}
		return ok(r);
	}

	static JSONObject collections(Req r) {
		List<JSONObject> list = new ArrayList<>();
		List<JSONObject> mine = where("collect", "gm_id", reader(r));
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject a = articleById(mine.get(i).getString("article_id"));
			if (a != null) {
				list.add(a);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : page(list, r.s("page"), 20)) {
			out.add(info(a, reader(r)));
		}
		return ok(r, out);
	}

	static JSONObject article(Req r) {
		JSONObject a = articleById(r.s("link_id"));
		if (a == null) {
			return res(r, "-2", "没有该文章");
		}
		String gm = reader(r), id = str(a, "id");
		if (!gm.isEmpty() && one("read", "article_id", id, "gm_id", gm) == null) {
			JSONObject read = new JSONObject();
			read.put("article_id", id);
			read.put("gm_id", gm);
			add("read", read);
		}
		JSONObject o = new JSONObject();
		o.put("article_title", b64(str(a, "title")));
		o.put("article_body", b64(str(a, "body")));
		o.put("article_source", b64(str(a, "source")));
		o.put("link_url", "http://api.example/share/shareArticle?article_id=" + id + "&");
		o.put("article_img", str(a, "img"));
		o.put("has_collected", one("collect", "gm_id", gm, "article_id", id) != null ? "1" : "0");
		o.put("article_date", str(a, "date"));
		return ok(r, o);
	}

	/** The page share links point at. */
	static String sharePage(String query) {
		String id = query == null ? "" : query.replaceAll(".*article_id=([^&]*).*", "$1");
		JSONObject a = articleById(id);
		if (a == null) {
			return "<html><body>文章不存在</body></html>";
		}
		String body = str(a, "body").replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
		return "<html><head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head><body><h3>" + str(a, "title")
				+ "</h3><p>" + str(a, "source") + " " + str(a, "date") + "</p><p>" + body + "</p></body></html>";
	}

	// ---------- weekly texts ----------
	static JSONObject week(Req r) {
		int week = Math.max(1, Math.min(40, num(r.s("week"), 1)));
		JSONObject w = null;
		for (int i = 0; i < content("weeks").size(); i++) {
			JSONObject c = content("weeks").getJSONObject(i);
			if (w == null || c.getIntValue("week") <= week && c.getIntValue("week") > w.getIntValue("week")) {
				w = c;
			}
		}
		if (w == null) {
			return res(r, "-2", "没有该周的内容");
		}
		JSONObject o = new JSONObject();
		o.put("picturebaby", str(w, "picturebaby"));
		o.put("height", str(w, "height"));
		o.put("weight", str(w, "weight"));
		o.put("born_time", (280 - week * 7) + "天");
		o.put("babycontent", b64(str(w, "babycontent")));
		JSONArray arr = new JSONArray();
		for (int i = 0; i < w.getJSONArray("contentArr").size(); i++) {
			JSONObject c = w.getJSONArray("contentArr").getJSONObject(i), t = new JSONObject();
			t.put("title", b64(str(c, "title")));
			t.put("content", b64(str(c, "content")));
			arr.add(t);
		}
		o.put("contentArr", arr);
		for (int i = 0; i < content("videos").size(); i++) {
			JSONObject v = content("videos").getJSONObject(i);
			if (v.getIntValue("from") <= week && week <= v.getIntValue("to")) {
				o.put("video_picture", str(v, "picture"));
				o.put("video_url", str(v, "url"));
				o.put("video_otherurl", str(v, "otherurl"));
			}
		}
		return ok(r, o);
	}

	// ---------- sign-in, tasks, gold ----------
	/** Counts one finished task for the user's op, and pays its gold while today's limit allows. */
	static void task(Req r, String op) {
		if (r.acct == null) {
			return;
		}
		for (int i = 0; i < content("tasks").size(); i++) {
			JSONObject t = content("tasks").getJSONObject(i);
			if (str(t, "op").equals(op) && done(r, t) < t.getIntValue("total_times")) {
				JSONObject d = new JSONObject();
				d.put("m_id", r.acct.getString("m_id"));
				d.put("mission_id", str(t, "mission_id"));
				d.put("day", today());
				add("done", d);
				r.acct.put("score", r.acct.getIntValue("score") + t.getIntValue("score"));
			}
		}
	}

	static int done(Req r, JSONObject t) {
		return where("done", "m_id", r.acct.getString("m_id"), "mission_id", str(t, "mission_id"), "day", today()).size();
	}

	static JSONObject signIn(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		if (one("signin", "m_id", r.acct.getString("m_id"), "day", today()) != null) {
			return res(r, "-4", "今天已签到");
		}
		JSONObject s = new JSONObject();
		s.put("m_id", r.acct.getString("m_id"));
		s.put("day", today());
		add("signin", s);
		task(r, "MS-1");
		return ok(r);
	}

	static JSONObject tasks(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		JSONObject m = Accounts.mother(r.acct);
		if (m == null) {
			return res(r, "-6", "没有用户资料");
		}
		JSONObject o = new JSONObject();
		o.put("nickname", str(m, "m_nickname"));
		o.put("photo", str(m, "m_photo_url"));
		o.put("photobig", str(m, "m_photo_url"));
		o.put("all_score", r.acct.getString("score"));
		o.put("hasSignIn", one("signin", "m_id", r.acct.getString("m_id"), "day", today()) != null ? "1" : "0");
		JSONArray missions = new JSONArray();
		for (int i = 0; i < content("tasks").size(); i++) {
			JSONObject t = content("tasks").getJSONObject(i), row = new JSONObject();
			int n = done(r, t);
			for (String k : new String[]{"mission_id", "mission", "score", "total_times"}) {
				row.put(k, str(t, k));
			}
			row.put("finish_times", String.valueOf(n));
			row.put("hasFinish", n >= t.getIntValue("total_times") ? "1" : "0");
			missions.add(row);
		}
		o.put("missionArr", missions);
		JSONArray prizes = new JSONArray();
		for (JSONObject p : all("prize")) {
			JSONObject row = new JSONObject();
			row.put("prize_id", str(p, "prize_id"));
			row.put("prize", b64(str(p, "prize")));
			row.put("exchange_score", str(p, "exchange_score"));
			row.put("picture", str(p, "picture"));
			prizes.add(row);
		}
		o.put("prizeArr", prizes);
		return ok(r, o);
	}

	static JSONObject prizes(Req r) {
		JSONObject reply = ok(r);
		JSONArray out = new JSONArray();
		for (JSONObject p : page(all("prize"), r.s("offset"), 10)) {
			JSONObject g = new JSONObject();
			for (String k : new String[]{"prize_id", "decript_id", "picture", "exchange_score", "count"}) {
				g.put(k, str(p, k));
			}
			g.put("prize", b64(str(p, "prize")));
			out.add(g);
		}
		reply.put("sum_page", sumPage(all("prize").size(), 10));
		reply.put("all_score", r.acct == null ? "0" : r.acct.getString("score"));
		reply.put("data", out);
		return reply;
	}

	static JSONObject prizeDetail(Req r) {
		JSONObject p = r.s("decript_id").isEmpty() ? null : one("prize", "decript_id", r.s("decript_id"));
		if (p == null) {
			return res(r, "-2", "没有该奖品");
		}
		JSONObject o = new JSONObject();
		o.put("prize_name", str(p, "prize"));
		o.put("decription", b64(str(p, "decription")));
		for (String k : new String[]{"prize_link", "shop_name", "shop_link_name", "shop_link"}) {
			if (!str(p, k).isEmpty()) {
				o.put(k, str(p, k));
			}
		}
		JSONArray pics = new JSONArray();
		if (!str(p, "picture").isEmpty()) {
			JSONObject pic = new JSONObject();
			pic.put("file_src", str(p, "picture"));
			pics.add(pic);
		}
		o.put("pic", pics);
		return ok(r, o);
	}

	static JSONObject exchange(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		JSONArray ids = r.d.getJSONArray("prizeArray");
		if (ids == null || ids.isEmpty() || r.s("contactor").isEmpty() || !r.s("phone").matches("\\d{11}") || r.s("address").isEmpty()) {
			return res(r, "-20", "数据不完整");
		}
		List<JSONObject> chosen = new ArrayList<>();
		int cost = 0;
		for (int i = 0; i < ids.size(); i++) {
			JSONObject p = one("prize", "prize_id", ids.getString(i));
			if (p == null) {
				return res(r, "-2", "没有该奖品");
			}
			if (p.getIntValue("count") < 1) {
				return res(r, "-37", "库存不足");
			}
			chosen.add(p);
			cost += p.getIntValue("exchange_score");
		}
		if (r.acct.getIntValue("score") < cost) {
			return res(r, "-36", "金币不足");
		}
		r.acct.put("score", r.acct.getIntValue("score") - cost);
		for (JSONObject p : chosen) {
			p.put("count", p.getIntValue("count") - 1);
		}
		JSONObject order = new JSONObject();
		order.put("m_id", r.acct.getString("m_id"));
		order.put("prizeArray", ids);
		for (String k : new String[]{"contactor", "phone", "address"}) {
			order.put(k, r.s(k));
		}
		add("order", order);
		return ok(r);
	}
}
