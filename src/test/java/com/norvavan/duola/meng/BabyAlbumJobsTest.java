package com.norvavan.duola.meng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.LocalUrlPhoto;
import com.norvavan.duola.meng.entity.BabyUpLocalData;
import com.norvavan.duola.meng.linxi.view.ConnectedBitmapView;
import com.norvavan.duola.meng.linxi.view.PopInfoWindowDateForBaby;
import com.norvavan.duola.meng.linxi.view.PopWindowDateForBaby;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.UserBaByUtils;

import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The baby album: timeline, a record with photos, importing gallery photos, sharing a record. */
public class BabyAlbumJobsTest extends AppTestBase {

	@Test
	public void albumTimelineFromServerWithAgeSidebar() throws Exception {
		DuoLa_AMeng_Activity main = bornDaysAgo(400);
		View album = album(main);
		assertEquals("宝宝", ((TextView) album.findViewById(R.id.topBabyInfoName)).getText().toString());
		// two records sent from the same account's other phone
		long now = System.currentTimeMillis() / 1000;
		upload(main, "出生第十天", now - 390 * 86400L);
		upload(main, "会叫妈妈了", now - 5 * 86400L);
		XListView list = (XListView) album.findViewById(R.id.babyGrowListView);
		pull(list);
		assertTrue(waitFor(() -> texts(list).contains("出生第十天") && texts(list).contains("会叫妈妈了")));
		android.widget.ExpandableListView side = (android.widget.ExpandableListView) album.findViewById(R.id.babyOldExpandableListView);
		assertEquals(java.util.Arrays.asList("1岁", "1个月", "0岁"), texts(side));
		// load more: nothing newer on the server
		((View) find(list, "查看更多").getParent()).performClick();
		assertEquals("正在加载", ((TextView) find(list, "正在加载")).getText());
		assertTrue(waitFor(() -> find(list, "查看更多") != null));
		assertEquals(2 + 2, list.getAdapter().getCount());// with the list's header and footer
		// the menu over the album: open, dimmed, closed by a touch beside it; its camera item
		ArcMenu arc = (ArcMenu) album.findViewById(R.id.babyAcrMenu);
		View overlay = album.findViewById(R.id.babyAcrMenuLayout);
		arc.getChildAt(3).performClick();
		assertEquals(0x50000000, ((android.graphics.drawable.ColorDrawable) overlay.getBackground()).getColor());
		long t = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(arc.isExpanded());
		arcItem(album, 2);
		Intent cam = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		assertTrue(main.getSharedPreferences("photo", 0).getString("path", "").contains("/DCIM/image_"));
	}

	@Test
	public void recordWithPhotosSavedUploadedEditedDeleted() throws Exception {
		View album = album(bornDaysAgo(800));
		gallery("IMG_1.jpg", System.currentTimeMillis() / 1000);
		arcItem(album, 1);
		BabyRecordActivity rec = next(BabyRecordActivity.class);
		((TextView) rec.findViewById(R.id.txt)).setText("第一次翻身");
		rec.findViewById(R.id.height).performClick();
		dragTo((WheelView) popup().findViewById(R.id.wheelValuePicker), 50);
		popup().findViewById(R.id.sureInput).performClick();
		rec.findViewById(R.id.weight).performClick();
		dragTo((WheelView) popup().findViewById(R.id.wheelValuePicker), 8);
		dragTo((WheelView) popup().findViewById(R.id.wheelValuePicker2), 5);
		popup().findViewById(R.id.sureInput).performClick();
		rec.findViewById(R.id.timeShow).performClick();
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;
		dragTo((WheelView) popup().findViewById(R.id.year), year);
		popup().findViewById(R.id.ok).performClick();
		String day = ((TextView) rec.findViewById(R.id.timeShow)).getText().toString().trim();
		assertTrue(day, day.startsWith(year + "-01-"));
		tile(rec, 0);
		clickText(popup(), "拍照");
		camera(rec);
		tile(rec, 1);
		clickText(popup(), "从相册选择");
		BabyPhotoSelectActivity sel = next(BabyPhotoSelectActivity.class);
		pick(sel, 0, 0);
		sel.getWindow().getDecorView().findViewWithTag("upload").performClick();
		shadowOf(rec).receiveResult(sel.getIntent(), shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		idle();
		assertEquals(3, ((ViewGroup) rec.findViewById(R.id.imageGroup)).getChildCount());
		rec.findViewById(R.id.rightText).performClick();
		assertTrue(rec.isFinishing());
		// not on WiFi: the service asks, the user goes on; the photos go up one by one
		assertTrue(waitFor(() -> "当前没有使用WiFi，是否继续上传".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		DbUtils db = DbUtils.create(rec);
		assertTrue(waitFor(() -> db.findFirst(Selector.from(BabyUpLocalData.class).where("isUp", "=", 2)) != null));
		XListView list = (XListView) album.findViewById(R.id.babyGrowListView);
		assertTrue(waitFor(() -> texts(list).containsAll(java.util.Arrays.asList(day, "第一次翻身", "50.0cm", "8.5kg"))));
		assertEquals(View.GONE, album.findViewById(R.id.uploadingLayout).getVisibility());
		assertEquals("1张照片正在上传", ((TextView) album.findViewById(R.id.babyPhotoUploadNum)).getText().toString());
		List<LocalUrlPhoto> photos = db.findAll(LocalUrlPhoto.class);
		assertEquals(2, photos.size());
		for (LocalUrlPhoto p : photos) assertTrue(p.getUrl().startsWith("http://api.example/stubphoto/"));
		// edit its text
		list.getChildAt(1).findViewById(R.id.babyGrowRecItemLayout).performClick();
		rec = next(BabyRecordActivity.class);
		assertTrue(texts(rec.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("第一次翻身", day, "50.0", "8.5", "删除记录")));
		((TextView) rec.findViewById(R.id.txt)).setText("第一次翻身，向右");
		rec.findViewById(R.id.rightText).performClick();
		goOnWithoutWifi();
		assertTrue(waitFor(() -> db.findFirst(Selector.from(BabyUpLocalData.class).where("isUp", "=", 2)) != null));
		assertTrue(waitFor(() -> texts(list).contains("第一次翻身，向右") && !texts(list).contains("第一次翻身")));
		// delete it
		list.getChildAt(1).findViewById(R.id.babyGrowRecItemLayout).performClick();
		rec = next(BabyRecordActivity.class);
		rec.findViewById(R.id.reCordDelete).performClick();
		popup().findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(rec.isFinishing());
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 0 + 2));
		assertNull(db.findFirst(Selector.from(BabyUpLocalData.class)));
	}

	/** Not on WiFi, the user answers 下次上传: nothing is sent, the record waits for the next start. */
	@Test
	public void notOnWifiDeclinedUploadsNothing() throws Exception {
		View album = album(bornDaysAgo(800));
		BabyRecordActivity rec = photoRecord(album, "第一次坐起来");
		rec.findViewById(R.id.rightText).performClick();
		assertTrue(waitFor(() -> "当前没有使用WiFi，是否继续上传".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		settle(2000);
		DbUtils db = DbUtils.create(rec);
		assertEquals(0, ((BabyUpLocalData) db.findFirst(Selector.from(BabyUpLocalData.class))).getIsUp());
		assertEquals(0, ((LocalUrlPhoto) db.findFirst(Selector.from(LocalUrlPhoto.class))).getIsUploaded());
	}

	/** The account signed in on another phone: the record is refused (answered 4); it is sent again only after a while, not at once. */
	@Test
	public void refusedRecordNotResentAtOnce() throws Exception {
		View album = album(signIn(true));
		signInElsewhere(album.getContext());
		BabyRecordActivity rec = photoRecord(album, "第一次坐起来");
		int before = logged("宝宝时光机:");
		rec.findViewById(R.id.rightText).performClick();
		goOnWithoutWifi();
		settle(3000);
		assertEquals(1, logged("宝宝时光机:") - before); // one answer, no resending at once
	}

	/** A record whose photo is no longer on the phone shows it from the server; the gallery keeps it among the chosen. */
	@Test
	public void remotePhotoKeptThroughGallery() throws Exception {
		View album = album(signIn(true));
		DbUtils db = uploadedRecord(album, "在公园");
		LocalUrlPhoto photo = db.findFirst(Selector.from(LocalUrlPhoto.class));
		assertTrue(new java.io.File(photo.getPath().substring(7)).delete()); // the user deletes it from the phone's gallery
		XListView list = (XListView) album.findViewById(R.id.babyGrowListView);
		assertTrue(waitFor(() -> texts(list).contains("在公园")));
		list.getChildAt(1).findViewById(R.id.babyGrowRecItemLayout).performClick();
		BabyRecordActivity rec = next(BabyRecordActivity.class);
		android.widget.Adapter shown = ((android.widget.AdapterView<?>) rec.findViewById(R.id.imageGroup)).getAdapter();
		assertEquals(photo.getPhotoBig(), shown.getItem(0));
		tile(rec, 1);
		clickText(popup(), "从相册选择");
		BabyPhotoSelectActivity sel = next(BabyPhotoSelectActivity.class);
		assertEquals(java.util.Arrays.asList(photo.getPhotoBig()), sel.getIntent().getStringArrayListExtra("selectedPaths"));
		sel.getWindow().getDecorView().findViewWithTag("upload").performClick();
		shadowOf(rec).receiveResult(sel.getIntent(), shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		idle();
		shown = ((android.widget.AdapterView<?>) rec.findViewById(R.id.imageGroup)).getAdapter();
		assertEquals(photo.getPhotoBig(), shown.getItem(0));
	}

	/** The account signed in on another phone meanwhile: the delete is answered 4, sent again a few times, then no more. */
	@Test
	public void refusedDeleteNotSentEndlessly() throws Exception {
		DuoLa_AMeng_Activity main = signIn(true);
		View album = album(main);
		uploadedRecord(album, "要删的记录");
		XListView list = (XListView) album.findViewById(R.id.babyGrowListView);
		assertTrue(waitFor(() -> texts(list).contains("要删的记录")));
		list.getChildAt(1).findViewById(R.id.babyGrowRecItemLayout).performClick();
		BabyRecordActivity rec = next(BabyRecordActivity.class);
		signInElsewhere(main);
		int before = logged("宝宝时光机:"); // a line for each answer to the delete
		rec.findViewById(R.id.reCordDelete).performClick();
		popup().findViewById(R.id.ok).performClick();
		settle(3000);
		int sent = logged("宝宝时光机:") - before;
		assertTrue(sent + " sent", sent >= 1 && sent <= 4);
	}

	/** The record's date picker and the baby date pickers report what their wheels show, and close. */
	@Test
	public void datePickersReportWhatTheyShow() throws Exception {
		View album = album(bornDaysAgo(800));
		arcItem(album, 1);
		BabyRecordActivity rec = next(BabyRecordActivity.class);
		TextView timeShow = (TextView) rec.findViewById(R.id.timeShow);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) > 0) { // a day of this year before this month stays as it is
			timeShow.setText(year + "-01-15 ");
			timeShow.performClick();
			popup().findViewById(R.id.ok).performClick();
			assertEquals(year + "-01-15", timeShow.getText().toString().trim());
		}
		// the 31st of October, then November: the day comes down to the 30th
		timeShow.setText((year - 1) + "-10-31 ");
		timeShow.performClick();
		dragTo(wheel(R.id.month), 11);
		assertEquals(30, wheel(R.id.day).getCurrentValue());
		popup().findViewById(R.id.ok).performClick();
		assertEquals((year - 1) + "-11-30", timeShow.getText().toString().trim());
		// another year: the wheels go back to the 1st of January
		timeShow.performClick();
		dragTo(wheel(R.id.year), year - 2);
		assertEquals(1, wheel(R.id.day).getCurrentValue());
		popup().findViewById(R.id.ok).performClick();
		assertEquals((year - 2) + "-01-01", timeShow.getText().toString().trim());
		// the pickers opened with no date set: OK gives today, the month as the wheel shows it
		final int[] got = new int[3];
		PopWindowDateForBaby baby = new PopWindowDateForBaby(rec, timeShow);
		baby.setDateSelectListener(new PopWindowDateForBaby.DateSelectListener() {
			@Override
			public void onDateSelect(int y, int m, int d, int h, int min) {
				got[0] = y;
				got[1] = m;
				got[2] = d;
			}

			@Override
			public void onclose() {
			}
		});
		baby.show();
		popup().findViewById(R.id.ok).performClick();
		assertEquals(now.get(Calendar.MONTH) + 1, got[1]);
		PopInfoWindowDateForBaby info = new PopInfoWindowDateForBaby(rec, timeShow);
		info.setDateSelectListener((y, m, d, h, min) -> {
			got[0] = y;
			got[1] = m;
			got[2] = d;
		});
		info.show();
		android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(year, wheel(R.id.year).getCurrentValue());
		assertEquals(now.get(Calendar.MONTH) + 1, wheel(R.id.month).getCurrentValue());
		popup().findViewById(R.id.ok).performClick();
		assertArrayEquals(new int[] {year, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)}, got);
		advance(1000);
		assertFalse(window.isShowing());
		// last year offers all twelve months; this month's days stop at today
		info = new PopInfoWindowDateForBaby(rec, timeShow);
		info.setDateSelectListener((y, m, d, h, min) -> got[0] = y);
		info.show();
		dragTo(wheel(R.id.year), year - 1);
		assertEquals(12, last(wheel(R.id.month)));
		dragTo(wheel(R.id.year), year);
		dragTo(wheel(R.id.month), now.get(Calendar.MONTH) + 1);
		assertEquals(now.get(Calendar.DAY_OF_MONTH), last(wheel(R.id.day)));
		popup().findViewById(R.id.cancel).performClick();
		advance(1000);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	private static WheelView wheel(int id) {
		return (WheelView) popup().findViewById(id);
	}

	/** The last value a wheel offers (its item before the first). */
	private static int last(WheelView w) {
		int at = w.getCurrentItem();
		w.setCurrentItem(-1);
		int v = w.getCurrentValue();
		w.setCurrentItem(at);
		return v;
	}

	/** Photos joined into one picture by the view given only their paths (its default size). */
	@Test
	public void photosJoinedAtDefaultSize() throws Exception {
		java.io.File a = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
		java.io.File b = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg");
		jpeg(a);
		jpeg(b);
		ConnectedBitmapView joined = new ConnectedBitmapView(RuntimeEnvironment.getApplication(), new String[] {a.getPath(), b.getPath()});
		joined.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void recordWithoutPhotoIsRefused() throws Exception {
		arcItem(album(signIn(true)), 1);
		BabyRecordActivity rec = next(BabyRecordActivity.class);
		((TextView) rec.findViewById(R.id.txt)).setText("没有照片");
		rec.findViewById(R.id.rightText).performClick();
		assertEquals("照片不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(rec.isFinishing());
		assertNull(DbUtils.create(rec).findFirst(Selector.from(BabyUpLocalData.class)));
	}

	@Test
	public void galleryPhotosImportedAsPostsOfNineByDay() throws Exception {
		View album = album(signIn(true));
		long noon = java.sql.Timestamp.valueOf(java.time.LocalDate.now().atTime(12, 0)).getTime() / 1000;
		for (int i = 0; i < 10; i++) gallery("IMG_" + i + ".jpg", noon - i);
		gallery("IMG_Y.jpg", noon - 86400);
		arcItem(album, 0);
		BabyPhotoSelectActivity sel = next(BabyPhotoSelectActivity.class);
		TextView upload = (TextView) sel.getWindow().getDecorView().findViewWithTag("upload");
		assertEquals("上传（0）", upload.getText().toString());
		pick(sel, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		pick(sel, 1, 0);
		assertEquals("上传（11)", upload.getText().toString());
		upload.performClick();
		assertTrue(waitFor(() -> sel.isFinishing()));
		goOnWithoutWifi();
		DbUtils db = DbUtils.create(sel);
		List<BabyUpLocalData> posts = db.findAll(Selector.from(BabyUpLocalData.class).orderBy("photo_count"));
		assertEquals(3, posts.size());
		assertEquals(java.util.Arrays.asList(1, 1, 9), java.util.Arrays.asList(posts.get(0).getPhoto_count(), posts.get(1).getPhoto_count(), posts.get(2).getPhoto_count()));
		assertTrue(waitFor(() -> db.findAll(Selector.from(BabyUpLocalData.class).where("isUp", "=", 2)).size() == 3));
		assertTrue(waitFor(() -> db.findAll(Selector.from(LocalUrlPhoto.class).where("isUploaded", "=", 1)).size() == 11));
		XListView list = (XListView) album.findViewById(R.id.babyGrowListView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3 + 2));
	}

	@Test
	public void recordSharedAsOneMergedImage() throws Exception {
		View album = album(signIn(true));
		arcItem(album, 1);
		BabyRecordActivity rec = next(BabyRecordActivity.class);
		((TextView) rec.findViewById(R.id.txt)).setText("我们的合影");
		for (int i = 0; i < 2; i++) {
			tile(rec, i);
			clickText(popup(), "拍照");
			camera(rec);
		}
		rec.findViewById(R.id.rightText).performClick();
		goOnWithoutWifi();
		DbUtils db = DbUtils.create(rec);
		assertTrue(waitFor(() -> db.findFirst(Selector.from(BabyUpLocalData.class).where("isUp", "=", 2)) != null));
		XListView list = (XListView) album.findViewById(R.id.babyGrowListView);
		assertTrue(waitFor(() -> texts(list).contains("我们的合影")));
		list.getChildAt(1).findViewById(R.id.babyShareLayout).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在合成图片，请稍后..."));
		assertTrue(waitFor(() -> "我们的合影".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		String[] shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().split("\n");
		assertEquals("我们的合影", shared[0]);
		android.graphics.Bitmap merged = android.graphics.BitmapFactory.decodeFile(shared[1]);
		assertEquals(2 * 320 + 3 * 6, merged.getWidth());
		assertEquals(320 + 2 * 6, merged.getHeight());
		// a newer record with text only, sent from the other phone, comes on top, in the row that showed the photos
		upload(RuntimeEnvironment.getApplication(), "会坐了", System.currentTimeMillis() / 1000);
		pull(list);
		assertTrue(waitFor(() -> texts(list.getChildAt(1)).contains("会坐了")));
		android.widget.Adapter photos = ((android.widget.AdapterView<?>) list.getChildAt(1).findViewById(R.id.babyGrowCustomGridView)).getAdapter();
		assertTrue(photos == null || photos.getCount() == 0);
		// it is shared too, with no picture
		list.getChildAt(1).findViewById(R.id.babyShareLayout).performClick();
		assertEquals("会坐了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void albumShownAgainAndLeftWhileLoading() throws Exception {
		DuoLa_AMeng_Activity main = signIn(true);
		album(main);
		Intent refresh = new Intent("com.norvavan.duola.refreshbabydata");
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size();
		// to the last tab and back: the album is built again, and listens once
		main.findViewById(R.id.duola_ameng_myinfo).performClick();
		settle(300);
		View album = album(main);
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
		// a refresh whose failure arrives after the user has left the app
		java.util.Map<String, java.util.Map<String, ?>> phone = phone();
		try (Gateway g = new Gateway(500, "", true, "Baby-3")) {
			pull(album.findViewById(R.id.babyGrowListView));
			assertTrue(waitFor(() -> g.waiting() == 1));
			leave(main);
			g.release();
			assertTrue(waitFor(() -> g.answered() == 1));
			settle(500);
		}
		// the album's first download, with a record from her other phone, arrives after she has left the app again
		String record = "{\"data_key\":\"k1_other\",\"baby_timeaxis_id\":\"1\",\"baby_timeaxis\":\"" + com.norvavan.duola.meng.utils.StringUtils.encode64String("第一次笑")
				+ "\",\"baby_timeaxis_weight\":\"0.0\",\"baby_timeaxis_height\":\"0.0\",\"baby_timeaxis_time\":\"" + System.currentTimeMillis() / 1000 + "\",\"baby_timeaxis_delete\":\"0\"}";
		try (Gateway g = new Gateway(200, "{\"result\":\"0\",\"data\":{\"cont\":[" + record + "],\"download_time\":\"1\"}}", true, "Baby-3")) {
			DuoLa_AMeng_Activity again = backTo(phone);
			assertTrue(waitFor(() -> g.waiting() >= 1));
			leave(again);
			g.release();
			assertTrue(waitFor(() -> g.waiting() == 0 && g.answered() >= 1));
			settle(500);
		}
		assertEquals(1, DbUtils.create(RuntimeEnvironment.getApplication()).findAll(Selector.from(BabyUpLocalData.class).where("data_key", "=", "k1_other")).size());
	}

	/** Back twice: she leaves the app. */
	private static void leave(DuoLa_AMeng_Activity main) {
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		idle();
		assertTrue(main.isDestroyed());
	}

	// ---------- helpers ----------

	/** The album tab of the main screen, opened. */
	private static View album(DuoLa_AMeng_Activity main) {
		main.findViewById(R.id.duola_ameng_record_rl).performClick();
		settle(300);
		return (View) main.findViewById(R.id.babyAcrMenuLayout).getParent();
	}

	/** A user of the sign-in fixture whose baby was born some days ago (the profile's "baby born" entry saved again with that birthday). */
	private static DuoLa_AMeng_Activity bornDaysAgo(int days) {
		signIn(true);
		MyInfoActivity info = launch(MyInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class).putExtra("born", true));
		((TextView) info.findViewById(R.id.my_text_bb_time)).setText(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - days * 86400000L)));
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		return next(DuoLa_AMeng_Activity.class);
	}

	/** Opens the album's ArcMenu and taps one of its items (0 import, 1 record, 2 camera). */
	private static void arcItem(View album, int i) {
		ArcMenu arc = (ArcMenu) album.findViewById(R.id.babyAcrMenu);
		arc.getChildAt(arc.getChildCount() - 1).performClick();
		assertTrue(arc.isExpanded());
		arc.getChildAt(i).performClick();
		idle();
	}

	/** Taps the photos of a day group of the gallery screen (by their places in the day's grid). */
	private static void pick(BabyPhotoSelectActivity sel, int group, int... cells) {
		android.widget.ExpandableListView days = (android.widget.ExpandableListView) sel.findViewById(R.id.babyPhotoListView);
		assertTrue(waitFor(() -> days.getExpandableListAdapter() != null && days.getChildCount() > 0));
		int flat = days.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, 0));
		days.setSelection(flat);
		idle();
		ViewGroup grid = (ViewGroup) ((ViewGroup) days.getChildAt(flat - days.getFirstVisiblePosition())).findViewById(R.id.babyPhotoGridView);
		for (int c : cells) grid.getChildAt(c).findViewById(R.id.babyPhotoIamgeView).performClick();
	}

	/** A record sent by the same account from another phone (the app's own request, Baby-4, no photo). */
	private static void upload(android.content.Context c, String text, long time) {
		com.norvavan.duola.meng.entity.BabyUpEntity e = new com.norvavan.duola.meng.entity.BabyUpEntity();
		e.setGm_id(UserBaByUtils.getBabyData(c).getBaby_gmid());
		e.setData_key(System.nanoTime() + "_other");
		e.setBaby_timeaxis(com.norvavan.duola.meng.utils.StringUtils.encode64String(text));
		e.setBaby_timeaxis_height("0.0");
		e.setBaby_timeaxis_weight("0.0");
		e.setBaby_timeaxis_time(time + "");
		e.setBaby_timeaxis_delete("0");
		e.setPhoto_count("0");
		e.setPhoto_num("0");
		e.setPhoto_key("");
		e.setPhoto_data("");
		final boolean[] done = new boolean[1];
		com.norvavan.duola.meng.utils.NetOperacationUtils.httpPostObject(c, "http://api.example/gravidaApp_3/babyExecute", "Baby-4", e,
				new com.loopj.android.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, org.apache.http.Header[] h, byte[] b) {
						done[0] = true;
					}

					@Override
					public void onFailure(int code, org.apache.http.Header[] h, byte[] b, Throwable t) {
					}
				});
		assertTrue(waitFor(() -> done[0]));
	}

	/** A finger pulling the list down from its top. */
	private static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 400; y += 20) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The album's new-record screen with the text and one camera photo, not saved yet. */
	private static BabyRecordActivity photoRecord(View album, String text) throws Exception {
		arcItem(album, 1);
		BabyRecordActivity rec = next(BabyRecordActivity.class);
		((TextView) rec.findViewById(R.id.txt)).setText(text);
		tile(rec, 0);
		clickText(popup(), "拍照");
		camera(rec);
		return rec;
	}

	/** A new record with one camera photo, saved and uploaded (the user goes on without WiFi). */
	private static DbUtils uploadedRecord(View album, String text) throws Exception {
		BabyRecordActivity rec = photoRecord(album, text);
		rec.findViewById(R.id.rightText).performClick();
		goOnWithoutWifi();
		DbUtils db = DbUtils.create(rec);
		assertTrue(waitFor(() -> db.findFirst(Selector.from(BabyUpLocalData.class).where("isUp", "=", 2)) != null));
		return db;
	}

	/** Not on WiFi, the upload service asks first: the user answers 继续上传. */
	private static void goOnWithoutWifi() {
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "当前没有使用WiFi，是否继续上传".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A tap on a cell of the record's photo grid (laid out first). */
	private static void tile(Activity rec, int i) {
		idle();
		ViewGroup grid = (ViewGroup) rec.findViewById(R.id.imageGroup);
		grid.getChildAt(i).performClick();
		idle();
	}
}
