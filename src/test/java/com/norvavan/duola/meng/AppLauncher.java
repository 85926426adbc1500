package com.norvavan.duola.meng;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: runs the app on Robolectric (its host here) with the stand-in backend, opens the launcher activity,
 * runs its looper and prints each screen shown with its visible texts. Not named *Test: the suite leaves it out.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dsteps=...]
 * -Dsteps takes what a user does, comma separated: click:ID (a shown view), text:ID:TEXT (typed into a field),
 * page:ID:N (swipes a pager to page N), back (the Back key).
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity a = launch(StartActivity.class, null);
		String[] steps = System.getProperty("steps", "").isEmpty() ? new String[0] : System.getProperty("steps").split(",");
		int step = 0;
		while (true) {
			settle(4000);
			for (Activity next = followNext(); next != null; next = followNext()) a = next;
			System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (finished)" : ""));
			for (String t : texts(a.getWindow().getDecorView())) System.out.println("   " + t);
			if (step >= steps.length) break;
			String[] s = steps[step++].split(":", 3);
			System.out.println("-> " + String.join(":", s));
			if (s[0].equals("back")) { a.onBackPressed(); continue; }
			View v = shown(a.getWindow().getDecorView(), a.getResources().getIdentifier(s[1], "id", a.getPackageName()));
			if (v == null) { System.out.println("   no shown view " + s[1]); break; }
			if (s[0].equals("click")) v.performClick();
			else if (s[0].equals("text")) ((TextView) v).setText(s[2]);
			else if (s[0].equals("page")) ((ViewPager) v).setCurrentItem(Integer.parseInt(s[2]), false);
		}
	}

	/** The first view with this id that is shown (it and its parents visible). */
	private static View shown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = shown(g.getChildAt(i), id);
				if (f != null) return f;
			}
		}
		return null;
	}
}
