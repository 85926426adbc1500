/*
 * Covers two helpers in Utils: reading the result code from a server reply, and finding a running
 * service by name. The service test loads Robolectric's shadow ActivityManager with a single
 * running service, so isServiceRunning searches a known list.
 */
package com.norvavan.duola.meng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerReplyAndServiceTest {

	@Test
	public void resultCodeIsReadAsStringOrNumber() {
		assertEquals(0, Utils.getPostResCode("{\"result\":\"0\",\"result_message\":\"\",\"operation\":\"A-0\"}"));
		assertEquals(-101, Utils.getPostResCode("{\"result\":\"-101\"}"));
		// result may arrive as a JSON number as well as a string.
		assertEquals(6, Utils.getPostResCode("{\"result\":6,\"data\":[]}"));
		assertEquals(-2, Utils.getPostResCode("{\"result\":-2}"));
		// unreadable replies must not look like success
		assertEquals(-1, Utils.getPostResCode("<html>502</html>"));
		assertEquals(-1, Utils.getPostResCode("{\"operation\":\"A-0\"}"));
	}

	@Test
	public void serviceIsFoundByFullOrSimpleName() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(context, "com.norvavan.duola.meng.service.ContentUploadService");
		shadowOf(am).setServices(Collections.singletonList(info));
		assertTrue(Utils.isServiceRunning(context, "com.norvavan.duola.meng.service.ContentUploadService"));
		// A simple name matches the last segment of the class name, but a shorter suffix such as
		// UploadService does not, so the whole simple name must match.
		assertTrue(Utils.isServiceRunning(context, "ContentUploadService"));
		assertFalse(Utils.isServiceRunning(context, "UploadService"));
		// Another class name in the same package is not reported.
		assertFalse(Utils.isServiceRunning(context, "com.norvavan.duola.meng.service.BabyUpService"));
	}
}
