// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the social sign-in SDK and its servers
// cannot be had here. It keeps one local Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	static Context context;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}

	public static Platform getPlatform(Context c, String name) {
		if (context == null) {
			initSDK(c);
		}
		return getPlatform(name);
	}
}
