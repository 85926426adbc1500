package com.norvavan.duola.meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.entity.NoteUpLocalData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 44 and 45: the pregnancy diary screens and the case web page, started by intent as the host starts them. */
public class DiaryJobsTest extends AppTestBase {

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** A finger turning a wheel, item by item, until it shows the value. */
	private static void dragTo(WheelView w, int value) {
		float step = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 20, w.getResources().getDisplayMetrics()) * 1.8f;
		float dir = value > w.getCurrentValue() ? -step : step, y = 1000;
		long t = SystemClock.uptimeMillis();
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 400 && w.getCurrentValue() != value; i++) {
			w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y += dir, 0));
		}
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		assertEquals(value, w.getCurrentValue());
	}

	/** The device's MediaStore (the camera's file: uri goes through it), as the album jobs' test keeps it. */
	private BabyAlbumJobsTest.MediaRows media;

	@Before
	public void mediaStore() {
		media = org.robolectric.Robolectric.buildContentProvider(BabyAlbumJobsTest.MediaRows.class).create(MediaStore.AUTHORITY).get();
	}

	/** A photo taken with the camera the screen asked for: a small JPEG at the place it named. */
	private void camera(Activity a) throws Exception {
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		File f = media.file((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 128);
		ImageIO.write(img, "jpg", f);
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		idle();
	}

	@Test
	public void noteWrittenUploadedListedDeletedShared() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		NoteEditActivty edit = launch(NoteEditActivty.class, new Intent(main, NoteEditActivty.class));
		((TextView) edit.findViewById(R.id.editPost)).setText("今天第一次感觉到胎动");
		edit.findViewById(R.id.timeOpen).performClick();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), day = today > 3 ? today - 3 : today;
		dragTo((WheelView) popup().findViewById(R.id.day), day);
		popup().findViewById(R.id.ok).performClick();
		String time = ((TextView) edit.findViewById(R.id.time)).getText().toString();
		assertEquals(String.format("%02d", day), time.substring(8, 10));
		for (int i = 0; i < 2; i++) {
			idle();
			((ViewGroup) edit.findViewById(R.id.photoView)).getChildAt(i).performClick();
			idle();
			clickText(popup(), "拍照");
			camera(edit);
		}
		edit.findViewById(R.id.rightText).performClick();
		assertTrue(edit.isFinishing());
		DbUtils db = DbUtils.create(main);
		assertTrue(waitFor(() -> db.findFirst(Selector.from(NoteUpLocalData.class).where("isUp", "=", 2)) != null));
		NoteUpLocalData note = db.findFirst(Selector.from(NoteUpLocalData.class));
		assertEquals(2, note.getPhoto_count());
		assertEquals(2, note.getPhoto_data_http().split(",http://").length - 1); // each photo's J-3 answered with its URL

		PregnancyDiaryActivity diary = launch(PregnancyDiaryActivity.class, new Intent(main, PregnancyDiaryActivity.class));
		ExpandableListView list = (ExpandableListView) diary.findViewById(R.id.ExpandablelistView);
		idle();
		assertEquals("今天第一次感觉到胎动", texts(list).get(2));
		// the profile's due date is 100 days ahead, so the pregnancy began 180 days ago: these days are in its 26th week
		assertEquals("怀孕第26周", texts(list).get(0));
		View row = list.getChildAt(1);
		row.findViewById(R.id.pd_pd_list_pic_layout).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		row.findViewById(R.id.pd_topicListDeleteBtn_layout).performClick();
		idle();
		popup().findViewById(R.id.ok).performClick();
		idle();
		assertFalse(texts(list).contains("今天第一次感觉到胎动"));
		assertNull(db.findFirst(Selector.from(NoteUpLocalData.class)));
	}

	private static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test
	public void casePageLoadedAndShared() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebTestActivity.class)
				.putExtra("url", "http://app.example/case/1.html").putExtra("image", "").putExtra("title", "顺产案例");
		WebTestActivity page = launch(WebTestActivity.class, i);
		WebView web = (WebView) page.findViewById(R.id.web);
		assertEquals("http://app.example/case/1.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("顺产案例", ((TextView) page.findViewById(R.id.centerTitle)).getText().toString());
		View progress = page.findViewById(R.id.ProgressBar1);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, ((android.widget.ProgressBar) progress).getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
		((ViewGroup) page.findViewById(R.id.rightActionbar)).getChildAt(0).performClick();
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("顺产案例", share.getTitle().toString());
		assertTrue(share.getMessage().toString().endsWith("http://app.example/case/1.html"));
	}
}
