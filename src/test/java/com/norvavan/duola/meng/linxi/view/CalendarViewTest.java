/*
 * Checks the six-week grid that CalendarView builds for a month and how a tap is turned into a
 * cell date. The date helper builds a local midnight date from a 1-based month. The ymd helper
 * turns a date back into unpadded year-month-day text, so assertions compare strings like
 * 2024-3-1. The tap test measures and lays out the view before touching it, because the cell size
 * comes from the measured width.
 */
package com.norvavan.duola.meng.linxi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	/**
	 * Clearing first zeroes the hour, minute, second and millisecond; m - 1 turns the 1-based
	 * month into Calendar's 0-based month.
	 */
	private static Date date(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c.getTime();
	}

	private static String ymd(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void monthGridStartsOnSundayWithPreviousMonthDays() {
		// 2024-03-01 is a Friday: five leading days, 25-29 Feb (leap year)
		Date[] cells = CalendarView.monthCells(date(2024, 3, 15));
		// The grid is six rows of seven cells.
		assertEquals(42, cells.length);
		assertEquals("2024-2-25", ymd(cells[0]));
		assertEquals("2024-3-1", ymd(cells[5]));
		int march = 0;
		for (Date d : cells) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			if (c.get(Calendar.MONTH) == Calendar.MARCH) march++;
		}
		assertEquals(31, march);
		// Trace: 5 leading days plus 31 March days fill cells 0 to 35, so cells 36 to 41 are 1 to
		// 6 April.
		assertEquals("2024-4-6", ymd(cells[41]));
		// 2015-02-01 is a Sunday: no leading days
		assertEquals("2015-2-1", ymd(CalendarView.monthCells(date(2015, 2, 10))[0]));
	}

	@Test
	public void tapReportsTheCellDateWithoutConsumingTheTouch() {
		CalendarView view = new CalendarView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		final Date[] tapped = new Date[1];
		view.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date date, CalendarView v) {
				tapped[0] = date;
			}
		});
		// The displayed month moves forward before the tap, so the expected date is looked up from
		// getcurDate() rather than fixed.
		view.clickRightMonth();
		// Cells are square, width / 7 on each side. The point (2.5, 1.5) cells lands in column 2
		// of row 1, which is index 1 * 7 + 2 = 9.
		float cell = view.getMeasuredWidth() / 7f;
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell * 2.5f, cell * 1.5f, 0);
		// The down event is not consumed, yet the listener has already received the date by the
		// time onTouchEvent returns.
		assertFalse(view.onTouchEvent(down));
		assertEquals(ymd(CalendarView.monthCells(view.getcurDate())[9]), ymd(tapped[0]));
	}
}
