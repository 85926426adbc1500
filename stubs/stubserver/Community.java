// Stands in for the app's backend: questions, answers, replies, accepts and likes;
// topics, comments, replies and likes; the "to me" lists (answers, replies and likes received).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.*;

class Community {
	static void register() {
		String issue = P + "appIssueExecute", down = P + "downloadGravidaSuareData", sq = P + "appSquareExecute", upd = P + "updateSquareExecute";
		on(issue, "GI-1", r -> questions(r, false));
		on(issue, "GI-3", r -> questions(r, true));
		on(issue, "GI-5", Community::latest);
		on(issue, "GI-2", Community::answers);
		on(issue, "GI-4", Community::answersToMe);
		on(issue, "I-10", Community::postQuestion);
		on(issue, "I-2", Community::answer);
		on(issue, "I-3", Community::replyAnswer);
		on(issue, "I-4", Community::accept);
		on(issue, "I-5", r -> like(r, "11"));
		on(issue, "I-6", r -> delete(r, "question", "q_id"));
		on(issue, "I-7", r -> delete(r, "answer", "sec_id"));
		on(down, "G-1", r -> topics(r, false));
		on(down, "G-10", r -> topics(r, true));
		on(down, "G-3", Community::comments);
		on(down, "G-9", Community::repliesToMe);
		on(down, "G-18", Community::likesToMe);
		on(sq, "S-17,S-18", Community::postTopic);
		on(sq, "S-3", Community::comment);
		on(sq, "S-4", Community::replyComment);
		on(sq, "S-6", r -> like(r, r.s("object_type").equals("0") ? "0" : "1"));
		on(upd, "U-1", r -> delete(r, "topic", "topie_id"));
		on(upd, "U-2", r -> delete(r, "comment", "discuss_second_id"));
		on(upd, "U-3", r -> delete(r, "treply", "discuss_third_id"));
	}

	// ---------- helpers ----------
	static String author(Req r, String key) {
		return r.me.isEmpty() ? r.s(key) : r.me;
	}

	static boolean mine(Req r, String gm) {
		JSONObject role = one("role", "gm_id", gm);
		return role != null && r.acct != null && role.getString("m_id").equals(r.acct.getString("m_id"));
	}

	static JSONObject live(String kind, String key, String id) {
		JSONObject o = id.isEmpty() ? null : one(kind, key, id);
		return o == null || o.containsKey("deleted") ? null : o;
	}

	static List<JSONObject> alive(String kind, String... kv) {
		List<JSONObject> l = where(kind, kv);
		l.removeIf(o -> o.containsKey("deleted") || str(o, "complete").equals("0"));
		return l;
	}

	static List<JSONObject> newest(List<JSONObject> l) {
		l.sort((a, b) -> Long.compare(b.getLongValue("created"), a.getLongValue("created")));
		return l;
	}

	static boolean sensitive(String b64text) {
		String text = unb64(b64text);
		for (Object w : content("sensitive")) {
			if (text.contains(w.toString())) {
				return true;
			}
		}
		return false;
	}

	static JSONObject record(String kind, String idKey, String gm, String text) {
		JSONObject o = new JSONObject();
		o.put(idKey, id());
		o.put("gm_id", gm);
		o.put("text", text);
		o.put("at", System.currentTimeMillis());
		return add(kind, o);
	}

	static String time(JSONObject o) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.getLongValue("at")));
	}

	static String secs(JSONObject o) {
		return String.valueOf(o.getLongValue("at") / 1000);
	}

	static String nick(String gm) {
		return str(one("role", "gm_id", gm), "m_nickname");
	}

	static void who(JSONObject view, String gm, String photoKey, String bigKey) {
		String url = str(one("role", "gm_id", gm), "m_photo_url");
		view.put("nickname", nick(gm));
		view.put(photoKey, url);
		view.put(bigKey, url);
	}

	static JSONArray urls(JSONObject o) {
		JSONArray out = new JSONArray();
		JSONArray ps = o.getJSONArray("photos");
		for (int i = 0; ps != null && i < ps.size(); i++) {
			out.add(ps.getJSONObject(i).getString("url"));
		}
		return out;
	}

	static void pictures(JSONObject view, JSONObject o) {
		view.put("picture", urls(o));
		view.put("picturemiddle", urls(o));
		view.put("picturebig", urls(o));
	}

	static boolean liked(String type, String id, String gm) {
		return one("like", "object_type", type, "object_id", id, "gm_id", gm) != null;
	}

	static String likes(String type, String id) {
		return String.valueOf(where("like", "object_type", type, "object_id", id).size());
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static JSONObject listReply(Req r, List<?> all, String offset, int size) {
		JSONObject reply = ok(r, new JSONArray(new ArrayList<>(page(all, offset, size))));
		reply.put("sum_page", sumPage(all.size(), size));
		return reply;
	}

	// ---------- views ----------
	static JSONObject questionView(JSONObject q, String me) {
		JSONObject v = new JSONObject();
		v.put("q_id", q.getString("q_id"));
		v.put("gm_id", q.getString("gm_id"));
		v.put("question", q.getString("text"));
		v.put("time", time(q));
		who(v, q.getString("gm_id"), "photo", "photobig");
		v.put("reply_num", String.valueOf(alive("answer", "q_id", q.getString("q_id")).size()));
		v.put("close", str(q, "close"));
		v.put("canDelete", flag(q.getString("gm_id").equals(me)));
		pictures(v, q);
		v.put("lastreply_time", str(q, "lastreply_time"));
		v.put("article_array", q.getJSONArray("articles"));
		return v;
	}

	static JSONObject answerView(JSONObject a, String me) {
		JSONObject q = one("question", "q_id", a.getString("q_id")), v = new JSONObject();
		String gm = a.getString("gm_id"), asker = q.getString("gm_id");
		v.put("sec_id", a.getString("sec_id"));
		v.put("sec_mid", gm);
		v.put("gm_id", gm);
		v.put("comment", a.getString("text"));
		who(v, gm, "photo", "photobig");
		v.put("floor", a.getString("floor"));
		v.put("time", time(a));
		v.put("likeCount", likes("11", a.getString("sec_id")));
		v.put("hasLike", flag(liked("11", a.getString("sec_id"), me)));
		v.put("canDelete", flag(gm.equals(me)));
		v.put("canAccept", flag(asker.equals(me) && !gm.equals(me) && !str(q, "close").equals("1")));
		v.put("accept", str(a, "accept"));
		v.put("host", flag(gm.equals(asker)));
		JSONArray th = new JSONArray();
		for (JSONObject t : alive("qreply", "sec_id", a.getString("sec_id"))) {
			th.add(thirdView(t, asker, me));
		}
		v.put("th_array", th);
		return v;
	}

	/** A reply to an answer or to a topic comment; host = the author of the question or topic. */
	static JSONObject thirdView(JSONObject t, String host, String me) {
		JSONObject v = new JSONObject();
		String gm = t.getString("gm_id");
		v.put("discuss_third_id", t.getString("discuss_third_id"));
		v.put("discuss_third", t.getString("text"));
		v.put("discuss_third_mid", gm);
		v.put("nickname", nick(gm));
		v.put("reply_mid", str(t, "reply_mid"));
		v.put("reply_nickname", str(t, "reply_mid").isEmpty() ? "" : nick(t.getString("reply_mid")));
		v.put("host", flag(gm.equals(host)));
		v.put("canDelete", flag(gm.equals(me)));
		v.put("discuss_third_time", secs(t));
		v.put("topie_mid", host);
		return v;
	}

	static JSONObject topicView(JSONObject t, String me) {
		JSONObject v = new JSONObject();
		String id = t.getString("topie_id"), gm = t.getString("gm_id");
		List<JSONObject> cs = alive("comment", "topie_id", id);
		v.put("topie_id", id);
		v.put("topie_mid", gm);
		v.put("topie", t.getString("text"));
		pictures(v, t);
		v.put("time", secs(t));
		v.put("topie_updatetime", cs.isEmpty() ? secs(t) : secs(cs.get(cs.size() - 1)));
		who(v, gm, "photo", "photobig");
		v.put("discuss_num", String.valueOf(cs.size()));
		v.put("praise_num", likes("0", id));
		v.put("hasLike", flag(liked("0", id, me)));
		v.put("canDelete", flag(gm.equals(me)));
		v.put("collection", "0");
		v.put("step", "0");
		v.put("topie_essence", "0");
		JSONArray sec = new JSONArray();
		for (JSONObject c : cs.subList(0, Math.min(3, cs.size()))) {
			JSONObject s = new JSONObject();
			s.put("discuss_second", c.getString("text"));
			s.put("discuss_second_mid", c.getString("gm_id"));
			who(s, c.getString("gm_id"), "photo", "photobig");
			s.put("host", flag(c.getString("gm_id").equals(gm)));
			sec.add(s);
		}
		v.put("discussSec", sec);
		return v;
	}

	static JSONObject commentView(JSONObject c, String me) {
		JSONObject t = one("topic", "topie_id", c.getString("topie_id")), v = new JSONObject();
		String gm = c.getString("gm_id"), id = c.getString("discuss_second_id"), host = t.getString("gm_id");
		v.put("discuss_second_id", id);
		v.put("discuss_second_mid", gm);
		v.put("discuss_second", c.getString("text"));
		v.put("discuss_second_time", secs(c));
		who(v, gm, "photo", "photobig");
		v.put("floor", c.getString("floor"));
		v.put("likeCount", likes("1", id));
		v.put("hasLike", flag(liked("1", id, me)));
		v.put("canDelete", flag(gm.equals(me)));
		v.put("host", flag(gm.equals(host)));
		v.put("leftDiscussCount", "0");
		v.put("sum_page", "1");
		v.put("topie_mid", host);
		JSONArray th = new JSONArray();
		for (JSONObject x : alive("treply", "discuss_second_id", id)) {
			th.add(thirdView(x, host, me));
		}
		v.put("discuss", th);
		return v;
	}

	/** One row of the "to me" lists: what was written, and the quoted text of mine it answers. */
	static JSONObject toMe(JSONObject by, String type, String quote, String quoteType, String secId, String secMid, String thId) {
		JSONObject d = new JSONObject(), q = new JSONObject(), row = new JSONObject();
		d.put("discuss_mid", by.getString("gm_id"));
		d.put("discuss_id", thId.isEmpty() ? secId : thId);
		who(d, by.getString("gm_id"), "headphoto", "headphotobig");
		d.put("content", by.getString("text"));
		d.put("time", time(by));
		d.put("q_id", str(by, "q_id"));
		d.put("t_id", str(by, "topie_id"));
		d.put("sec_id", secId);
		d.put("sec_mid", secMid);
		d.put("th_id", thId);
		d.put("offset", "");
		d.put("type", type);
		d.put("accept", "-1");
		d.put("hasLike", "-1");
		q.put("content", quote);
		q.put("type", quoteType);
		row.put("discuss_array", d);
		row.put("quote_array", q);
		row.put("at", by.getLongValue("created"));
		return row;
	}

	static JSONObject finish(Req r, List<JSONObject> rows, String offset) {
		rows.sort((a, b) -> Long.compare(b.getLongValue("at"), a.getLongValue("at")));
		rows.forEach(o -> o.remove("at"));
		return listReply(r, rows, offset, 10);
	}

	// ---------- questions ----------
	static JSONObject questions(Req r, boolean mine) {
		List<JSONObject> qs = newest(mine ? alive("question", "gm_id", r.me.isEmpty() ? r.s("gm_id") : r.me) : alive("question"));
		String first = qs.isEmpty() ? now() : time(qs.get(0));
		if (!r.s("time").isEmpty() && num(r.s("offset"), 1) > 1) {
			first = r.s("time");
			String f = first;
			qs.removeIf(q -> time(q).compareTo(f) > 0);
		}
		List<JSONObject> views = new ArrayList<>();
		for (JSONObject q : qs) {
			views.add(questionView(q, r.me));
		}
		JSONObject reply = listReply(r, views, r.s("offset"), 10);
		reply.put("time_first", first);
		return reply;
	}

	static JSONObject latest(Req r) {
		List<JSONObject> qs = newest(alive("question"));
		if (qs.isEmpty()) {
			return res(r, "-2", "暂无问题");
		}
		JSONArray out = new JSONArray();
		out.add(questionView(qs.get(0), r.me));
		return ok(r, out);
	}

	static JSONObject postQuestion(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		String key = r.s("data_key");
		JSONObject q = key.isEmpty() ? null : one("question", "data_key", key);
		JSONObject reply = ok(r);
		if (q == null) {
			if (sensitive(r.s("question"))) {
				return res(r, "-101", "含有敏感词");
			}
			q = record("question", "q_id", author(r, "gm_id"), r.s("question"));
			q.put("data_key", key);
			q.put("plate", r.s("plate"));
			q.put("close", "0");
			q.put("complete", "0");
			q.put("photos", new JSONArray());
			JSONArray arts = new JSONArray();
			String text = unb64(r.s("question"));
			for (JSONObject a : Content.articles()) {
				for (Object w : a.getJSONArray("keywords")) {
					if (text.contains(w.toString()) && arts.size() < 2) {
						JSONObject link = new JSONObject();
						link.put("link_id", a.getString("id"));
						link.put("article_title", b64(a.getString("title")));
						arts.add(link);
						break;
					}
				}
			}
			q.put("articles", arts);
			reply.put("article_array", arts);
			Content.task(r, "I-10");
		}
		Accounts.addPhoto(q.getJSONArray("photos"), r.s("photo_key"), r.s("photo_data"));
		boolean last = num(r.s("photo_num"), -1) >= num(r.s("photo_count"), 0) - 1;
		if (last) {
			q.put("complete", "1");
			reply.put("issue_array", questionView(q, r.me));
		} else {
			reply.put("result", "6");
		}
		reply.put("photo_key", r.s("photo_key"));
		reply.put("complete", flag(last));
		return reply;
	}

	/** A page of 10 answers or comments under data.discussArray, with sum_page. */
	static JSONObject discussPage(Req r, List<JSONObject> views) {
		JSONObject reply = ok(r), d = new JSONObject();
		List<JSONObject> part = page(views, r.s("offset"), 10);
		if (!part.isEmpty()) {
			d.put("discussArray", part);
		}
		reply.put("data", d);
		reply.put("sum_page", sumPage(views.size(), 10));
		return reply;
	}

	static JSONObject answers(Req r) {
		List<JSONObject> views = new ArrayList<>();
		for (JSONObject a : alive("answer", "q_id", r.s("q_id"))) {
			views.add(answerView(a, r.me));
		}
		return discussPage(r, views);
	}

	static JSONObject answer(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		JSONObject q = live("question", "q_id", r.s("q_id"));
		if (q == null) {
			return res(r, "-2", "问题已删除");
		}
		if (sensitive(r.s("comment"))) {
			return res(r, "-101", "含有敏感词");
		}
		JSONObject a = record("answer", "sec_id", author(r, "gm_id"), r.s("comment"));
		a.put("q_id", q.getString("q_id"));
		a.put("floor", String.valueOf(where("answer", "q_id", q.getString("q_id")).size()));
		a.put("accept", "0");
		q.put("lastreply_time", time(a));
		Content.task(r, "I-2");
		return ok(r, answerView(a, r.me));
	}

	static JSONObject replyAnswer(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		JSONObject a = live("answer", "sec_id", r.s("sec_id"));
		if (a == null) {
			return res(r, "-2", "回答已删除");
		}
		if (sensitive(r.s("comment"))) {
			return res(r, "-101", "含有敏感词");
		}
		JSONObject t = record("qreply", "discuss_third_id", author(r, "gm_id"), r.s("comment"));
		t.put("q_id", a.getString("q_id"));
		t.put("sec_id", a.getString("sec_id"));
		t.put("reply_id", r.s("reply_id"));
		t.put("reply_mid", r.s("reply_mid"));
		return ok(r, thirdView(t, one("question", "q_id", a.getString("q_id")).getString("gm_id"), r.me));
	}

	static JSONObject accept(Req r) {
		JSONObject q = live("question", "q_id", r.s("q_id")), a = live("answer", "sec_id", r.s("sec_id"));
		if (q == null || a == null) {
			return res(r, "-2", "问题或回答已删除");
		}
		if (!mine(r, q.getString("gm_id")) || str(q, "close").equals("1") || !a.getString("q_id").equals(q.getString("q_id"))) {
			return res(r, "-1", "采纳失败");
		}
		a.put("accept", "1");
		q.put("close", "1");
		return ok(r);
	}

	static JSONObject answersToMe(Req r) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject q : alive("question", "gm_id", r.me)) {
			for (JSONObject a : alive("answer", "q_id", q.getString("q_id"))) {
				if (!a.getString("gm_id").equals(r.me)) {
					JSONObject row = toMe(a, "2", q.getString("text"), "1", a.getString("sec_id"), a.getString("gm_id"), "");
					JSONObject d = row.getJSONObject("discuss_array");
					d.put("accept", str(a, "accept").equals("1") ? "1" : str(q, "close").equals("1") ? "-1" : "0");
					d.put("hasLike", flag(liked("11", a.getString("sec_id"), r.me)));
					row.put("issue_array", questionView(q, r.me));
					rows.add(row);
				}
			}
		}
		for (JSONObject t : alive("qreply")) {
			JSONObject a = one("answer", "sec_id", t.getString("sec_id")), to = one("qreply", "discuss_third_id", str(t, "reply_id"));
			boolean toMyAnswer = to == null && a.getString("gm_id").equals(r.me), toMyReply = to != null && to.getString("gm_id").equals(r.me);
			if (!t.getString("gm_id").equals(r.me) && (toMyAnswer || toMyReply)) {
				JSONObject row = toMe(t, "3", (to == null ? a : to).getString("text"), toMyAnswer ? "2" : "3",
						a.getString("sec_id"), a.getString("gm_id"), t.getString("discuss_third_id"));
				row.put("issue_array", questionView(one("question", "q_id", t.getString("q_id")), r.me));
				rows.add(row);
			}
		}
		return finish(r, rows, r.s("offset"));
	}

	// ---------- topics ----------
	static JSONObject topics(Req r, boolean mine) {
		List<JSONObject> ts = mine ? alive("topic", "gm_id", r.me.isEmpty() ? r.s("gm_id") : r.me)
				: r.s("plate").isEmpty() ? alive("topic") : alive("topic", "plate", r.s("plate"));
		List<JSONObject> views = new ArrayList<>();
		for (JSONObject t : newest(ts)) {
			views.add(topicView(t, r.me));
		}
		return listReply(r, views, r.s("offset"), 10);
	}

	static JSONObject postTopic(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		String key = r.s("data_key");
		JSONObject t = key.isEmpty() ? null : one("topic", "data_key", key);
		if (t == null) {
			if (sensitive(r.s("topie"))) {
				return res(r, "-101", "含有敏感词");
			}
			t = record("topic", "topie_id", author(r, "topie_mid"), r.s("topie"));
			t.put("data_key", key);
			t.put("plate", r.s("plate"));
			t.put("complete", "0");
			t.put("photos", new JSONArray());
		}
		Accounts.addPhoto(t.getJSONArray("photos"), r.s("photo_key"), r.s("photo_data"));
		if (!r.s("topie_delete").equals("0")) {
			return res(r, "6", "继续上传");
		}
		if (!t.getString("complete").equals("1")) {
			t.put("complete", "1");
			Content.task(r, "S-17");
		}
		return ok(r);
	}

	static JSONObject comments(Req r) {
		List<JSONObject> views = new ArrayList<>();
		for (JSONObject c : alive("comment", "topie_id", r.s("topie_id"))) {
			views.add(commentView(c, r.me));
		}
		return discussPage(r, views);
	}

	static JSONObject comment(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		JSONObject t = live("topic", "topie_id", r.s("topie_id"));
		if (t == null) {
			return res(r, "-2", "话题已删除");
		}
		if (sensitive(r.s("discuss_second"))) {
			return res(r, "-101", "含有敏感词");
		}
		JSONObject c = record("comment", "discuss_second_id", author(r, "discuss_second_mid"), r.s("discuss_second"));
		c.put("topie_id", t.getString("topie_id"));
		c.put("floor", String.valueOf(where("comment", "topie_id", t.getString("topie_id")).size()));
		Content.task(r, "S-3");
		return ok(r, commentView(c, r.me));
	}

	static JSONObject replyComment(Req r) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		JSONObject c = live("comment", "discuss_second_id", r.s("discuss_second_id"));
		if (c == null) {
			return res(r, "-2", "评论已删除");
		}
		if (sensitive(r.s("discuss_third"))) {
			return res(r, "-101", "含有敏感词");
		}
		JSONObject t = record("treply", "discuss_third_id", author(r, "discuss_third_mid"), r.s("discuss_third"));
		t.put("topie_id", c.getString("topie_id"));
		t.put("discuss_second_id", c.getString("discuss_second_id"));
		t.put("reply_id", r.s("reply_id"));
		t.put("reply_mid", r.s("reply_mid"));
		return ok(r, thirdView(t, one("topic", "topie_id", c.getString("topie_id")).getString("gm_id"), r.me));
	}

	static JSONObject repliesToMe(Req r) {
		String me = r.me.isEmpty() ? r.s("mid") : r.me;
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : alive("topic", "gm_id", me)) {
			for (JSONObject c : alive("comment", "topie_id", t.getString("topie_id"))) {
				if (!c.getString("gm_id").equals(me)) {
					JSONObject row = toMe(c, "2", t.getString("text"), "1", c.getString("discuss_second_id"), c.getString("gm_id"), "");
					row.getJSONObject("discuss_array").put("hasLike", flag(liked("1", c.getString("discuss_second_id"), me)));
					row.put("topie_array", topicView(t, me));
					rows.add(row);
				}
			}
		}
		for (JSONObject x : alive("treply")) {
			JSONObject c = one("comment", "discuss_second_id", x.getString("discuss_second_id")), to = one("treply", "discuss_third_id", str(x, "reply_id"));
			boolean toMyComment = to == null && c.getString("gm_id").equals(me), toMyReply = to != null && to.getString("gm_id").equals(me);
			if (!x.getString("gm_id").equals(me) && (toMyComment || toMyReply)) {
				JSONObject row = toMe(x, "3", (to == null ? c : to).getString("text"), toMyComment ? "2" : "3",
						c.getString("discuss_second_id"), c.getString("gm_id"), x.getString("discuss_third_id"));
				row.put("topie_array", topicView(one("topic", "topie_id", x.getString("topie_id")), me));
				rows.add(row);
			}
		}
		return finish(r, rows, r.s("offset"));
	}

	// ---------- likes ----------
	static JSONObject like(Req r, String type) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		String id = r.s("object_id"), gm = author(r, "gm_id");
		JSONObject target = type.equals("0") ? live("topic", "topie_id", id) : type.equals("1") ? live("comment", "discuss_second_id", id) : live("answer", "sec_id", id);
		if (target == null) {
			return res(r, "-2", "内容已删除");
		}
		JSONObject old = one("like", "object_type", type, "object_id", id, "gm_id", gm);
		if (r.s("operation_type").equals("1")) {
			all("like").remove(old);
			return ok(r);
		}
		if (old != null) {
			return res(r, "4", "已赞过");
		}
		JSONObject l = new JSONObject();
		l.put("object_type", type);
		l.put("object_id", id);
		l.put("object_mid", target.getString("gm_id"));
		l.put("gm_id", gm);
		l.put("at", System.currentTimeMillis());
		add("like", l);
		return ok(r);
	}

	static JSONObject likesToMe(Req r) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject l : where("like", "object_mid", r.me)) {
			if (l.getString("gm_id").equals(r.me)) {
				continue;
			}
			String type = l.getString("object_type"), id = l.getString("object_id");
			JSONObject target = type.equals("0") ? live("topic", "topie_id", id) : type.equals("1") ? live("comment", "discuss_second_id", id) : live("answer", "sec_id", id);
			if (target == null) {
				continue;
			}
			JSONObject la = new JSONObject(), row = new JSONObject();
			who(la, l.getString("gm_id"), "photo", "photobig");
			la.put("time", time(l));
			la.put("content", target.getString("text"));
			la.put("object_type", type);
			JSONArray pics = urls(target);
			la.put("picture", pics.isEmpty() ? "" : pics.getString(0));
			row.put("like_array", la);
			if (type.equals("11")) {
				row.put("issue_array", questionView(one("question", "q_id", target.getString("q_id")), r.me));
			} else {
				row.put("topie_array", topicView(type.equals("0") ? target : one("topic", "topie_id", target.getString("topie_id")), r.me));
			}
			row.put("at", l.getLongValue("created"));
			rows.add(row);
		}
		return finish(r, rows, r.s("offset"));
	}

	// ---------- deletes (only the author's own) ----------
	static JSONObject delete(Req r, String kind, String key) {
		JSONObject e = noUser(r);
		if (e != null) {
			return e;
		}
		JSONObject o = live(kind, key, r.s(key));
		if (o == null) {
			return res(r, "-2", "已删除");
		}
		if (!mine(r, o.getString("gm_id"))) {
			return res(r, "-1", "删除失败");
		}
		o.put("deleted", "1");
		return ok(r);
	}
}
