/*
 * String helpers for the server's Base64 text, for date parsing and for lists saved as
 * ArrayList.toString() text.
 */
package com.norvavan.duola.meng.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class StringUtils {

	/** 用户文字 → UTF-8 的 Base64（服务器保存的形式） */
	public static String encode64String(String text) {
		if (text == null) return "";
		try {
			// NO_WRAP keeps the result on one line with no trailing newline.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** Base64 → 文字；不是合法 Base64 时原样返回 */
	public static String decode64String(String b64) {
		if (b64 == null) return "";
		try {
			// Bytes that decode but are not valid UTF-8 still become text, with replacement
			// characters, rather than falling back to the input.
			return new String(Base64.decode(b64, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return b64;
		} catch (UnsupportedEncodingException e) {
			return b64;
		}
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() != 0;
	}

	/** 日期文字 → 秒数文字，解析失败为 null */
	public static String getLongTime(String date, String format) {
		if (date == null) return null;
		try {
			// parse gives milliseconds since the epoch in the default time zone, and dividing by
			// 1000 gives seconds; "1970-01-01" read in UTC would yield "0".
			return new SimpleDateFormat(format).parse(date).getTime() / 1000 + "";
		} catch (ParseException e) {
			return null;
		}
	}

	/** ArrayList.toString() 存下的路径列表 "[a, b]" → 列表 */
	public static ArrayList<String> str2Array(String s) {
		if (s == null) return null;
		String body = unwrap(s);
		ArrayList<String> list = new ArrayList<String>();
		// Splitting on ", " matches the separator of ArrayList.toString: "[a, b]" gives [a, b],
		// and "[]" gives an empty list.
		if (body.length() != 0) list.addAll(Arrays.asList(body.split(", ")));
		return list;
	}

	/** ArrayList.toString() 存下的键列表 "[a, b]" → 去掉空白的列表 */
	public static ArrayList<String> keyStr2Array(String s) {
		if (s == null) return null;
		ArrayList<String> list = new ArrayList<String>();
		// Splitting on "," and trimming tolerates any spacing: "[ a ,b, ]" gives [a, b] with the
		// blank entry dropped.
		for (String k : unwrap(s).split(",")) {
			if (k.trim().length() != 0) list.add(k.trim());
		}
		return list;
	}

	private static String unwrap(String s) {
		s = s.trim();
		// Brackets are removed only as a pair; text that lacks either one is split as it is.
		if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
		return s;
	}
}
