/*
 * Application singleton. onCreate stores the instance, configures the shared image loader and
 * builds two display-option sets, one for content pictures and one for user heads. Activities
 * register with addActiivty and leave with finishActiivty, and exit finishes whatever is still
 * listed. getInstance returns null until onCreate has run.
 */
package com.norvavan.duola.meng.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.norvavan.dolor.activity.R;

import java.util.ArrayList;

/**
 * 应用入口：保存Activity栈（用于退出程序），初始化图片加载器
 */
public class DuoLaApp extends Application {
	private static DuoLaApp instance;
	/**
	 * The list holds strong references, so an activity stays referenced until it removes itself or
	 * exit clears the list.
	 */
	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	/** 内容图片 */
	public DisplayImageOptions options;
	/** 用户头像 */
	public DisplayImageOptions photo_options;

	public static DuoLaApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 同一进程里应用再次创建（如测试宿主）时，图片缓存换到这次的数据目录
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
		// Sets a lowered thread priority, one cached size per image in memory, a 50 MB (52,428,800
		// byte) disk cache and newest-request-first loading.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build());
		options = buildOptions(R.drawable.pic_onfail);
		photo_options = buildOptions(R.drawable.default_userhead);
	}

	private static DisplayImageOptions buildOptions(int fail) {
		// The same drawable shows for an empty URI and for a failed load. Images are cached in
		// memory and on disk, rotated by their EXIF data and decoded as RGB_565.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(fail).showImageOnFail(fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addActiivty(Activity activity) {
		activities.add(activity);
	}

	/** 从栈中移除（各界面在onDestroy中调用） */
	public void finishActiivty(Activity activity) {
		activities.remove(activity);
	}

	/** 结束栈中所有Activity */
	public void exit() {
		// A copy is iterated and the list is then cleared, so later finishActiivty calls from
		// these activities find nothing to remove.
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}
