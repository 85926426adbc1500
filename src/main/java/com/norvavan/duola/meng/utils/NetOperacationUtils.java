/*
 * Sends every request as one form field, jsonstring, whose value is a JSON envelope that post
 * builds from the stored login data plus the operation name and payload. The public methods differ
 * only in how the payload is made. The object is serialised with fastjson, optionally given photo
 * fields, and passed through seal, which encrypts it with the stored AES key and IV unless the
 * operation is exempt. All requests share one lazily created AsyncHttpClient, and responses go
 * straight to the caller's handler.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 与服务器的通讯：一个表单字段 jsonstring，内容为带会话信息的 JSON 信封，
 * data 为对象的 JSON 文本（登录后用 aes_key/aes_iv 加密；账号类 A-* 操作不加密）
 */
public class NetOperacationUtils {
	private static AsyncHttpClient client;

	/**
	 * Synchronized on the class, so concurrent first calls still end up sharing one client.
	 */
	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			// 20000 ms, that is 20 s.
			client.setTimeout(20000);
		}
		return client;
	}

	public static void httpPostObject(Context context, String url, String operation, Object bean, AsyncHttpResponseHandler handler) {
		post(context, url, operation, seal(context, operation, JSON.toJSONString(bean)), handler);
	}

	/** 设备信息上传 */
	public static void httpPostObjectWithOpt(Context context, String url, String operation, Object bean, AsyncHttpResponseHandler handler) {
		httpPostObject(context, url, operation, bean, handler);
	}

	/** 带图片：每个 {photo_key: Base64 图片} 放入对象的 photo_key / photo_data */
	public static void httpPostObjectWithPhoto(Context context, String url, String operation, Object bean,
			ArrayList<HashMap<String, String>> photos, AsyncHttpResponseHandler handler) {
		// JSON.toJSON turns a bean into a JSONObject, so extra keys can be added before it is
		// serialised.
		JSONObject object = (JSONObject) JSON.toJSON(bean);
		if (photos != null) {
			for (HashMap<String, String> photo : photos) {
				for (Map.Entry<String, String> entry : photo.entrySet()) {
					object.put("photo_key", entry.getKey());
					object.put("photo_data", entry.getValue());
				}
			}
		}
		post(context, url, operation, seal(context, operation, object.toJSONString()), handler);
	}

	/** data 已由调用者加密 */
	public static void httpPostStringWithCode(Context context, String url, String operation, String data, AsyncHttpResponseHandler handler) {
		post(context, url, operation, data, handler);
	}

	private static String seal(Context context, String operation, String json) {
		SharePerfenceUtils sp = SharePerfenceUtils.getInstance(context);
		String key = sp.getAes_key();
		// The stored key reads as "" when it was never set, so before login, as for any A-
		// operation, the JSON is sent unencrypted.
		if (operation.startsWith("A-") || key == null || key.length() == 0) {
			return json;
		}
		return AESUtil.encrypt(json, key, sp.getAes_iv());
	}

	private static void post(Context context, String url, String operation, String data, AsyncHttpResponseHandler handler) {
		SharePerfenceUtils sp = SharePerfenceUtils.getInstance(context);
		JSONObject envelope = new JSONObject();
		// The account fields are sent empty; identity travels in m_id, app_id and session from the
		// stored login data.
		envelope.put("u_name", "");
		envelope.put("u_password", "");
		envelope.put("client_type", "1");
		envelope.put("m_id", sp.getM_id());
		String version = "";
		try {
			// versionName comes from this package's own manifest; if the lookup fails, the field
			// is sent empty.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		envelope.put("app_ver", version);
		envelope.put("app_id", sp.getApp_id());
		envelope.put("session", sp.getSession());
		envelope.put("operation", operation);
		// data is put in as a string, so the payload JSON sits inside the envelope as text, not as
		// a nested object.
		envelope.put("data", data);
		RequestParams params = new RequestParams();
		// The whole envelope is a single form parameter, and the server must parse jsonstring to
		// reach any of its fields.
		params.put("jsonstring", envelope.toJSONString());
		getClient().post(context, url, params, handler);
	}
}
