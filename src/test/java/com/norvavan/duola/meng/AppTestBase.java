package com.norvavan.duola.meng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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

	@Before
	public void noServicesYet() {
		services.clear();
		activities.clear();
	}

	/** Whether the app's service runs now (started and not stopped). */
	public static boolean running(Class<? extends Service> service) {
		return services.containsKey(service.getName());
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

	/** Starts the activity of the intent as Android would (with its own copy of the intent), up to resumed. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent != null) {
			android.os.Parcel p = android.os.Parcel.obtain();
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			intent = Intent.CREATOR.createFromParcel(p);
			p.recycle();
		}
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
