/*
 * Settings screen that shows the image cache size and a marker driven by a preference flag, with
 * entries for personal info, update checks, cache clearing and logout. findViews reads the "new"
 * flag from the "sysinfo" preferences and sums the cache directory with getFolderSize, formatted
 * by getFormatSize. Logout clears stored login data across "logininfo", "logindata" and "sysinfo",
 * broadcasts com.norvavan.duola.outapp and restarts at StartActivity. When the screen was opened
 * with the isMainActivityFinish extra, the back icon reopens DuoLa_AMeng_Activity.
 */
package com.norvavan.duola.meng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbetix.update.UpdateChecker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

import java.io.File;
import java.math.BigDecimal;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	private TextView myInfo, verUp, clear, exit, tvShow;
	private TextView tvShowCache;
	private SharedPreferences p;
	/**
	 * Set when the launching intent carries the isMainActivityFinish extra; only its presence
	 * counts, not its value.
	 */
	private boolean isMainActivityFinish;

	private void findViews() {
		myInfo = (TextView) findViewById(R.id.myInfo);
		verUp = (TextView) findViewById(R.id.verUp);
		clear = (TextView) findViewById(R.id.clear);
		exit = (TextView) findViewById(R.id.exit);
		tvShow = (TextView) findViewById(R.id.tvShow);
		tvShowCache = (TextView) findViewById(R.id.tvShowCache);

		SharedPreferences sharedPreferences = getSharedPreferences("sysinfo",
				Context.MODE_PRIVATE);
		boolean isNew = sharedPreferences.getBoolean("new", false);
		// tvShow is only ever made visible here, so when the flag is false the layout's own
		// visibility applies.
		if (isNew) {
			tvShow.setVisibility(View.VISIBLE);
		}
		// The size is computed once, when the screen opens, and is not refreshed afterwards.
		File file = StorageUtils.getCacheDirectory(this);
		long size = getFolderSize(file);
		String showSize = getFormatSize(size);
		tvShowCache.setText(showSize);
		myInfo.setOnClickListener(this);
		verUp.setOnClickListener(this);
		clear.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myInfo:
			Intent i = new Intent(this, MyInfoActivity.class);
			i.putExtra("fromIntent", 3);
			startActivity(i);
			finish();
			break;
		case R.id.verUp:
			UpdateChecker.checkForDialog(this, true);
			break;
		case R.id.clear:
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			Utils.makeToast(this, "缓存清理完成！");
			// The label is set directly rather than recalculated, and in a different form from
			// getFormatSize's "KB" output.
			tvShowCache.setText("0kb");
			break;
		case R.id.exit:
			p = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
			// The broadcast goes out before the preferences are cleared.
			sendBroadcast(new Intent("com.norvavan.duola.outapp"));
			p.edit().putString("pwd", "").putInt("type", 0)
					.putBoolean("autoLogin", false).putString("userId", "")
					.putString("imageUrl", "").commit();
			SharedPreferences p1 = getSharedPreferences("logindata", Context.MODE_PRIVATE);
			// Each key is committed in its own edit, so these are seven separate writes.
			p1.edit().putString("session", "").commit();
			p1.edit().putString("aes_key", "").commit();
			p1.edit().putString("aes_iv", "").commit();
			p1.edit().putString("gm_id", "").commit();
			p1.edit().putString("m_id", "").commit();
			p1.edit().putString("c_time", "").commit();
			p1.edit().putString("nickName", "").commit();
			SharedPreferences sharedPreferences = getSharedPreferences(
					"sysinfo", Context.MODE_PRIVATE);
			// curPosition in "sysinfo" is reset to 1 on logout.
			sharedPreferences.edit().putInt("curPosition", 1).commit();
			startActivity(new Intent(this, StartActivity.class));
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		DuoLaApp.getInstance().addActiivty(this);
		super.setContentView(R.layout.activity_set);
		Intent intent = getIntent();
		if (intent.hasExtra("isMainActivityFinish")) {
			isMainActivityFinish = true;
		}
		setTitle();
		findViews();
	}

	private void setTitle() {
		setOnActionButtonClickListener(new OnActionButtonClickListener() {

			@Override
			public void onActionTitleClick() {
			}

			@Override
			public void onActionIconClick() {
				if (isMainActivityFinish) {
					Intent intent = new Intent(SetActivity.this,
							DuoLa_AMeng_Activity.class);
					// The main screen is reopened with selection 4.
					intent.putExtra("selection", 4);
					startActivity(intent);
				}
				finish();
			}

			@Override
			public void onActionDrawerClick() {
			}

			@Override
			public void onActionButtonClick(View sender) {
			}
		});
		setTitle("设置");
		setIcon(R.drawable.login_back);
	}

	/**
	 * Adds up file lengths recursively through subfolders. If listFiles returns null, for a plain
	 * file or an unreadable folder, the resulting exception is caught and the total so far is
	 * returned, which is 0 at the top level.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Divides by 1024 at each step and rounds to two places with HALF_UP. For example, 1536 gives
	 * 1.5 KB and "1.50KB", and 3221225472 gives 3 GB and "3.00GB". Below 1024 the double is
	 * concatenated as is, so 500 gives "500.0Byte(s)".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte(s)";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
