/*
 * Reports network state: availability is delegated to UpdateChecker, and getNetworkType returns
 * the active network's type name.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velbetix.update.UpdateChecker;

public class Connection {

	public static boolean isNetworkAvailable(Context context) {
		return UpdateChecker.isNetworkAvailable(context);
	}

	/** 当前网络类型（WIFI、MOBILE），无网络时为提示文字 */
	public static String getNetworkType(Context context) {
		NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A network that exists but is not connected is treated like no network at all and yields
		// the message text.
		return ni != null && ni.isConnected() ? ni.getTypeName() : "网络不可用，请检查网络连接";
	}
}
