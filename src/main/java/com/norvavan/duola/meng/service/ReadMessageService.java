package com.norvavan.duola.meng.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.duola.meng.bean.MyQuestionRespond;
import com.norvavan.duola.meng.bean.PraiseMeResult;
import com.norvavan.duola.meng.bean.TopicPostData;
import com.norvavan.duola.meng.linxi.view.ReLoginDialog;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 未读消息：定时读取回复我的(G-9)、赞我的(G-18)、回答我的(GI-4)列表，
 * 数出用户上次查看之后新来的条数，写入 sysinfo 的 "discuss"/"like"/"answer" 并发广播。
 * 用户查看后界面把条数清零；条数为 0 时，上次统计见到的最新一条（服务器时间，存于 xx_checked）即算作已看过（xx_looked）。
 * 每次启动（登录之后）立即统计一次。会话失效或账号已在其它手机登录（3、4）时弹出 ReLoginDialog。
 */
public class ReadMessageService extends Service {
	private static final long PERIOD = 60 * 1000;
	private SharedPreferences sp;
	private Handler handler = new Handler();

	private Runnable poll = new Runnable() {
		@Override
		public void run() {
			String gmId = SharePerfenceUtils.getInstance(ReadMessageService.this).getGm_id();
			if (!gmId.equals("")) {
				new Counter("discuss", "http://api.example/gravidaApp_3/downloadGravidaSuareData", "G-9", gmId).start();
				new Counter("like", "http://app.example/gravidaApp_3/downloadGravidaSuareData", "G-18", gmId).start();
				new Counter("answer", "http://api.example/gravidaApp_3/appIssueExecute", "GI-4", gmId).start();
			}
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences("sysinfo", Context.MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(poll);
		handler.post(poll);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static long parseTime(String time) {
		if (time == null) {
			return 0;
		}
		time = time.trim();
		if (time.matches("\\d+")) {
			long t = Long.parseLong(time);
			return t < 100000000000L ? t * 1000 : t;
		}
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
			} catch (ParseException e) {
			}
		}
		return 0;
	}

	/** 一种消息的一次统计：逐页读取，直到遇到已看过的或没有下一页 */
	private class Counter extends AsyncHttpResponseHandler {
		private final String key, url, op, gmId;
		private final int shown;
		private final long looked;
		private long newest;
		private int offset = 1, count;

		Counter(String key, String url, String op, String gmId) {
			this.key = key;
			this.url = url;
			this.op = op;
			this.gmId = gmId;
			shown = sp.getInt(key, 0);
			if (shown == 0) {
				sp.edit().putLong(key + "_looked", sp.getLong(key + "_checked", 0)).commit();
			}
			looked = sp.getLong(key + "_looked", 0);
		}

		void start() {
			TopicPostData data = new TopicPostData();
			if (op.equals("G-9")) {
				data.setMid(gmId);
			} else {
				data.setGm_id(gmId);
			}
			data.setOffset(offset + "");
			NetOperacationUtils.httpPostObject(ReadMessageService.this, url, op, data, this);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			List<String> times = new ArrayList<String>();
			String sumPage;
			try {
				String result = new String(responseBody, "utf-8");
				int code = Utils.getPostResCode(result);
				if (code == 3 || code == 4) {
					// 会话已失效，或账号已在其它手机登录
					ReLoginDialog.getInstance(getApplicationContext()).show();
					return;
				}
				if (op.equals("G-18")) {
					PraiseMeResult r = JSON.parseObject(result, PraiseMeResult.class);
					sumPage = r.getSum_page();
					if (r.getData() != null) {
						for (PraiseMeResult.PraiseMeData d : r.getData()) {
							times.add(d.getLike_array() == null ? null : d.getLike_array().getTime());
						}
					}
				} else {
					MyQuestionRespond r = JSON.parseObject(result, MyQuestionRespond.class);
					sumPage = r.getSum_page();
					if (r.getData() != null) {
						for (MyQuestionRespond.AnswerData d : r.getData()) {
							times.add(d.getDiscuss_array() == null ? null : d.getDiscuss_array().getTime());
						}
					}
				}
			} catch (Exception e) {
				Utils.LogE("ReadMessageService " + op + ": " + e);
				return;
			}
			boolean allNew = !times.isEmpty();
			for (String t : times) {
				newest = Math.max(newest, parseTime(t));
				if (parseTime(t) > looked) {
					count++;
				} else {
					allNew = false;
				}
			}
			if (allNew && sumPage != null && sumPage.matches("\\d+") && Integer.parseInt(sumPage) > offset) {
				offset++;
				start();
				return;
			}
			// 统计期间用户已查看（条数被清零），本次结果作废
			if (sp.getInt(key, 0) != shown) {
				return;
			}
			sp.edit().putInt(key, count).putLong(key + "_checked", Math.max(newest, sp.getLong(key + "_checked", 0))).commit();
			sendBroadcast(new Intent("com.norvavan.duola.unreadmsg"));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	}
}
