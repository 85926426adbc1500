/*
 * Checks conversions between date text and epoch seconds in StringUtils and TimeUtil. Also covers
 * prefix parsing in TimeUtil.string2Date and the relative labels from TimeUtil.long2Txt. Expected
 * values come from SimpleDateFormat in the default time zone, the same zone the helpers are
 * checked against.
 */
package com.norvavan.duola.meng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Times on the wire and in the DB are epoch seconds; screens show formatted or relative text. */
@RunWith(RobolectricTestRunner.class)
public class TimeConversionTest {
	private static final String FMT = "yyyy-MM-dd HH:mm:ss";

	@Test
	public void dateTextAndEpochSecondsConvertBothWays() throws Exception {
		// getLongTime returns the seconds as a String, so the text is parsed; the reference
		// divides milliseconds by 1000.
		long seconds = Long.parseLong(StringUtils.getLongTime("2016-01-05 08:09:10", FMT));
		assertEquals(new SimpleDateFormat(FMT).parse("2016-01-05 08:09:10").getTime() / 1000, seconds);
		assertEquals("2016-01-05 08:09:10", TimeUtil.long2String(seconds, FMT));
		// pregnancy weeks are counted as differences of 604800 s
		long a = Long.parseLong(StringUtils.getLongTime("2016-01-05", "yyyy-MM-dd"));
		long b = Long.parseLong(StringUtils.getLongTime("2016-01-12", "yyyy-MM-dd"));
		// Seven days of 86400 s each gives 7 × 86400 = 604800.
		assertEquals(604800L, b - a);
		// Unparseable or null text gives null, not zero.
		assertNull(StringUtils.getLongTime("not a date", "yyyy-MM-dd"));
		assertNull(StringUtils.getLongTime(null, "yyyy-MM-dd"));
	}

	@Test
	public void string2DateReadsAPrefixOfLongerText() throws Exception {
		// QNAAdapter parses "yyyy-MM-dd HH:mm:ss" replies with the shorter pattern
		Date d = TimeUtil.string2Date("2016-01-05 08:09:10", "yyyy-MM-dd HH:mm");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2016-01-05 08:09").getTime(), d.getTime());
		assertNull(TimeUtil.string2Date("", "yyyy-MM-dd"));
	}

	@Test
	public void long2TxtTakesSecondsAndGrowsUnits() {
		// long2Txt takes epoch seconds, not milliseconds.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", TimeUtil.long2Txt(now - 30));
		// 150 s is 2.5 minutes and is shown as 2, so minutes are truncated rather than rounded.
		assertEquals("2分钟前", TimeUtil.long2Txt(now - 150));
		assertEquals("3小时前", TimeUtil.long2Txt(now - 3 * 3600 - 5));
		assertEquals("2天前", TimeUtil.long2Txt(now - 2 * 86400 - 5));
		// At 30 days the label falls back to the plain yyyy-MM-dd date.
		assertEquals(TimeUtil.long2String(now - 30 * 86400L, "yyyy-MM-dd"), TimeUtil.long2Txt(now - 30 * 86400L));
	}
}
