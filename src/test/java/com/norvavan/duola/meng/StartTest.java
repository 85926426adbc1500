/*
 * Drives a first launch from the start screen through to the login chooser. It follows the start
 * activity to the welcome guide and checks that its pager has four pages. It jumps straight to the
 * last page and clicks the enter button there. It then checks that an app id has been stored, that
 * a start activity comes back showing the phone-number login option, and that the guide is
 * finishing.
 */
package com.norvavan.duola.meng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;

import org.junit.Test;

/** The start: the guide pages on a first launch, their last page keeping app_id and opening the login chooser. */
public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsGuideThenChooser() throws Exception {
		launch(StartActivity.class, null);
		Activity welcome = followNext();
		assertTrue(welcome instanceof WelcomeActivity);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcomePager);
		assertEquals(4, pager.getAdapter().getCount());
		// The jump to the last page has no animation, and the short settle gives the pager time to
		// lay out that page before its button is looked up.
		pager.setCurrentItem(3, false);
		settle(100);
		// The button is searched for in the pager's last child view, which is taken to be the page
		// just selected.
		android.view.View go = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.goinAppButton);
		assertEquals(android.view.View.VISIBLE, go.getVisibility());
		go.performClick();
		// The guide's button must have written a non-empty app id before the next screen is
		// followed.
		assertFalse(SharePerfenceUtils.getInstance(welcome).getApp_id().isEmpty());
		Activity chooser = followNext();
		assertTrue(chooser instanceof StartActivity);
		assertTrue(texts(chooser.getWindow().getDecorView()).contains("手机号登录"));
		assertTrue(welcome.isFinishing());
	}
}
