/*
 * Static helpers for logging, toasts, receiver registration, server result codes, network and
 * device queries, pixel conversion, the soft keyboard and camera intents.
 */
package com.norvavan.duola.meng.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Utils {
	private static final String TAG = "app";

	public static void LogE(String msg) {
		// String.valueOf lets a null message be logged as the text "null".
		Log.e(TAG, String.valueOf(msg));
	}

	public static void LogI(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void makeToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 注册只收本应用广播的接收者：API 26 起不导出，更早的系统没有这个参数，照旧注册 */
	public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED); else context.registerReceiver(receiver, filter);
	}

	/** 服务器回复中的 result（文字或数字），读不出为 -1 */
	public static int getPostResCode(String json) {
		try {
			// getInt accepts a number or a numeric string such as "1". A missing key, a
			// non-numeric value or invalid JSON throws JSONException and gives -1.
			return new JSONObject(json).getInt("result");
		} catch (JSONException e) {
			return -1;
		}
	}

	/** name 为服务类的全名或简单名 */
	public static boolean isServiceRunning(Context context, String name) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			String running = info.service.getClassName();
			// A simple name matches only at a dot boundary: "SyncService" matches
			// "a.b.SyncService" but not "a.b.MySyncService".
			if (running.equals(name) || running.endsWith("." + name)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Only connected Wi-Fi gives true; mobile data or no network give false.
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 设备号，取不到时用 ANDROID_ID */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			// Without the permission getDeviceId requires, the SecurityException is caught and the
			// ANDROID_ID fallback runs.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Returns an empty string rather than null when neither identifier is available.
		return id == null ? "" : id;
	}

	public static int dip2px(Context context, int dip) {
		// Rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void fullScreen(Activity activity) {
		// Hides the status bar for this activity's window only.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void openEditText(EditText et) {
		// The field is made focusable first, because requestFocus does nothing on a view that
		// cannot take focus.
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
	}

	/**
	 * Hides the keyboard through the field's window token, so it closes the keyboard opened for
	 * that window.
	 */
	public static void closeEditText(EditText et) {
		((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/** 拍照，照片存到 DCIM/imageName */
	public static void callPhoto(Activity activity, int requestCode, String imageName) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to this path, and the caller, which chose
		// imageName, reads it from the same DCIM location once the result arrives.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}
}
