/*
 * Downloads a package file on a background thread for each integer "type" extra and saves it in
 * the external cache directory, or in the internal cache when that is null. It shows whole-percent
 * progress in a notification and, when the stream ends with no stop request, posts a
 * tap-to-install notification and opens the installer. The tasks map is shared by the service
 * methods and the worker threads. Pause only raises a flag and keeps the entry. Continue starts a
 * new thread on the same file. ended drops the entry and stops the service once the map is empty.
 */
package com.galdetec.download.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载服务：按 "url" 下载安装包到外部缓存目录，通知栏显示进度，完成后打开安装界面。
 * 每个 "type" 一个任务；暂停后继续时从已下载的位置接着下载
 */
public class DownloadService extends Service implements IDownloadService {
	private static final String TAG = "DownloadService";
	/**
	 * Keyed by String.valueOf of the type. Worker threads remove their own entries through ended
	 * while the main thread reads and replaces them, so the map must be concurrent.
	 */
	private final ConcurrentHashMap<String, Task> tasks = new ConcurrentHashMap<String, Task>();
	private NotificationManager notificationManager;

	private class Task extends Thread {
		final String type, url;
		final File file;
		/**
		 * Written by the service and read by the download loop before each read. A task stopped
		 * this way skips finished and keeps its map entry, so continueTask can still find it.
		 */
		volatile boolean stopped;

		Task(String type, String url, File file) {
			this.type = type;
			this.url = url;
			this.file = file;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				// The resume point is the byte count already on disk; with 3000 bytes present the
				// request carries Range bytes=3000-.
				long done = file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(url).openConnection();
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				// A 206 reply continues from the offset and appends; a 200 reply sends the whole
				// body, so done goes back to 0 and the file is overwritten.
				boolean append = code == HttpURLConnection.HTTP_PARTIAL;
				if (!append) {
					done = 0;
				}
				// The content length counts only this reply, so the offset is added: 3000 bytes on
				// disk plus 7000 sent gives a total of 10000. An unknown length gives -1, and the
				// percent then stays 0.
				long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file, append);
				byte[] buf = new byte[8192];
				int n, shown = -1;
				try {
					while (!stopped && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// A notice is posted only when the whole percent changes, e.g. 5000 of
						// 10000 shows 50%, so there are at most about a hundred updates.
						if (percent != shown) {
							shown = percent;
							showNotice(this, "正在下载新版本", percent + "%", null);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (!stopped) {
					finished(this);
				}
			} catch (IOException e) {
				Log.e(TAG, "download failed", e);
				showNotice(this, "下载失败", url, null);
				ended(this);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startManage();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("url")) {
			String type = String.valueOf(intent.getIntExtra("type", 0));
			Task old = tasks.get(type);
			// A running task of the same type is left alone. A finished, failed or paused one is
			// replaced, and addTask deletes its file, so this path always starts from byte zero.
			if (old == null || !old.isAlive()) {
				File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
				String name = Uri.parse(intent.getStringExtra("url")).getLastPathSegment();
				// A URL ending in app.apk keeps app.apk; one whose last segment is download
				// becomes update_0.apk for type 0.
				if (name == null || !name.endsWith(".apk")) {
					name = "update_" + type + ".apk";
				}
				tasks.put(type, new Task(type, intent.getStringExtra("url"), new File(dir, name)));
				addTask(type);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void startManage() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void addTask(String type) {
		Task task = tasks.get(type);
		if (task != null) {
			task.file.delete();
			task.start();
		}
	}

	@Override
	public void pauseTask(String type) {
		Task task = tasks.get(type);
		if (task != null) {
			// Only sets the flag; the thread leaves the loop after its current read and the entry
			// stays in the map.
			task.stopped = true;
			showNotice(task, "下载已暂停", task.file.getName(), null);
		}
	}

	@Override
	public void continueTask(String type) {
		Task task = tasks.get(type);
		// A Java Thread can be started only once, so continuing builds a new Task on the same
		// file, which then resumes through a Range request.
		if (task != null && !task.isAlive()) {
			Task next = new Task(type, task.url, task.file);
			tasks.put(type, next);
			next.start();
		}
	}

	@Override
	public void deleteTask(String type) {
		Task task = tasks.get(type);
		if (task != null) {
			task.stopped = true;
			task.file.delete();
			notificationManager.cancel(id(task));
			ended(task);
		}
	}

	private int id(Task task) {
		// Type "0" hashes to 48, so its notification id is 1048.
		return 1000 + task.type.hashCode();
	}

	private void showNotice(Task task, String title, String text, PendingIntent intent) {
		// The notice is ongoing only when it has no tap action and the task is not stopped; a
		// notice with an install action cancels itself when tapped.
		Notification noti = new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(title).setContentText(text).setOngoing(intent == null && !task.stopped)
				.setAutoCancel(intent != null).setContentIntent(intent).getNotification();
		notificationManager.notify(id(task), noti);
	}

	private void finished(Task task) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(task.file), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		showNotice(task, "下载完成，点击安装", task.file.getName(),
				PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
		startActivity(install);
		ended(task);
	}

	private void ended(Task task) {
		// The two-argument remove acts only while this exact task is still mapped, so a
		// replacement stored by onStartCommand or continueTask survives the old thread ending.
		tasks.remove(task.type, task);
		if (tasks.isEmpty()) {
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
