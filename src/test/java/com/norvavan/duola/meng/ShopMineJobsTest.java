/*
 * Robolectric tests of the gold shop, prize detail, receiving a prize, the Mine tab, settings and
 * logout, all starting from a signed-in main screen. The helpers build on one another. mine opens
 * the Mine tab. shopWithGold signs in for the day there to earn 5 gold and then opens the shop,
 * pulling the list down to refresh when the gold shown differs. prize, tick and clickRow reach a
 * list position through row, which scrolls it into view first. The assertions check TextViews,
 * toasts, started intents and SharedPreferences.
 */
package com.norvavan.duola.meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The gold shop, prize detail, receiving a prize, the Mine tab, settings and logout. */
public class ShopMineJobsTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger pressing the view at y0 and lifting at y1 (a tap when equal, a pull down when y1 > y0). */
	private static void touch(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		// Eight moves 10 ms apart follow when the heights differ. With equal heights the loop
		// never runs, so only the down and up are sent.
		for (int i = 1; y1 != y0 && i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * i / 8, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y1, 0));
		idle();
	}

	/** The Mine tab, once GM-1 has answered. */
	private static DuoLa_AMeng_Activity mine(DuoLa_AMeng_Activity main) {
		main.findViewById(R.id.duola_ameng_myinfo).performClick();
		// Waits until the sign-in button is visible before callers use the tab.
		assertTrue(waitFor(() -> main.findViewById(R.id.SignIn).getVisibility() == View.VISIBLE));
		return main;
	}

	/** The gold shop tab showing this gold: the tab keeps what it loaded while the main screen stays, so the user pulls it down to refresh. */
	private static void shop(DuoLa_AMeng_Activity main, String gold) {
		main.findViewById(R.id.duola_ameng_find_rl).performClick();
		ListView list = (ListView) main.findViewById(R.id.goldShopXListView);
		// More than four entries means the header and the prizes have loaded.
		assertTrue(waitFor(() -> list.getCount() > 4));
		// Skips the pull when the shown gold already matches.
		if (gold.equals(text(main, R.id.myCurrentGoldNumber))) return;
		list.setSelection(1); // the first prize, at the top
		idle();
		// With the first prize at the top, a 390 px drag down from y 10 starts the list's
		// pull-to-refresh.
		touch(list, 10, 400);
		assertTrue(waitFor(() -> gold.equals(text(main, R.id.myCurrentGoldNumber))));
	}

	/** The Mine tab's task list, opened if it is collapsed. */
	private static void tasks(DuoLa_AMeng_Activity main) {
		// Opens the list only when it is hidden, because the toggle would otherwise close it.
		if (mine(main).findViewById(R.id.taskLayout).getVisibility() != View.VISIBLE) main.findViewById(R.id.hiddenTask).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.taskLayout).getVisibility());
	}

	/** A new user, signed in for today on the Mine tab (5 gold), then on the gold shop tab. */
	private static DuoLa_AMeng_Activity shopWithGold() {
		DuoLa_AMeng_Activity main = mine(signIn(false));
		main.findViewById(R.id.SignIn).performClick();
		// Waits for both the signed label and the 5 gold it awards.
		assertTrue(waitFor(() -> "已签到".equals(text(main, R.id.SignIn)) && "5".equals(text(main, R.id.myGold))));
		shop(main, "5");
		return main;
	}

	/** A row of the list, scrolled into view. */
	private static View row(Activity main, int listId, int pos) {
		ListView list = (ListView) main.findViewById(listId);
		// Scrolls only when pos lies outside the visible range. The child index is then pos minus
		// the first visible position.
		if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
			idle();
		}
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private static void clickRow(Activity main, int listId, int pos) {
		ListView list = (ListView) main.findViewById(listId);
		list.performItemClick(row(main, listId, pos), pos, pos);
		idle();
	}

	/** The gold shop's row of a prize (1.. after the list's header). */
	private static View prize(Activity main, int pos) {
		return row(main, R.id.goldShopXListView, pos);
	}

	private static void tick(Activity main, int pos) {
		prize(main, pos).findViewById(R.id.myCheckGood).performClick();
	}

	@Test
	public void goldShop() throws Exception {
		DuoLa_AMeng_Activity main = shopWithGold();
		// Prize row texts are name, gold cost and stock. Prize 1 costs 50.
		assertEquals(Arrays.asList("婴儿湿巾一包", "50", "20"), texts(prize(main, 1)));
		// A sold-out prize hides its checkbox and shows the sold mark.
		assertEquals(View.GONE, prize(main, 3).findViewById(R.id.myCheckGood).getVisibility()); // sold out
		assertEquals(View.VISIBLE, prize(main, 3).findViewById(R.id.saledGood).getVisibility());
		tick(main, 4);
		// Prize 4 costs 5, which the 5 gold earned covers.
		assertEquals("1件商品，需要金币：5", text(main, R.id.selectedGoods));
		assertTrue(main.findViewById(R.id.surePayButton).isEnabled());
		main.findViewById(R.id.surePayButton).performClick();
		GoodReceiveActivity receive = next(GoodReceiveActivity.class);
		// The selected extra carries "4", matching the ticked row.
		assertEquals(Arrays.asList("4"), receive.getIntent().getStringArrayListExtra("selected"));
	}

	@Test
	public void exchangeOverGoldRefused() throws Exception {
		DuoLa_AMeng_Activity main = shopWithGold();
		tick(main, 4);
		tick(main, 1);
		// 50 + 5 = 55 gold is more than the 5 held, so paying is disabled.
		assertEquals("2件商品，需要金币：55", text(main, R.id.selectedGoods));
		assertFalse(main.findViewById(R.id.surePayButton).isEnabled());
		// Unticking prize 1 brings the cost back to 5 and re-enables paying.
		tick(main, 1);
		assertTrue(main.findViewById(R.id.surePayButton).isEnabled());
	}

	@Test
	public void prizeDetail() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		// No sign-in reward is claimed here, so the shop is shown with 0 gold.
		shop(main, "0");
		prize(main, 1).performClick();
		GoodInfoActivity info = next(GoodInfoActivity.class);
		assertTrue(waitFor(() -> "婴儿湿巾一包".equals(text(info, R.id.prizeDetailName))));
		assertEquals("无香型婴儿湿巾，80抽。", text(info, R.id.prizeDetailDescribe));
		assertEquals("母婴用品店", text(info, R.id.shopName));
		assertEquals("湿巾专区 点击进入", text(info, R.id.goIntoTianmao));
		info.findViewById(R.id.goIntoTianmao).performClick();
		Intent web = shadowOf(info).getNextStartedActivity();
		// The store link opens as a view intent rather than inside the app.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://shop.example/item/11", web.getDataString());
		info.findViewById(R.id.imageViewCarShowMore).performClick();
		assertEquals("http://shop.example/", shadowOf(info).getNextStartedActivity().getDataString());
	}

	/** Robolectric's ShadowGeocoder answers per Geocoder instance; the service makes its own, so this one answers for all. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Static, so the list stays set across tests until it is assigned again.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = PlaceGeocoder.class)
	public void receivePrize() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		here.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		// A fixed last known GPS fix, which the receive screen turns into an address through the
		// geocoder.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "上海市黄浦区人民大道200号");
		PlaceGeocoder.addresses = Arrays.asList(address);
		DuoLa_AMeng_Activity main = shopWithGold();
		// Stock is the third text of the prize row.
		int stock = Integer.parseInt(texts(prize(main, 4)).get(2));
		tick(main, 4);
		main.findViewById(R.id.surePayButton).performClick();
		GoodReceiveActivity receive = next(GoodReceiveActivity.class);
		assertTrue(waitFor(() -> "上海市黄浦区人民大道200号".equals(text(receive, R.id.receiverAddress))));
		((TextView) receive.findViewById(R.id.goodReceiver)).setText("李妈妈");
		((TextView) receive.findViewById(R.id.receiverPhone)).setText("13800138000");
		receive.findViewById(R.id.receiverInfoSureBtn).performClick();
		// Success both raises the toast and finishes the receive screen.
		assertTrue(waitFor(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()) && receive.isFinishing()));
		// The 5 gold is spent, and the refreshed shop shows the stock one lower.
		shop(main, "0");
		assertEquals(String.valueOf(stock - 1), texts(prize(main, 4)).get(2));
	}

	@Test
	public void mineTab() throws Exception {
		DuoLa_AMeng_Activity main = mine(signIn(false));
		assertEquals(SharePerfenceUtils.getInstance(main).getNickName(), text(main, R.id.nickName));
		// A new user starts with 0 gold.
		assertEquals("0", text(main, R.id.myGold));
		assertEquals("签到", text(main, R.id.SignIn));
		main.findViewById(R.id.SignIn).performClick();
		assertTrue(waitFor(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()) && "5".equals(text(main, R.id.myGold))));
		assertEquals("已签到", text(main, R.id.SignIn));
		tasks(main);
		assertEquals(Arrays.asList("每日签到", "已完成", "+5金币"), texts(row(main, R.id.taskListView, 0)));
		// The weight task is not yet done, so it shows 0/1.
		assertEquals(Arrays.asList("记录一次体重", "0/1", "+10金币"), texts(row(main, R.id.taskListView, 1)));
		ViewPager pager = (ViewPager) main.findViewById(R.id.duola_ameng_framelayout);
		clickRow(main, R.id.taskListView, 1);
		// The weight task switches the main pager to page 1, the record tab.
		assertEquals(1, pager.getCurrentItem());
		// Leaving the Mine tab collapses nothing, but the helper reopens the task list if it was
		// hidden.
		tasks(main);
		clickRow(main, R.id.taskListView, 2);
		assertEquals(2, pager.getCurrentItem());
		tasks(main);
		clickRow(main, R.id.taskListView, 3);
		// Row 3 opens the message screen with index 1.
		assertEquals(1, next(MyMessageActivity.class).getIntent().getIntExtra("index", 0));
		assertEquals("孕期知识手册", texts(row(main, R.id.shopListView, 3)).get(0));
		clickRow(main, R.id.shopListView, 3);
		assertEquals(3, pager.getCurrentItem());
		// The avatar, nickname and gold each open the profile screen.
		mine(main).findViewById(R.id.userHeadPhoto).performClick();
		next(MyInfoActivity.class);
		main.findViewById(R.id.nickName).performClick();
		next(MyInfoActivity.class);
		main.findViewById(R.id.myGold).performClick();
		next(MyInfoActivity.class);
	}

	@Test
	public void signInTwiceRefused() throws Exception {
		DuoLa_AMeng_Activity main = mine(signIn(false));
		main.findViewById(R.id.SignIn).performClick();
		assertTrue(waitFor(() -> "5".equals(text(main, R.id.myGold))));
		// A raw tap on the already-signed button, sent through the touch path rather than
		// performClick.
		touch(main.findViewById(R.id.SignIn), 5, 5);
		settle(500);
		main.findViewById(R.id.duola_ameng_information_rl).performClick();
		settle(300);
		mine(main);
		assertEquals("已签到", text(main, R.id.SignIn));
		// Switching tabs and back still shows one sign-in and 5 gold, so the second tap added
		// nothing.
		assertEquals("5", text(main, R.id.myGold));
	}

	@Test
	public void settings() throws Exception {
		DuoLa_AMeng_Activity main = mine(signIn(false));
		// A 2048-byte file in the image loader's cache directory.
		File cached = new File(StorageUtils.getIndividualCacheDirectory(main), "cached.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		main.findViewById(R.id.mainRightButton).performClick();
		SetActivity set = next(SetActivity.class);
		// 2048 bytes is 2.0 KB, and the pattern allows up to 2.09 KB for other small cache files.
		assertTrue(text(set, R.id.tvShowCache).matches("2\\.0\\dKB")); // the cached image and the little else in the cache
		set.findViewById(R.id.clear).performClick();
		assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
		// The cleared size uses a lowercase unit.
		assertEquals("0kb", text(set, R.id.tvShowCache));
		assertFalse(cached.exists());
		set.findViewById(R.id.verUp).performClick();
		assertTrue(waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		set.findViewById(R.id.myInfo).performClick();
		// The profile screen opens with fromIntent 3, and settings finishes.
		assertEquals(3, next(MyInfoActivity.class).getIntent().getIntExtra("fromIntent", 0));
		assertTrue(set.isFinishing());
	}

	@Test
	public void logout() throws Exception {
		DuoLa_AMeng_Activity main = mine(signIn(false));
		SharedPreferences login = main.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		// Sign-in left automatic login on.
		assertTrue(login.getBoolean("autoLogin", false));
		main.findViewById(R.id.mainRightButton).performClick();
		next(SetActivity.class).findViewById(R.id.exit).performClick();
		StartActivity chooser = next(StartActivity.class);
		assertTrue(main.isFinishing());
		// Logout turns automatic login off and blanks the user id, session and m_id rather than
		// removing them.
		assertFalse(login.getBoolean("autoLogin", true));
		assertEquals("", login.getString("userId", null));
		assertEquals("", SharePerfenceUtils.getInstance(main).getSession());
		assertEquals("", SharePerfenceUtils.getInstance(main).getM_id());
		assertTrue(texts(chooser.getWindow().getDecorView()).contains("手机号登录"));
		// the next launch shows the chooser again and logs nobody in
		StartActivity again = launch(StartActivity.class, null);
		settle(500);
		assertTrue(texts(again.getWindow().getDecorView()).contains("手机号登录"));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
