/*
 * Formats and parses dates with a new SimpleDateFormat per call, in the default locale and time
 * zone, and passes times around as seconds.
 */
package com.norvavan.duola.meng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static String getCurTimeToString(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** 秒数 → 指定格式的文字 */
	public static String long2String(long seconds, String format) {
		// Multiplied by 1000 because Date takes milliseconds.
		return new SimpleDateFormat(format).format(new Date(seconds * 1000));
	}

	/** 解析失败为 null */
	public static Date string2Date(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 秒数 → 相对现在的文字：刚刚、n分钟前、n小时前、n天前，一周以上为日期 */
	public static String long2Txt(long seconds) {
		// d = 7200 gives "2小时前" (2 hours). A timestamp in the future makes d negative and shows as
		// "刚刚".
		long d = System.currentTimeMillis() / 1000 - seconds;
		if (d < 60) return "刚刚";
		if (d < 3600) return d / 60 + "分钟前";
		if (d < 86400) return d / 3600 + "小时前";
		if (d < 7 * 86400) return d / 86400 + "天前";
		return long2String(seconds, "yyyy-MM-dd");
	}
}
