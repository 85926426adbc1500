/*
 * Covers what follows sign-in: the data sync after a reinstall, the profile screen reached from
 * login, the Mine tab and Settings, the main screen's start-up work and tabs, and the version
 * check with its APK download. The helpers settings, wheels, crop and reinstall drive the Settings
 * entry, the profile's number wheels, the crop answer and a wipe of preferences and the xUtils
 * database. Tests write rows straight into that database with DbUtils and read them back, so table
 * rows and preference keys are the state shared between the app and the checks. The newer-version
 * test points the stub.data system property at a changed copy and restores it in finally.
 */
package com.norvavan.duola.meng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.Item;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.bean.MyInfoData;
import com.norvavan.duola.meng.bean.Species;
import com.norvavan.duola.meng.service.MecsureDataUploadService;
import com.norvavan.duola.meng.service.ReadMessageService;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.UserBaByUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The post-login sync, the profile, the main screen with its start-up work, the update check. */
public class ProfileMainJobsTest extends AppTestBase {

	/** The app reinstalled on the same phone: the QQ sign-in syncs profile, baby and history back, then the main screen. */
	@Test
	public void syncRestoresProfileAndHistory() throws Exception {
		DuoLa_AMeng_Activity main = signIn(true);
		DbUtils db = DbUtils.create(main);
		String gm = SharePerfenceUtils.getInstance(main).getGm_id();
		MesureData fl = new MesureData(); // a femur length as the record dialog saves it, then has it uploaded
		fl.setGm_id(gm); fl.setKey("股骨长"); fl.setValue(31.5); fl.setTime(System.currentTimeMillis()); fl.setIsUpload(0);
		db.save(fl);
		main.startService(new Intent(main, MecsureDataUploadService.class));
		// Waits until the upload service marks the row isUpload 1, so the value is sent before the
		// local data is wiped.
		assertTrue(waitFor(() -> db.findFirst(Selector.from(MesureData.class).where("isUpload", "=", 1)) != null));
		// reinstall leaves the device id alone, so the QQ sign-in below returns as the same user.
		reinstall();
		launch(StartActivity.class, null);
		android.support.v4.view.ViewPager guide = (android.support.v4.view.ViewPager) next(WelcomeActivity.class).findViewById(R.id.welcomePager);
		// The guide jumps to its last page, index 3. settle(100) lets the pager lay it out, and
		// the enter button is taken from its last child.
		guide.setCurrentItem(3, false);
		settle(100);
		guide.getChildAt(guide.getChildCount() - 1).findViewById(R.id.goinAppButton).performClick();
		// The returning user goes straight to the main screen, without the profile screen a new
		// user gets.
		next(StartActivity.class).findViewById(R.id.loginForQQ).performClick();
		next(DuoLa_AMeng_Activity.class);
		// Profile, mother type 1, weight 50, the baby row and the nickname 宝宝 all come back. The
		// femur length returns under the exact key 股骨长 with 31.5, and no row has the shorter key
		// 股骨.
		assertEquals(gm, SharePerfenceUtils.getInstance(main).getGm_id());
		assertEquals("1", SharePerfenceUtils.getInstance(main).getMortherType());
		assertEquals("50", ((MyInfoData) db.findFirst(Selector.from(MyInfoData.class).where("gm_id", "=", gm))).getM_weight());
		assertNotNull(db.findFirst(Selector.from(MyInFoAndBabyData.class).where("mother_gmid", "=", gm)));
		assertEquals("宝宝", UserBaByUtils.getBabyData(main).getBaby_nickname());
		assertTrue(waitFor(() -> ((MesureData) db.findFirst(Selector.from(MesureData.class).where("key", "=", "股骨长"))).getValue() == 31.5));
		assertNull(db.findFirst(Selector.from(MesureData.class).where("key", "=", "股骨")));
	}

	/** The profile from the login (fromIntent 1): a new user's incomplete profile opens the profile screen; saved, the main screen opens once. */
	@Test
	public void newUserCompletesProfile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Fresh device ids make the QQ sign-in a new user, which opens the profile with the
		// 请完善用户资料！ toast.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
		SharePerfenceUtils.getInstance(app).setApp_id("device" + System.nanoTime());
		launch(StartActivity.class, null).findViewById(R.id.loginForQQ).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		assertEquals("请完善用户资料！", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.rl_portrait).performClick();
		clickText(popup(), "从相册选择");
		ShadowActivity shadow = shadowOf(info);
		// The album pick is answered with a content URI. The screen follows it with a crop
		// request, which crop() answers.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(info);
		((TextView) info.findViewById(R.id.Text_name)).setText("小满" + System.nanoTime() % 100000);
		info.findViewById(R.id.rl_state).performClick();
		// Choosing 已有宝宝 shows the baby section l_2; switching back to 怀孕中 lets the due date be
		// set.
		clickText(popup(), "已有宝宝");
		assertEquals(View.VISIBLE, info.findViewById(R.id.l_2).getVisibility());
		info.findViewById(R.id.rl_state).performClick();
		clickText(popup(), "怀孕中");
		info.findViewById(R.id.rl_time).performClick();
		((WheelView) popup().findViewById(R.id.year)).setCurrentItem(1);
		((WheelView) popup().findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) popup().findViewById(R.id.day)).setCurrentItem(14);
		// Year item 1, month item 2 and day item 14 give 15 March of next year, the due value
		// below. So the year wheel starts at this year, and months and days count from item 0.
		popup().findViewById(R.id.ok).performClick();
		String due = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-03-15";
		assertEquals(due, ((TextView) info.findViewById(R.id.my_text_time)).getText().toString());
		// Height wheels 35 and 5 read 165.5, so the whole-number height wheel starts at 130.
		// Weight 32 and 0 give 52.0, from a wheel starting at 20, which the Settings test's 35 and
		// 5 giving 55.5 agrees with.
		wheels(info, R.id.rl_height, 35, 5);
		wheels(info, R.id.rl_weight, 32, 0);
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		assertTrue(waitFor(info::isFinishing));
		java.util.List<Integer> mains = new java.util.ArrayList<Integer>(); // the tabs of the main screens opened
		// Every started intent is drained, keeping the selection extra of each main-screen one. A
		// result of [0] means the main screen opened exactly once, on tab 0.
		for (Intent i = shadowOf(info).getNextStartedActivity(); i != null; i = shadowOf(info).getNextStartedActivity()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(DuoLa_AMeng_Activity.class.getName())) mains.add(i.getIntExtra("selection", -1));
		}
		assertEquals(java.util.Arrays.asList(0), mains);
		DbUtils db = DbUtils.create(info);
		MyInFoAndBabyData mother = db.findFirst(Selector.from(MyInFoAndBabyData.class).where("mother_gmid", "=", SharePerfenceUtils.getInstance(info).getGm_id()));
		assertEquals("165.5", mother.getMother_height());
		assertFalse(mother.getMother_photo().isEmpty());
		// The BMI check works out as 52 / 1.655² = 52 / 2.739025 ≈ 18.985, which shows to two
		// places as 18.98.
		MyInfoData row = db.findFirst(Selector.from(MyInfoData.class).where("gm_id", "=", mother.getMother_gmid()));
		assertEquals("52.0", row.getM_weight());
		assertEquals("18.98", row.getM_bmi()); // 52 kg at 165.5 cm
		// The pregnancy date is the due date minus 280 days.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(new SimpleDateFormat("yyyy-MM-dd").parse(due).getTime() - 280 * 86400000L)), row.getM_pregnancy());
	}

	/** The profile, born: the due date set to today from the Mine tab; the record tab asks to switch; the baby saved; the album tab. */
	@Test
	public void motherSwitchesToBornAfterDueDate() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		main.findViewById(R.id.duola_ameng_myinfo).performClick();
		idle();
		main.findViewById(R.id.userHeadPhoto).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		info.findViewById(R.id.rl_time).performClick();
		Calendar now = Calendar.getInstance();
		((WheelView) popup().findViewById(R.id.year)).setCurrentItem(0);
		((WheelView) popup().findViewById(R.id.month)).setCurrentItem(now.get(Calendar.MONTH));
		((WheelView) popup().findViewById(R.id.day)).setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		// Year item 0, month index MONTH (0-based) and day item DAY_OF_MONTH - 1 set the due date
		// to today.
		popup().findViewById(R.id.ok).performClick();
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		main = next(DuoLa_AMeng_Activity.class);
		// A due date already reached sends the main screen to tab 4, the Mine tab's position in
		// the tabs order.
		assertEquals(4, main.getIntent().getIntExtra("selection", -1));
		main.findViewById(R.id.duola_ameng_record_rl).performClick();
		// The record tab now shows a dialog, and its goToSwitch opens the profile with the baby
		// section shown.
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		warn.findViewById(R.id.goToSwitch).performClick();
		info = next(MyInfoActivity.class);
		assertEquals(View.VISIBLE, info.findViewById(R.id.l_2).getVisibility());
		((TextView) info.findViewById(R.id.Text_bb_name)).setText("豆豆");
		info.findViewById(R.id.rl_bb_time).performClick();
		// The baby's birthday popup is confirmed unchanged, which gives today, as asserted below.
		popup().findViewById(R.id.ok).performClick();
		info.findViewById(R.id.rl_bb_portrait).performClick();
		clickText(popup(), "拍照");
		// 拍照 starts the camera, which camera() answers, and then the crop.
		camera(info);
		crop(info);
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		main = next(DuoLa_AMeng_Activity.class);
		MyInFoAndBabyData baby = UserBaByUtils.getBabyData(main);
		assertEquals("豆豆", baby.getBaby_nickname());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), baby.getBaby_birthday());
		assertFalse(baby.getBaby_photo().isEmpty());
		main.findViewById(R.id.duola_ameng_record_rl).performClick();
		idle();
		// Once the baby is saved, the record tab's top shows its name.
		assertTrue(texts(main.findViewById(R.id.topBabyInfoLayout)).contains("豆豆"));
	}

	/** The profile from the login: a new user who already has her baby saves with height and weight (hidden then) left empty. */
	@Test
	public void newUserSavesBabyWithoutHeightAndWeight() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
		SharePerfenceUtils.getInstance(app).setApp_id("device" + System.nanoTime());
		launch(StartActivity.class, null).findViewById(R.id.loginForQQ).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		((TextView) info.findViewById(R.id.Text_name)).setText("小满" + System.nanoTime() % 100000);
		info.findViewById(R.id.rl_state).performClick();
		// With 已有宝宝 the height and weight rows are hidden and left empty, yet the save still
		// stores the baby and mother type 1.
		clickText(popup(), "已有宝宝");
		((TextView) info.findViewById(R.id.Text_bb_name)).setText("豆豆");
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		DuoLa_AMeng_Activity main = next(DuoLa_AMeng_Activity.class);
		assertEquals("豆豆", UserBaByUtils.getBabyData(main).getBaby_nickname());
		assertEquals("1", SharePerfenceUtils.getInstance(main).getMortherType());
	}

	/** The profile, born, for a mother whose kept profile has no pregnancy date (so no due date shows): the baby is saved. */
	@Test
	public void bornSavedWithoutDueDate() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		String gm = SharePerfenceUtils.getInstance(main).getGm_id();
		MyInFoAndBabyData mother = new MyInFoAndBabyData();
		mother.setMother_pregnancy("");
		// Only the mother_pregnancy column is updated, to an empty string; the rest of the row
		// stays as it was.
		DbUtils.create(main).update(mother, com.lidroid.xutils.db.sqlite.WhereBuilder.b("mother_gmid", "=", gm), "mother_pregnancy");
		// born true opens the profile in its born state, and with no pregnancy date the due-date
		// text is empty.
		MyInfoActivity info = launch(MyInfoActivity.class, new Intent(main, MyInfoActivity.class).putExtra("born", true));
		assertEquals("", ((TextView) info.findViewById(R.id.my_text_time)).getText().toString());
		((TextView) info.findViewById(R.id.Text_bb_name)).setText("豆豆");
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		main = next(DuoLa_AMeng_Activity.class);
		assertEquals("豆豆", UserBaByUtils.getBabyData(main).getBaby_nickname());
		// The save keeps the earlier weight 50.
		assertEquals("50", ((MyInfoData) DbUtils.create(main).findFirst(Selector.from(MyInfoData.class).where("gm_id", "=", gm))).getM_weight());
	}

	/** The main screen on a phone that keeps no profile row (its table emptied): the main screen opens; keys other than Back go on to the system. */
	@Test
	public void mainScreenWithoutStoredProfile() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		// delete with a null condition removes every row of the table.
		DbUtils.create(main).delete(MyInFoAndBabyData.class, null);
		DuoLa_AMeng_Activity again = launch(DuoLa_AMeng_Activity.class, new Intent(main, DuoLa_AMeng_Activity.class));
		assertEquals(0, again.getMyViewPager().getCurrentItem());
		// false means the volume key was not consumed.
		assertFalse(again.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** The profile from Settings (fromIntent 3): the weight changed; saved, back to Settings. */
	@Test
	public void profileEditedFromSettings() throws Exception {
		SetActivity set = settings(signIn(false));
		set.findViewById(R.id.myInfo).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		// The row shows the kept weight 50; wheels 35 and 5 make it 55.5. The save returns to
		// Settings with isMainActivityFinish set.
		assertEquals("50", ((TextView) info.findViewById(R.id.text_weight)).getText().toString());
		wheels(info, R.id.rl_weight, 35, 5);
		info.getWindow().getDecorView().findViewWithTag("modify").performClick();
		assertTrue(next(SetActivity.class).getIntent().getBooleanExtra("isMainActivityFinish", false));
		String gm = SharePerfenceUtils.getInstance(info).getGm_id();
		assertEquals("55.5", ((MyInfoData) DbUtils.create(info).findFirst(Selector.from(MyInfoData.class).where("gm_id", "=", gm))).getM_weight());
	}

	/** The main screen: the start-up work, the five tabs, the unread badge, Back twice, and the next launch's first entry. */
	@Test
	public void mainScreenTabsAndStartUpWork() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		SharedPreferences sys = main.getSharedPreferences("sysinfo", 0);
		DbUtils db = DbUtils.create(main);
		String gm = SharePerfenceUtils.getInstance(main).getGm_id();
		// Both flags are cleared after the first entry. Reading with a default of true would flag
		// a missing key.
		assertFalse(sys.getBoolean("fristIn", true));
		assertFalse(sys.getBoolean("newApp", true));
		// Start-up fills both lookup tables with 9 rows each.
		assertEquals(9, db.count(Selector.from(Item.class)));
		assertEquals(9, db.count(Selector.from(Species.class)));
		// The push alias is read from JPushInterface's static field alias and must equal the
		// user's gm_id.
		java.lang.reflect.Field alias = cn.jpush.android.api.JPushInterface.class.getDeclaredField("alias");
		alias.setAccessible(true);
		assertEquals(gm, alias.get(null));
		int[] tabs = {R.id.duola_ameng_information_rl, R.id.duola_ameng_record_rl, R.id.duola_ameng_community_rl, R.id.duola_ameng_find_rl, R.id.duola_ameng_myinfo};
		// Each tab button selects the pager page matching its index in tabs, 0 to 4.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			idle();
			assertEquals(i, main.getMyViewPager().getCurrentItem());
			if (i == 1) assertNotNull(main.findViewById(R.id.showAnaBtn)); // the record tab while pregnant
		}
		sys.edit().putInt("answer", 2).putInt("like", 1).commit(); // as the unread-message poll leaves them
		main.sendBroadcast(new Intent("com.norvavan.duola.unreadmsg"));
		idle();
		// The badge shows the sum of answer and like, 2 + 1 = 3.
		assertEquals("3", ((TextView) main.findViewById(R.id.unreadMsgTotal)).getText().toString());
		MesureData w = new MesureData(); // a weight the record dialog could not upload
		w.setGm_id(gm); w.setKey("体重"); w.setValue(51.0); w.setTime(System.currentTimeMillis()); w.setIsUpload(0);
		// The row is saved with isUpload 0, so the next launch's start-up work has to upload it.
		db.save(w);
		assertTrue(running(ReadMessageService.class));
		// onKeyDown is called with a null event. The first Back only shows a toast, and the second
		// finishes the screen.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
		idle();
		assertFalse(running(ReadMessageService.class)); // leaving the app stops the message reads
		launch(StartActivity.class, null); // the next launch signs in by itself
		next(DuoLa_AMeng_Activity.class);
		// After the relaunch the weight row becomes isUpload 1, and fristIn stays false.
		assertTrue(waitFor(() -> ((MesureData) db.findFirst(Selector.from(MesureData.class).where("key", "=", "体重"))).getIsUpload() == 1));
		assertFalse(sys.getBoolean("fristIn", true));
	}

	/** The update check, same version: no dialog on the first entry; Settings' check says it is the latest. */
	@Test
	public void updateCheckSameVersion() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		// Waits for the check to write the new flag, which is false for the same version; no
		// dialog shows.
		assertTrue(waitFor(() -> main.getSharedPreferences("sysinfo", 0).contains("new")));
		assertFalse(main.getSharedPreferences("sysinfo", 0).getBoolean("new", true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		settings(main).findViewById(R.id.verUp).performClick();
		assertTrue(waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The update check, newer version published: the dialog on the first entry, then the download of the APK it names and the installer. */
	@Test
	public void updateCheckNewerVersionDownloads() throws Exception {
		String data = System.getProperty("stub.data");
		// stub.data names a JSON file. A copy is written with num 2 and version 1.1, and the
		// property is pointed at it.
		com.alibaba.fastjson.JSONObject published = com.alibaba.fastjson.JSON.parseObject(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
		published.getJSONObject("app").fluentPut("num", "2").fluentPut("version", "1.1"); // the manifest's versionCode is 1
		File copy = File.createTempFile("data", ".json");
		copy.deleteOnExit();
		Files.write(copy.toPath(), published.toJSONString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("stub.data", copy.getPath());
		// The property is restored in finally, so later tests read the original file.
		try {
			DuoLa_AMeng_Activity main = signIn(false);
			assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本v1.1", shadowOf(dialog).getTitle().toString());
			assertTrue(main.getSharedPreferences("sysinfo", 0).getBoolean("new", false));
			// The positive button starts the download. The installer intent is taken from the
			// activities the application started: ACTION_VIEW with the APK MIME type, on a file of
			// 48 KiB (49152 bytes).
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent[] install = new Intent[1];
			assertTrue(waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					&& Intent.ACTION_VIEW.equals(install[0].getAction())));
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			assertEquals(48 * 1024, new File(install[0].getData().getPath()).length());
			android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			// The first notification's title tells the user the download is done and can be tapped
			// to install.
			assertEquals("下载完成，点击安装", shadowOf(nm).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
			// Settings' check, the screen left before the answer: no dialog over the closed screen
			SetActivity set = settings(main);
			set.findViewById(R.id.verUp).performClick();
			// The Settings screen finishes before the answer arrives. After 2000 ms the latest
			// dialog is still the one from the first entry, so no new dialog was shown.
			set.finish();
			settle(2000);
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			System.setProperty("stub.data", data);
		}
	}

	/** The Settings screen, through the Mine tab's settings button. */
	private static SetActivity settings(DuoLa_AMeng_Activity main) {
		// idle() lets the switch to the Mine tab finish before its mainRightButton opens Settings.
		main.findViewById(R.id.duola_ameng_myinfo).performClick();
		idle();
		main.findViewById(R.id.mainRightButton).performClick();
		return next(SetActivity.class);
	}

	/** The profile's number popup opened by the row: the wheels turned to these items, confirmed. */
	private static void wheels(Activity info, int row, int whole, int tenth) {
		// The row opens the popup. Item indexes, not values, are set on the whole-number wheel and
		// the tenths wheel, and sureInput confirms them.
		info.findViewById(row).performClick();
		((WheelView) popup().findViewById(R.id.wheelValuePicker)).setCurrentItem(whole);
		((WheelView) popup().findViewById(R.id.wheelValuePicker2)).setCurrentItem(tenth);
		popup().findViewById(R.id.sureInput).performClick();
	}

	/** The crop the app asked for returns a square picture. */
	private static void crop(Activity info) {
		// Fails unless the next activity started for a result is the CROP action. The answer
		// carries an 80×80 bitmap in the extra data.
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
	}

	/** A new install: every preference and table gone, the phone (and so its QQ user) the same. */
	private static void reinstall() {
		Context app = RuntimeEnvironment.getApplication();
		// Four preference files are cleared with commit, so the wipe is written before the next
		// launch.
		for (String p : new String[] {"logininfo", "logindata", "sysinfo", "systemInfo"}) app.getSharedPreferences(p, 0).edit().clear().commit();
		android.database.sqlite.SQLiteDatabase d = app.openOrCreateDatabase("xUtils.db", 0, null);
		// All user tables of xUtils.db are listed from sqlite_master, skipping SQLite's own tables
		// and android_metadata, and each is dropped by its quoted name. The Android id in
		// Settings.Secure is not touched.
		android.database.Cursor c = d.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata'", null);
		while (c.moveToNext()) d.execSQL("DROP TABLE \"" + c.getString(0) + "\"");
		c.close();
		d.close();
	}
}
