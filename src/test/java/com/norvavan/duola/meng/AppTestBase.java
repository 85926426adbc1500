package com.norvavan.duola.meng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The host's part for the job tests: the stand-in backend, the main looper, and following the intents the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** Runs the main looper (and the network threads' replies) until the condition holds, at most 15 s. */
	public static boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
	}

	/** Lets time pass on the main looper (delayed posts, countdowns). */
	public static void advance(long ms) {
		SystemClock.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity of the intent as Android would, up to resumed. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The next activity the app started (from any activity or service), launched; null if none. */
	@SuppressWarnings("unchecked")
	public static Activity followNext() throws ClassNotFoundException {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return null;
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return launch(cls, next);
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
