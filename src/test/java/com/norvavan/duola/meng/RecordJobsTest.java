/*
 * Robolectric tests of the pregnancy record screen. Each test signs in, then drives the record
 * tab, its month and week calendars, the measurement dialog, the item chooser and the change chart
 * with synthetic touches and clicks. It then compares what the screen shows with the MesureData
 * and Item rows that xUtils DbUtils has stored. Private helpers build touch sequences, find list
 * rows and grid tiles by their first text, and read stored rows back. Calendar pages and day
 * labels come from Calendar.getInstance(), so the expected values depend on the current date and
 * default time zone.
 */
package com.norvavan.duola.meng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.Item;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.linxi.view.CalendarView_Week;
import com.norvavan.duola.meng.linxi.view.Custom_Flipper;
import com.norvavan.duola.meng.linxi.view.WeightStateView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The record calendar, entering a measurement, choosing items, analysis and the change chart. */
public class RecordJobsTest extends AppTestBase {

	/**
	 * Signs in with the false flag, clicks the record tab button, and gives the page 300 ms so its
	 * views can be looked up by id afterwards.
	 */
	private static DuoLa_AMeng_Activity recordTab() {
		DuoLa_AMeng_Activity main = signIn(false);
		main.findViewById(R.id.duola_ameng_record_rl).performClick();
		settle(300);
		return main;
	}

	/**
	 * Sends a down, five evenly spaced moves 10 ms apart and an up at 60 ms, so a gesture detector
	 * sees a short drag. For example, a drag from x 250 to 30 puts the moves at 206, 162, 118, 74
	 * and 30.
	 */
	private static void swipe(View v, float x1, float y1, float x2, float y2) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}

	/**
	 * A down and an up 50 ms apart at one point, well under the long-press timeout, so the view
	 * reads it as a tap.
	 */
	private static void tap(View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps day d in the month page shown (month: any day of that month). */
	private static void tapDay(Custom_Flipper flipper, Calendar month, int d) {
		// Cells are taken as square, one seventh of the page width, so the row offset below also
		// uses this width-derived size.
		float cell = flipper.getCurrentView().getWidth() / 7f;
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Slot index counted from the top-left cell, where DAY_OF_WEEK is 1 for Sunday. For
		// example, a month whose 1st is a Wednesday (4) puts day 15 at 4 - 1 + 15 - 1 = 17, which
		// is column 3, row 2.
		int slot = c.get(Calendar.DAY_OF_WEEK) - 1 + d - 1;
		// Taps the centre of that cell. For slot 17 on a 700 px page (cell 100) the tap lands at
		// (350, 250).
		tap(flipper, (slot % 7 + 0.5f) * cell, (slot / 7 + 0.5f) * cell);
	}

	/** A frame drawn, as the screen would before the user acts on it. */
	private static void draw(View v) {
		// Draws into a throwaway bitmap of the view's current size. The view must already have a
		// non-zero width and height, or Bitmap.createBitmap throws.
		v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
	}

	private static String day(Calendar c) {
		// Same pattern as the record header's day label, so the comparisons are exact string
		// matches in the default locale and time zone.
		return new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the record list's row of that item: the measurement dialog. */
	private static AlertDialog openItem(DuoLa_AMeng_Activity main, String key) {
		// Only rows laid out as children are searched, so an item scrolled off screen ends in the
		// AssertionError below.
		ListView list = (ListView) main.findViewById(R.id.fragment_item_record_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).get(0).equals(key)) {
				// Passes the child index as both position and id, which matches the adapter only
				// while the list sits at its top.
				list.performItemClick(list.getChildAt(i), i, i);
				idle();
				// Robolectric's latest dialog is the one this click just opened.
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** Turns the wheels and confirms: waits for the status toast and the saved row. */
	private static void enter(AlertDialog dlg, int item, int tenth) throws Exception {
		// Reads the item name from the dialog itself so the stored row count for that key can be
		// checked after confirming.
		String key = text(dlg.getWindow().getDecorView(), R.id.inputItem);
		int before = rows(key).size();
		((WheelView) dlg.findViewById(R.id.wheelValuePicker)).setCurrentItem(item);
		((WheelView) dlg.findViewById(R.id.wheelValuePicker2)).setCurrentItem(tenth);
		// Clears earlier toasts so the wait below can only pass on the toast raised by this
		// confirm.
		ShadowToast.reset();
		dlg.findViewById(R.id.sureInput).performClick();
		// Both conditions are awaited because the status toast and the database write need not
		// finish together.
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null && rows(key).size() > before));
		idle();
	}

	/** The stored measurements of one item, oldest first. */
	private static List<MesureData> rows(String key) throws Exception {
		// Filters by key only, across every user in the table. findAll may return null when
		// nothing matches, so the caller gets an empty list instead.
		List<MesureData> l = DbUtils.create(org.robolectric.RuntimeEnvironment.getApplication()).findAll(Selector.from(MesureData.class).where("key", "=", key));
		return l == null ? new java.util.ArrayList<MesureData>() : l;
	}

	@Test
	public void calendar() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		TextView time = (TextView) main.findViewById(R.id.fragment_item_record_time);
		ListView list = (ListView) main.findViewById(R.id.fragment_item_record_listview);
		Custom_Flipper flipper = (Custom_Flipper) main.findViewById(R.id.fragment_item_record_date);
		Calendar today = Calendar.getInstance();
		// The header opens on today's date, and the list shows only the four default item names
		// because no value is recorded yet.
		assertEquals(day(today), time.getText().toString());
		assertEquals("[体重, 腹围, 胎心, 体温]", texts(list).toString());
		// next month: a future day offers only "back to today"
		swipe(flipper, 250, 60, 30, 60);
		Calendar c = (Calendar) today.clone();
		// Day 15 is pinned before the month changes so the same day exists in every month the test
		// pages to and taps.
		c.set(Calendar.DAY_OF_MONTH, 15);
		c.add(Calendar.MONTH, 1);
		// While only the month has been paged, the header shows the year and month without a day.
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(c.getTime()), time.getText().toString());
		tapDay(flipper, c, 15);
		assertEquals(day(c), time.getText().toString());
		// Selecting a future day hides the item list and shows the return-to-today bar in its
		// place.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.returnTodayLayout).getVisibility());
		main.findViewById(R.id.backTodayBtn).performClick();
		idle();
		assertEquals(day(today), time.getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());
		// two months back: a weight on a past day shows on that day only
		swipe(flipper, 30, 60, 250, 60);
		swipe(flipper, 30, 60, 250, 60);
		c.add(Calendar.MONTH, -2);
		tapDay(flipper, c, 15);
		assertEquals(day(c), time.getText().toString());
		// Wheel index 45 with tenth 0 shows as 55.0kg, so the integer wheel is 10 below the
		// kilogram value.
		enter(openItem(main, "体重"), 45, 0);
		// The value row sits directly after its item's name row.
		assertTrue(waitFor(() -> texts(list).toString().equals("[体重, 55.0kg, 腹围, 胎心, 体温]")));
		// an upward fling folds the month into the week strip; its Sunday
		swipe(flipper, 100, 150, 100, 10);
		settle(300);
		View week = main.findViewById(R.id.fragment_item_record_date_week);
		assertEquals(View.VISIBLE, week.getVisibility());
		// The strip is drawn before it is tapped, as a shown screen would be.
		draw(week);
		// One fourteenth of the width is the centre of the first of seven columns, the Sunday.
		tap(week, week.getWidth() / 14f, week.getHeight() / 2f);
		// Moves c back to its week's Sunday. For a Wednesday, DAY_OF_WEEK is 4, so the shift is 1
		// - 4 = -3 days.
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		assertEquals(day(c), time.getText().toString());
		// a swipe to the left pages the strip to the next week, and tells the screen once; so does a tap
		java.lang.reflect.Field face = CalendarView_Week.class.getDeclaredField("face");
		face.setAccessible(true);
		Object screen = face.get(week);
		List<String> told = new java.util.ArrayList<String>();
		((CalendarView_Week) week).setInterface((CalendarView_Week.CalendarView_Week_Interface) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {CalendarView_Week.CalendarView_Week_Interface.class}, (p, m, a) -> {
					// Records each listener call except the touch notifications, so the assertions
					// count only paging and selection callbacks.
					if (!m.getName().startsWith("calendarView_WeekTouch")) told.add(m.getName());
					// Forwards every call to the real listener so the screen still updates its
					// header. Methods with no arguments pass a null array, which invoke accepts.
					return m.invoke(screen, a);
				}));
		// A leftward drag from 80% to 20% of the width pages one week forward.
		swipe(week, week.getWidth() * 0.8f, week.getHeight() / 2f, week.getWidth() * 0.2f, week.getHeight() / 2f);
		c.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(day(c), time.getText().toString());
		// Paging reports slodView exactly once and does not also report a date selection.
		assertEquals(java.util.Arrays.asList("slodView"), told);
		swipe(week, week.getWidth() * 0.8f, week.getHeight() / 2f, week.getWidth() * 0.2f, week.getHeight() / 2f);
		c.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(day(c), time.getText().toString());
		told.clear();
		// Taps the Sunday of the shown week, which c already points at after two 7-day steps.
		tap(week, week.getWidth() / 14f, week.getHeight() / 2f);
		assertEquals(java.util.Arrays.asList("onDateSelected"), told);
		((CalendarView_Week) week).setInterface((CalendarView_Week.CalendarView_Week_Interface) screen);
		main.findViewById(R.id.backTodayBtn).performClick();
		idle();
		// Today's list shows no value rows, since the weight was entered on a past day.
		assertEquals("[体重, 腹围, 胎心, 体温]", texts(list).toString());
	}

	/** The month chart in the first month of pregnancy, its first weight after day 1: each weight at its own day. */
	@Test
	@SuppressWarnings("unchecked")
	public void monthChartEarlyInPregnancy() throws Exception {
		// Moves the pregnancy start so that the chart's month range is the first month.
		DuoLa_AMeng_Activity main = signIn(false);
		DbUtils db = DbUtils.create(main);
		String gm = com.norvavan.duola.meng.utils.SharePerfenceUtils.getInstance(main).getGm_id();
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and parsing back through yyyy-MM-dd drops the time of day, leaving local
		// midnight as the start.
		long start = ymd.parse(ymd.format(new java.util.Date(System.currentTimeMillis() - 20 * 86400000L))).getTime(); // today is day 21
		com.norvavan.duola.meng.bean.MyInfoData info = db.findFirst(Selector.from(com.norvavan.duola.meng.bean.MyInfoData.class).where("gm_id", "=", gm));
		info.setM_pregnancy(ymd.format(new java.util.Date(start)));
		// Writes only the m_pregnancy column of this user's profile.
		db.update(info, com.lidroid.xutils.db.sqlite.WhereBuilder.b("gm_id", "=", gm), "m_pregnancy");
		for (int d : new int[] {5, 15}) { // weights on days 5 and 15, at noon
			MesureData m = new MesureData();
			m.setGm_id(gm);
			m.setKey("体重");
			// Value 50 + d / 10 gives 50.5 on day 5 and 51.5 on day 15, the numbers the chart
			// assertions look for.
			m.setValue(50 + d / 10.0);
			// Day d is d - 1 whole days after the start plus 12 hours. Day 5, for example, is 4
			// days and 12 hours after start.
			m.setTime(start + (d - 1) * 86400000L + 12 * 3600000L);
			m.setTimeStr("12:00");
			// The day label is derived from the same timestamp, so label and time agree.
			m.setDay(new SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(m.getTime())));
			m.setIsNew(1);
			db.save(m);
		}
		ShowChangeActivity change = launch(ShowChangeActivity.class, new android.content.Intent(main, ShowChangeActivity.class).putExtra("key", "体重"));
		change.findViewById(R.id.monthButton).performClick();
		View chart = change.findViewById(R.id.myChartView);
		// The chart's private data list, read by reflection.
		java.lang.reflect.Field datas = chart.getClass().getDeclaredField("datas");
		datas.setAccessible(true);
		assertTrue(waitFor(() -> ((List<Double>) datas.get(chart)).size() > 7)); // the month's values, not the week's
		List<Double> days = (List<Double>) datas.get(chart);
		// The series stops at the last recorded day, day 15, not at today's day 21.
		assertEquals(15, days.size()); // days 1 to 15
		// Index 4 is day 5, because the series starts at day 1.
		assertEquals(50.5, days.get(4), 0.001);
		assertEquals(51.5, days.get(14), 0.001);
	}

	/** The week strip over the turn of a month: a weight on the last day of the month before shows its icon. */
	@Test
	public void weekStripOverTwoMonthsShowsEachDaysRecords() throws Exception {
		DuoLa_AMeng_Activity main = signIn(false);
		Calendar first = Calendar.getInstance(); // the 1st of a past month whose week begins in the month before
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back at least once and keeps stepping while the 1st is a Sunday. The chosen month
		// is therefore past, and its first week starts in the month before.
		do first.add(Calendar.MONTH, -1); while (first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		Calendar last = (Calendar) first.clone();
		// The day before the 1st, the last day of the previous month.
		last.add(Calendar.DAY_OF_MONTH, -1);
		MesureData m = new MesureData();
		m.setGm_id(com.norvavan.duola.meng.utils.SharePerfenceUtils.getInstance(main).getGm_id());
		m.setKey("体重");
		m.setValue(52);
		m.setTime(last.getTimeInMillis());
		m.setTimeStr("12:00");
		m.setDay(day(last));
		m.setIsNew(1);
		DbUtils.create(main).save(m);
		// A standalone strip, measured with unspecified specs (0 is UNSPECIFIED with size 0) and
		// laid out at its own measured size before the date is set.
		CalendarView_Week strip = new CalendarView_Week(main);
		strip.measure(0, 0);
		strip.layout(0, 0, strip.getMeasuredWidth(), strip.getMeasuredHeight());
		strip.setCurDate(first.getTime());
		final int[] icons = new int[1];
		// Counts drawBitmap calls through the four-argument overload only, so icons drawn through
		// other overloads are not counted.
		strip.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(android.graphics.Bitmap b, float left, float top, android.graphics.Paint p) {
				icons[0]++;
			}
		});
		// One icon, for the weight on the previous month's last day, which appears among the
		// strip's leading days.
		assertEquals(1, icons[0]);
	}

	/** The weight gain marker set before its first draw (a scale reading arriving as the dialog opens). */
	@Test
	public void weightMarkerSetBeforeFirstDraw() {
		DuoLa_AMeng_Activity main = signIn(false);
		// The marker is built outside any layout, and its standard must already exist right after
		// construction.
		WeightStateView marker = new WeightStateView(main);
		assertNotNull(marker.getStandard());
		// Measured at 300 by 200 exactly but never laid out or drawn. The test has no assertion
		// after this point and passes when neither setValue call throws.
		marker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		marker.setValue(90); // far above the standard: the marker at the right end
		marker.setValue(51);
	}

	@Test
	public void enterByHand() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		AlertDialog dlg = openItem(main, "体重");
		assertEquals("体重", text(dlg.getWindow().getDecorView(), R.id.inputItem));
		enter(dlg, 45, 0);
		// 55.0 kg at this stage gives the normal-gain toast.
		assertEquals("体重增长正常", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) main.findViewById(R.id.fragment_item_record_listview);
		assertTrue(waitFor(() -> texts(list).toString().equals("[体重, 55.0kg, 腹围, 胎心, 体温]")));
		// The stored row's isUpload flag reaching 1 is what the test takes as the upload finished.
		assertTrue(waitFor(() -> rows("体重").get(0).getIsUpload() == 1));
		// a second value the same day: the latest counts, and the wheels start at the last one
		dlg = openItem(main, "体重");
		assertEquals(45, ((WheelView) dlg.findViewById(R.id.wheelValuePicker)).getCurrentItem());
		enter(dlg, 46, 5);
		// Only 56.5kg shows: the later value replaces the earlier one in the list, while both rows
		// stay stored, as index 1 below shows.
		assertTrue(waitFor(() -> texts(list).toString().equals("[体重, 56.5kg, 腹围, 胎心, 体温]")));
		assertTrue(waitFor(() -> rows("体重").get(1).getIsUpload() == 1));
	}

	/** The account signed in on another phone: the value entered is refused (answered 4); it is sent once, not again and again, and waits. */
	@Test
	public void refusedValueNotResentAtOnce() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		signInElsewhere(main);
		// Log lines tagged result are counted before entering so the difference covers answers to
		// this value alone.
		int before = ShadowLog.getLogsForTag("result").size();
		enter(openItem(main, "体重"), 45, 0);
		// Three seconds of scheduled time would include any repeated sends.
		settle(3000);
		assertEquals(1, ShadowLog.getLogsForTag("result").size() - before); // one answer, no resending
		// isUpload stays 0, so the row is still unsent.
		assertEquals(0, rows("体重").get(0).getIsUpload());
	}

	@Test
	public void valueOutOfRange() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		// Index 95 on the abdomen wheel gives the too-large toast, but the value is still saved
		// and uploaded.
		enter(openItem(main, "腹围"), 95, 0);
		assertEquals("腹围过大", ShadowToast.getTextOfLatestToast());
		assertTrue(waitFor(() -> rows("腹围").get(0).getIsUpload() == 1));
	}

	@Test
	public void enterFromScale() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		AlertDialog dlg = openItem(main, "体重");
		View v = dlg.getWindow().getDecorView();
		BluetoothAdapter adapter = ((BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Bluetooth starts off, so switching the dialog to scale input must turn it on.
		shadowOf(adapter).setEnabled(false);
		dlg.findViewById(R.id.toSelectValue).performClick();
		idle();
		draw(v);
		// After the switch, the same button offers a return to manual entry.
		assertEquals("手动输入", text(v, R.id.toSelectValue));
		assertEquals("正在打开蓝牙，请稍后...", ShadowToast.getTextOfLatestToast());
		assertTrue(adapter.isEnabled());
		// the scale's advertisement: the weight in tenths, one hex digit in each byte between 0F and 1E
		byte[] ad = { 0x02, 0x01, 0x06, 0x0F, 0x20, 0x20, (byte) 0x80, 0x1E, 0x00 };
		// Delivers the advertisement through the LE scan callback that the dialog registered.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(null, -50, ad);
		assertTrue(waitFor(() -> text(v, R.id.weightValue).equals("55.2")));
		assertEquals("正常", text(v, R.id.weightState));
		// The gain is 5.2, which is 55.2 minus the profile's 50 kg.
		assertEquals("5.2", text(v, R.id.addValue));
		dlg.findViewById(R.id.sureInput).performClick();
		ListView list = (ListView) main.findViewById(R.id.fragment_item_record_listview);
		assertTrue(waitFor(() -> texts(list).contains("55.2kg")));
		// Confirming stops the scan, so no LE callbacks remain registered.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	private static List<String> chips(MainActivity a) {
		// Texts of the strip that holds the items not shown on the record tab.
		return texts(a.findViewById(R.id.xiangmuguanli_select_up));
	}

	/** The selected items as the Item table keeps them. */
	private static List<String> stored() throws Exception {
		// Sorted by position so the list can be compared with the grid's order.
		List<Item> items = DbUtils.create(org.robolectric.RuntimeEnvironment.getApplication())
				.findAll(Selector.from(Item.class).where("selected", "=", 1).orderBy("position"));
		List<String> out = new java.util.ArrayList<String>();
		for (Item i : items) out.add(i.getmTitle());
		return out;
	}

	private static View cell(GridView grid, String title) {
		// Searches only laid-out tiles. Each tile is itself a TextView.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i)).getText().toString().equals(title)) return grid.getChildAt(i);
		}
		throw new AssertionError("no tile " + title);
	}

	private static void chip(MainActivity a, String title) {
		ViewGroup up = (ViewGroup) a.findViewById(R.id.xiangmuguanli_select_up);
		for (int i = 0; i < up.getChildCount(); i++) {
			if (((TextView) up.getChildAt(i)).getText().toString().equals(title)) {
				up.getChildAt(i).performClick();
				settle(100);
				return;
			}
		}
		throw new AssertionError("no chip " + title);
	}

	/** The record tab paged away and back (its view made again) listens once; the items screen passes keys other than Back on. */
	@Test
	public void recordTabAgainAndItemsScreenKeys() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		// Page 4 is far enough away for the pager to drop page 1's view.
		main.getMyViewPager().setCurrentItem(4, false); // paged away: the record page's view goes
		idle();
		main.getMyViewPager().setCurrentItem(1, false);
		idle();
		assertNotNull(main.findViewById(R.id.showAnaBtn));
		// After the view is made a second time, exactly one receiver listens for the reload-item
		// broadcast.
		assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(new android.content.Intent("com.norvavan.duola.reloaditem")).size());
		main.findViewById(R.id.showMoreItems).performClick();
		MainActivity items = next(MainActivity.class);
		// false means the items screen leaves volume up to the system.
		assertFalse(items.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void chooseItems() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		main.findViewById(R.id.showMoreItems).performClick();
		MainActivity items = next(MainActivity.class);
		GridView grid = (GridView) items.findViewById(R.id.coolDragAndDropGridView);
		assertEquals("[体重, 腹围, 胎心, 体温]", texts(grid).toString());
		assertEquals("[羊水深度, 双顶径, 宫高, 头围, 股骨长]", chips(items).toString());
		// add, remove, add
		chip(items, "宫高");
		grid.performItemClick(cell(grid, "体重"), 0, 0);
		settle(100);
		assertEquals("[腹围, 胎心, 体温, 宫高]", texts(grid).toString());
		chip(items, "羊水深度");
		assertEquals("[腹围, 胎心, 体温, 宫高, 羊水深度]", texts(grid).toString());
		assertEquals("[双顶径, 头围, 股骨长, 体重]", chips(items).toString());
		// The stored selection follows the grid's order after each change.
		assertEquals("[腹围, 胎心, 体温, 宫高, 羊水深度]", stored().toString());
		// long-press 羊水深度 and drag it onto the first tile
		View from = cell(grid, "羊水深度"), to = cell(grid, "腹围");
		long t = android.os.SystemClock.uptimeMillis();
		float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two 600 ms advances put the clock past the long-press timeout while the finger is down,
		// which starts the drag.
		advance(600);
		advance(600);
		t = android.os.SystemClock.uptimeMillis();
		// The move and the up land 5 px inside the first tile's top-left corner.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
		settle(100);
		// The dropped item takes position 0 and the rest shift right by one.
		assertEquals("[羊水深度, 腹围, 胎心, 体温, 宫高]", texts(grid).toString());
		// back: the record tab lists them in that order
		items.findViewById(R.id.xiangmuguanli_back).performClick();
		DuoLa_AMeng_Activity again = next(DuoLa_AMeng_Activity.class);
		// Back finishes the items screen and starts a new record screen.
		assertTrue(items.isFinishing());
		assertEquals("[羊水深度, 腹围, 胎心, 体温, 宫高]", texts(again.findViewById(R.id.fragment_item_record_listview)).toString());
	}

	@Test
	public void analysisAndChart() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		// Wheel indices 41, 45 and 50 give 51, 55 and 60 kg on the same day.
		enter(openItem(main, "体重"), 41, 0);
		enter(openItem(main, "体重"), 45, 0);
		enter(openItem(main, "体重"), 50, 0);
		main.findViewById(R.id.showAnaBtn).performClick();
		SelectedItemActivity ana = next(SelectedItemActivity.class);
		ListView kinds = (ListView) ana.findViewById(R.id.selectedItemListView);
		assertEquals("体重", texts(kinds.getChildAt(0)).get(0));
		kinds.performItemClick(kinds.getChildAt(0), 0, 0);
		ShowChangeActivity change = next(ShowChangeActivity.class);
		ListView days = (ListView) change.findViewById(R.id.dataChangeListView);
		assertTrue(waitFor(() -> days.getChildCount() == 1));
		// one day, its three values in time order: gains against the profile's 50 kg at this week
		List<String> day = texts(days.getChildAt(0));
		// Each entry adds four texts to the day row, with value, gain and verdict at offsets 2 to
		// 4, 6 to 8 and 10 to 12. Each gain is measured against the profile's 50 kg.
		assertEquals(java.util.Arrays.asList("51.0kg", "1.0kg", "增长缓慢"), day.subList(2, 5));
		assertEquals(java.util.Arrays.asList("55.0kg", "5.0kg", "增长正常"), day.subList(6, 9));
		assertEquals(java.util.Arrays.asList("60.0kg", "10.0kg", "增长过快"), day.subList(10, 13));
		// the ranges: month and year ask for more days of records
		draw(change.findViewById(R.id.myChartView));
		ShadowToast.reset();
		change.findViewById(R.id.monthButton).performClick();
		// With records on a single day, the month range asks for more data.
		assertTrue(waitFor(() -> "请记录更多数据！".equals(ShadowToast.getTextOfLatestToast())));
		draw(change.findViewById(R.id.myChartView));
		ShadowToast.reset();
		change.findViewById(R.id.yearButton).performClick();
		// Two toasts follow the year button after the reset, the last of them the same request for
		// more data.
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2));
		assertEquals("请记录更多数据！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		change.findViewById(R.id.weekButton).performClick();
		settle(300);
		// The week range raises no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		draw(change.findViewById(R.id.myChartView));
	}

	/** The built-in kinds written only in part (the app stopped while it wrote them): 体温 has values but no kind row. */
	@Test
	public void analysisOfItemWithoutKindRow() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		// Wheel indices 6 and 5 give 36.5, so the temperature wheel starts 30 below the degree
		// value.
		enter(openItem(main, "体温"), 6, 5);
		AlertDialog item = openItem(main, "体温");
		// The dialog is opened first, then the kind row for temperature is deleted, so the
		// analysis starts from a key that has values but no kind row.
		DbUtils.create(main).delete(com.norvavan.duola.meng.bean.Species.class, com.lidroid.xutils.db.sqlite.WhereBuilder.b("key", "=", "体温"));
		item.findViewById(R.id.showAnalyze).performClick();
		ShowChangeActivity change = next(ShowChangeActivity.class);
		ListView days = (ListView) change.findViewById(R.id.dataChangeListView);
		assertTrue(waitFor(() -> days.getChildCount() == 1));
		assertTrue(texts(days.getChildAt(0)).contains("36.5"));
		// the analysis list: the kinds that have a row, each opening its analysis
		main.findViewById(R.id.showAnaBtn).performClick();
		SelectedItemActivity ana = next(SelectedItemActivity.class);
		ListView kinds = (ListView) ana.findViewById(R.id.selectedItemListView);
		idle();
		// Three kinds are listed: the four defaults less the one whose row was deleted.
		assertEquals(3, kinds.getChildCount());
		assertEquals("胎心", texts(kinds.getChildAt(2)).get(0));
		kinds.performItemClick(kinds.getChildAt(2), 2, 2);
		assertEquals("胎心", next(ShowChangeActivity.class).getIntent().getStringExtra("key"));
	}

	@Test
	public void deleteValue() throws Exception {
		DuoLa_AMeng_Activity main = recordTab();
		enter(openItem(main, "体温"), 6, 5);
		enter(openItem(main, "体温"), 7, 2);
		// Waits until both values are stored and uploaded, so the delete acts on synced rows.
		assertTrue(waitFor(() -> rows("体温").size() == 2 && rows("体温").get(0).getIsUpload() == 1 && rows("体温").get(1).getIsUpload() == 1));
		ListView list = (ListView) main.findViewById(R.id.fragment_item_record_listview);
		// The record list shows the later value.
		assertTrue(texts(list).contains("37.2℃"));
		openItem(main, "体温").findViewById(R.id.showAnalyze).performClick();
		ShowChangeActivity change = next(ShowChangeActivity.class);
		ListView days = (ListView) change.findViewById(R.id.dataChangeListView);
		assertTrue(waitFor(() -> days.getChildCount() == 1));
		View row = days.getChildAt(0);
		ViewGroup entries = (ViewGroup) row.findViewById(R.id.changeDataLayout);
		// The second entry of the day's row holds the 37.2 value.
		View last = entries.getChildAt(1);
		// The delete control stays hidden until the entry's show control is clicked.
		last.findViewById(R.id.show).performClick();
		assertEquals(View.VISIBLE, last.findViewById(R.id.delete).getVisibility());
		last.findViewById(R.id.delete).performClick();
		settle(200);
		assertFalse(texts(days).contains("37.2℃"));
		// Deleting keeps the row but sets its show flag to 1 and uploads it again.
		assertTrue(waitFor(() -> rows("体温").get(1).getShow() == 1 && rows("体温").get(1).getIsUpload() == 1));
		// The record list falls back to the earlier 36.5 value.
		assertTrue(waitFor(() -> texts(list).contains("36.5℃")));
	}
}
