/*
 * Wraps one SharedPreferences file of string values. Every getter returns "" for a key that was
 * never written, never null, and every setter writes with commit. getInstance builds a new wrapper
 * on each call, but all wrappers use the same named file through the application context, so a
 * value set through one is seen by the others.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户的会话数据，存于 "logindata"（SetActivity 注销时按同样的键名清空）
 */
public class SharePerfenceUtils {
	private final SharedPreferences sp;

	private SharePerfenceUtils(Context context) {
		// Taking the application context means the wrapper keeps no reference to the calling
		// activity.
		sp = context.getApplicationContext().getSharedPreferences("logindata", Context.MODE_PRIVATE);
	}

	public static SharePerfenceUtils getInstance(Context context) {
		return new SharePerfenceUtils(context);
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		// commit writes to disk before returning, so the value is already stored when the setter
		// returns.
		sp.edit().putString(key, value).commit();
	}

	public String getSession() { return get("session"); }
	public void setSession(String session) { put("session", session); }
	public String getAes_key() { return get("aes_key"); }
	public void setAes_key(String aes_key) { put("aes_key", aes_key); }
	public String getAes_iv() { return get("aes_iv"); }
	public void setAes_iv(String aes_iv) { put("aes_iv", aes_iv); }
	public String getGm_id() { return get("gm_id"); }
	public void setGm_id(String gm_id) { put("gm_id", gm_id); }
	public String getM_id() { return get("m_id"); }
	public void setM_id(String m_id) { put("m_id", m_id); }
	public String getC_time() { return get("c_time"); }
	public void setC_time(String c_time) { put("c_time", c_time); }
	public String getNickName() { return get("nickName"); }
	public void setNickName(String nickName) { put("nickName", nickName); }
	/** 本机安装标识，首次进入时生成 */
	public String getApp_id() { return get("app_id"); }
	public void setApp_id(String app_id) { put("app_id", app_id); }
	/** "0" 孕期，"1" 已出生 */
	public String getMortherType() { return get("mortherType"); }
	public void setMortherType(String mortherType) { put("mortherType", mortherType); }
	/** 服务器上的头像地址 */
	public String getPhotoUrl() { return get("photoUrl"); }
	public void setPhotoUrl(String photoUrl) { put("photoUrl", photoUrl); }
}
