/*
 * Loads thumbnails on a shared three-thread pool and keeps decoded images in a static LRU cache
 * shared by every instance. Each task first waits on the instance's monitor while loading is
 * paused. It then skips itself if it lies outside the visible range, and otherwise decodes, caches
 * and posts the result to the main thread. lock, unlock and setLoadLimit only set fields, and the
 * waiting tasks read them when they resume.
 */
package com.norvavan.duola.meng.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台读取本地图片的缩略图。滑动时 lock() 暂停，停下后 setLoadLimit + unlock() 只加载可见范围；
 * 第一次 lock() 之前全部加载。结果在主线程回调，tag 为位置。
 */
public class SyncImageLoader {
	private static final int THUMB_SIDE = 200;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	/**
	 * maxSize counts entries, because sizeOf is not overridden: the limit is 60 drawables whatever
	 * their pixel size.
	 */
	private static final LruCache<String, Drawable> CACHE = new LruCache<String, Drawable>(60);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object lock = new Object();
	/**
	 * volatile, so pool threads see flag changes made on the UI thread without taking the monitor.
	 */
	private volatile boolean allowLoad = true, firstLoad = true;
	private volatile int start, end;

	public void setLoadLimit(int start, int end) {
		// An inverted range is ignored and the previous range kept.
		if (start > end) return;
		this.start = start;
		this.end = end;
	}

	public void lock() {
		allowLoad = false;
		// Once cleared, firstLoad stays false for the life of this loader, so every later task is
		// checked against the range.
		firstLoad = false;
	}

	public void unlock() {
		allowLoad = true;
		synchronized (lock) {
			// allowLoad is set before notifyAll, so the woken tasks do not go straight back to
			// waiting.
			lock.notifyAll();
		}
	}

	public void loadDiskImage(final int position, final String path, final OnImageLoadListener listener) {
		final Drawable cached = CACHE.get(path);
		if (cached != null) {
			// 推迟到下一轮：调用者的视图此时还未加入列表
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onImageLoad(position, cached);
				}
			});
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					while (!allowLoad) {
						try {
							// wait sits inside a loop because a wakeup does not guarantee that
							// loading is allowed again.
							lock.wait();
						} catch (InterruptedException e) {
							// An interrupted task ends silently, with neither callback.
							return;
						}
					}
				}
				// The range check is inclusive at both ends and uses the range in force when the
				// task resumes, not when it was queued.
				if (!firstLoad && (position < start || position > end)) return;
				final Drawable d = decode(path);
				if (d != null) CACHE.put(path, d);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (d != null) listener.onImageLoad(position, d);
						else listener.onError(position);
					}
				});
			}
		});
	}

	private static Drawable decode(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		// Halves while the short side would still be at least 200 after another halving. A 3000 x
		// 4000 photo reaches inSampleSize 8 (375 x 500), since 3000/16 = 187 is under 200.
		while (Math.min(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= THUMB_SIDE) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		Bitmap b = BitmapFactory.decodeFile(path, o);
		return b == null ? null : new BitmapDrawable(Resources.getSystem(), b);
	}

	public interface OnImageLoadListener {
		void onImageLoad(Integer position, Drawable drawable);

		void onError(Integer position);
	}
}
