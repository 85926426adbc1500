package com.norvavan.duola.meng;

import android.app.Activity;

import org.junit.Test;

/**
 * The start: runs the app on Robolectric (its host here) with the stand-in backend, opens the launcher activity,
 * follows the screens it opens and prints each one with its visible texts. Not named *Test: the suite leaves it out.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity a = launch(StartActivity.class, null);
		while (a != null) {
			settle(1500);
			System.out.println("== " + a.getClass().getName());
			for (String t : texts(a.getWindow().getDecorView())) System.out.println("   " + t);
			a = followNext();
		}
	}
}
