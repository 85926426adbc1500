// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent): the QQ app and its servers cannot be had here,
// so login() signs in with a local openid of this device and app and a fresh local token, on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private static final long EXPIRES_IN = 7776000;
	private final Context context;
	private final QQToken token;

	private Tencent(String appId, Context context) {
		this.context = context;
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context.getApplicationContext());
	}

	// login() never opens the QQ app here, so no activity result is ever for this SDK
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String openId = UUID.nameUUIDFromBytes((token.getAppId() + ":" + androidId + ":" + context.getPackageName())
				.getBytes()).toString().replace("-", "").toUpperCase();
		final String accessToken = UUID.randomUUID().toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject values = new JSONObject();
				try {
					values.put("ret", 0);
					values.put("openid", openId);
					values.put("access_token", accessToken);
					values.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public void releaseResource() {
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}
}
