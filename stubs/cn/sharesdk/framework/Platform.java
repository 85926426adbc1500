// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): no social network can be reached
// here, so showUser signs in with a local identity of this device and app and reports it on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	// 本地没有客户端可用，SSO 设置不起作用
	public void SSOSetting(boolean disable) {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String androidId = Settings.Secure.getString(ShareSDK.context.getContentResolver(), Settings.Secure.ANDROID_ID);
				String id = UUID.nameUUIDFromBytes((name + ":" + androidId + ":" + ShareSDK.context.getPackageName())
						.getBytes()).toString().replace("-", "");
				db.userId = id;
				db.userName = name + "_" + id.substring(0, 6);
				db.userIcon = "";
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", db.userId);
				res.put("screen_name", db.userName);
				res.put("profile_image_url", db.userIcon);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
