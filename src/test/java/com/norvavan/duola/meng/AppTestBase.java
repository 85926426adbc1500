package com.norvavan.duola.meng;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/** The host's part for the job tests: the stand-in backend, the main looper, and following the intents the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The services running now, as Android keeps one instance of each. */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** The activities started, until they finish and are destroyed. */
	private static final List<org.robolectric.android.controller.ActivityController<? extends Activity>> activities = new ArrayList<org.robolectric.android.controller.ActivityController<? extends Activity>>();

	/** The device's media store, new for each test. */
	private static MediaRows media;

	@Before
	public void noServicesYet() throws Exception {
		services.clear();
		activities.clear();
		// a new app process: no prompt kept from an earlier test's app
		java.lang.reflect.Field prompt = com.norvavan.duola.meng.linxi.view.ReLoginDialog.class.getDeclaredField("reLoginDialog");
		prompt.setAccessible(true);
		prompt.set(null, null);
		// nor a window (a message bar) left showing by an earlier test's app
		Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		windows.getClass().getMethod("closeAll", android.os.IBinder.class, String.class, String.class).invoke(windows, null, null, null);
		media = Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY).get();
	}

	@After
	public void mediaStoreGone() {
		media.db.close();
	}

	/**
	 * The device's MediaStore: the images table the gallery screens query, and the scan that Android 15 puts a camera
	 * intent's file:// output through (the camera gets a content uri of a new row).
	 */
	public static class MediaRows extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images (_id integer primary key, _data text, date_added integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			return db.query("images", cols, sel, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, arg);
			v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(null, v));
			return out;
		}

		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	/** The file behind a media store uri (as a camera intent's output reaches the camera). */
	public static File file(Uri uri) {
		Cursor c = media.db.query("images", null, "_id=?", new String[] {uri.getLastPathSegment()}, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
		c.close();
		return f;
	}

	/** A photo in the device's gallery (DCIM/Camera), added at the given time (seconds). */
	public static File gallery(String name, long dateAdded) throws Exception {
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
		jpeg(f);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		v.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f;
	}

	/** A small real JPEG, as a camera or the gallery holds. */
	public static void jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 128);
		ImageIO.write(img, "jpg", f);
	}

	/** The camera app: takes a small photo into the file the camera intent the app started names, and answers OK. */
	public static void camera(Activity a) throws Exception {
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		jpeg(file((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		idle();
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The first visible text view under root showing this text, or null. */
	public static View find(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** Clicks the view under root showing this text. */
	public static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no " + text, v);
		v.performClick();
		idle();
	}

	/** A finger dragging over the view by dy pixels. */
	public static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A finger turning a wheel, item by item, until it shows the value. */
	public static void dragTo(WheelView w, int value) {
		float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, w.getResources().getDisplayMetrics()) * 1.8f;
		float dir = value > w.getCurrentValue() ? -step : step, y = 1000;
		long t = SystemClock.uptimeMillis();
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 400 && w.getCurrentValue() != value; i++) {
			w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y += dir, 0));
		}
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		assertEquals(value, w.getCurrentValue());
	}

	/** What a phone keeps of the app: its preferences, and the phone's id (under ""). */
	public static Map<String, Map<String, ?>> phone() {
		Map<String, Map<String, ?>> phone = new HashMap<String, Map<String, ?>>();
		for (String name : prefs()) phone.put(name, new HashMap<String, Object>(RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getAll()));
		phone.put("", Collections.singletonMap("id", Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID)));
		return phone;
	}

	/** The phone's user takes it up again: the app starts with its preferences as she left them (she stays logged in). */
	@SuppressWarnings("unchecked")
	public static DuoLa_AMeng_Activity backTo(Map<String, Map<String, ?>> phone) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		for (String name : prefs()) app.getSharedPreferences(name, 0).edit().clear().commit();
		for (Map.Entry<String, Map<String, ?>> p : phone.entrySet()) {
			if (p.getKey().isEmpty()) continue;
			SharedPreferences.Editor e = app.getSharedPreferences(p.getKey(), 0).edit();
			for (Map.Entry<String, ?> v : p.getValue().entrySet()) {
				Object o = v.getValue();
				if (o instanceof String) e.putString(v.getKey(), (String) o);
				else if (o instanceof Integer) e.putInt(v.getKey(), (Integer) o);
				else if (o instanceof Long) e.putLong(v.getKey(), (Long) o);
				else if (o instanceof Boolean) e.putBoolean(v.getKey(), (Boolean) o);
				else if (o instanceof Float) e.putFloat(v.getKey(), (Float) o);
				else e.putStringSet(v.getKey(), (java.util.Set<String>) o);
			}
			e.commit();
		}
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, (String) phone.get("").get("id"));
		launch(StartActivity.class, null);
		return next(DuoLa_AMeng_Activity.class);
	}

	private static List<String> prefs() {
		List<String> names = new ArrayList<String>();
		File[] files = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").listFiles();
		for (int i = 0; files != null && i < files.length; i++) names.add(files[i].getName().replace(".xml", ""));
		return names;
	}

	/** Whether the app's service runs now (started and not stopped). */
	public static boolean running(Class<? extends Service> service) {
		return services.containsKey(service.getName());
	}

	/** What Android answers the app's "is it running" check (ActivityManager.getRunningServices) with: these services. */
	public static void reportRunning(Class<?>... running) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		List<android.app.ActivityManager.RunningServiceInfo> list = new ArrayList<android.app.ActivityManager.RunningServiceInfo>();
		for (Class<?> s : running) {
			android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
			info.service = new android.content.ComponentName(app, s.getName());
			list.add(info);
		}
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** The same account signs in on another phone (its A-0, as the app's LoginService sends it): the server answers this phone's session 4 from now on. */
	public static void signInElsewhere(android.content.Context c) {
		com.norvavan.duola.meng.bean.LoginData login = new com.norvavan.duola.meng.bean.LoginData();
		login.setAccount(c.getSharedPreferences("logininfo", 0).getString("userId", ""));
		login.setPassword("");
		login.setType("2");
		final boolean[] done = new boolean[1];
		com.norvavan.duola.meng.utils.NetOperacationUtils.httpPostObject(c, "http://api.example/gravidaApp_3/appAccountExecute", "A-0", login, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, org.apache.http.Header[] h, byte[] b) {
				done[0] = true;
			}

			@Override
			public void onFailure(int code, org.apache.http.Header[] h, byte[] b, Throwable t) {
			}
		});
		org.junit.Assert.assertTrue(waitFor(() -> done[0]));
	}

	/** How many lines the app has logged that begin so. */
	public static int logged(String start) {
		int n = 0;
		for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
			if (l.msg != null && l.msg.startsWith(start)) n++;
		}
		return n;
	}

	/** Runs the main looper once, and starts and stops the services the app asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).get().isFinishing()) continue;
			activities.remove(i).pause().stop().destroy();
		}
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i = app.getNextStoppedService(); i != null; i = app.getNextStoppedService()) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null) c.destroy();
		}
		for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			if (c != null && shadowOf(c.get()).isStoppedBySelf()) {
				c.destroy();
				c = null;
			}
			if (c == null) {
				try {
					c = org.robolectric.Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, c);
			}
			c.withIntent(i).startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (and the network threads' replies) until the condition holds, at most 30 s. */
	public static boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) return true;
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) return false;
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
	}

	/** Runs the main looper for some real time, so that network replies arrive and are handled. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
	}

	/** Lets time pass on the main looper (delayed posts, countdowns). */
	public static void advance(long ms) {
		SystemClock.sleep(ms);
		idle();
	}

	/** An intent as another activity gets it: a copy through a parcel, not the sender's objects. */
	public static Intent parceled(Intent i) {
		android.os.Parcel p = android.os.Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Starts the activity of the intent as Android would (with its own copy of the intent), up to resumed. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent != null) intent = parceled(intent);
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		activities.add(c);
		idle();
		return c.get();
	}

	/** The next activity the app started (from any activity or service), launched; null if none. */
	@SuppressWarnings("unchecked")
	public static Activity followNext() throws ClassNotFoundException {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return null;
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return launch(cls, next);
	}

	/** Waits until the app starts an activity of this class (launching what it starts on the way), and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> cls) {
		final Activity[] found = new Activity[1];
		if (!waitFor(() -> {
			Activity a = followNext();
			if (cls.isInstance(a)) found[0] = a;
			return found[0] != null;
		})) throw new AssertionError("the app did not open " + cls.getSimpleName());
		return (T) found[0];
	}

	/**
	 * A new user on a new device, as one starts: the QQ button of the login chooser (the QQ stand-in signs in), then the profile
	 * screen that the sync opens for a new account, filled in (due date 100 days ahead) and saved; with born, the
	 * profile is saved once more from the "baby is born" entry. Returns the main screen the app opens.
	 */
	public static DuoLa_AMeng_Activity signIn(boolean born) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// a new device, so that the QQ stand-in signs in a new QQ user, with no one logged in on it yet
		app.getSharedPreferences("logininfo", 0).edit().clear().commit();
		app.getSharedPreferences("logindata", 0).edit().clear().commit();
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
		com.norvavan.duola.meng.utils.SharePerfenceUtils.getInstance(app).setApp_id("device" + System.nanoTime());
		launch(StartActivity.class, null).findViewById(com.norvavan.dolor.activity.R.id.loginForQQ).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		((TextView) info.findViewById(com.norvavan.dolor.activity.R.id.Text_name)).setText("妈妈" + System.nanoTime() % 1000000);
		((TextView) info.findViewById(com.norvavan.dolor.activity.R.id.my_text_time)).setText(
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 100 * 86400000L)));
		((TextView) info.findViewById(com.norvavan.dolor.activity.R.id.text_height)).setText("160");
		((TextView) info.findViewById(com.norvavan.dolor.activity.R.id.text_weight)).setText("50");
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		DuoLa_AMeng_Activity main = next(DuoLa_AMeng_Activity.class);
		if (!born) return main;
		info = launch(MyInfoActivity.class, new Intent(app, MyInfoActivity.class).putExtra("born", true));
		((TextView) info.findViewById(com.norvavan.dolor.activity.R.id.Text_bb_name)).setText("宝宝");
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		return next(DuoLa_AMeng_Activity.class);
	}

	/** The visible texts of a view tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.add(t.toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
