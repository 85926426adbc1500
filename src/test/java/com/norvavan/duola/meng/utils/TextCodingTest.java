/*
 * Checks the StringUtils text helpers: Base64 of UTF-8 text in both directions, and splitting an
 * ArrayList's toString text back into its items. Also checks that StringSpanBuilder gives each
 * appended piece start and end offsets that follow on from the pieces before it.
 */
package com.norvavan.duola.meng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User text travels as Base64 of UTF-8; local lists are stored as ArrayList.toString(). */
@RunWith(RobolectricTestRunner.class)
public class TextCodingTest {

	@Test
	public void base64RoundTripKeepsChineseText() {
		// Includes a newline and an emoji, which takes a surrogate pair in Java, so both must
		// survive the round trip.
		String text = "宝宝今天第一次翻身！\n第二行 abc 123 😊";
		String b64 = StringUtils.encode64String(text);
		// Only the standard Base64 alphabet and padding are allowed, so no line breaks may be
		// inserted even in this longer output.
		assertTrue(b64.matches("[A-Za-z0-9+/=]+"));
		assertEquals(text, StringUtils.decode64String(b64));
		// UTF-8 bytes, not the platform charset: the server decodes the same way
		assertEquals("5L2g5aW9", StringUtils.encode64String("你好"));
		assertEquals("你好", StringUtils.decode64String("5L2g5aW9"));
	}

	@Test
	public void storedListsSplitBackIntoTheirItems() {
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
		// toString writes "[a, b]" with comma-space separators, and str2Array has to undo exactly
		// that form.
		assertEquals(paths, StringUtils.str2Array(paths.toString()));
		ArrayList<String> keys = new ArrayList<String>(Arrays.asList("1456_12_0", "1456_12_1", "1456_12_2"));
		assertEquals(keys, StringUtils.keyStr2Array(keys.toString()));
		// The text "[]" yields an empty list, not a list holding one empty item.
		assertEquals(0, StringUtils.str2Array(new ArrayList<String>().toString()).size());
		assertEquals(0, StringUtils.keyStr2Array("[]").size());
		// keyStr2Array returns null for null input rather than an empty list.
		assertNull(StringUtils.keyStr2Array(null));
	}

	@Test
	public void spanOffsetsFollowTheAppendedPieces() {
		// "A楼主回复B:" -> A [0,1), 楼主 [1,3), 回复 [3,5), B [5,6)
		StringSpanBuilder b = new StringSpanBuilder();
		StringSpanBuilder.StringSpanItem a = b.addItem("A");
		StringSpanBuilder.StringSpanItem host = b.addItem("楼主");
		b.addItem("回复");
		StringSpanBuilder.StringSpanItem to = b.addItem("B");
		// Offsets are end-exclusive and count UTF-16 chars: 楼主 is two chars, so it spans 1 to 3,
		// and B starts at 5.
		assertEquals(0, a.getStart());
		assertEquals(1, a.getEnd());
		assertEquals(1, host.getStart());
		assertEquals(3, host.getEnd());
		assertEquals(5, to.getStart());
		assertEquals(6, to.getEnd());
	}
}
