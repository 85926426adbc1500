/*
 * One running length is shared by all addItem calls, so items must be added in the same order the
 * text is concatenated.
 */
package com.norvavan.duola.meng.utils;

/**
 * 依次记录拼接的各段文字在全文中的位置 [start, end)
 */
public class StringSpanBuilder {
	private int length;

	public StringSpanItem addItem(String s) {
		// "ab" followed by "cde" gives [0, 2) and then [2, 5); a null string throws.
		StringSpanItem item = new StringSpanItem(length, length + s.length());
		length = item.end;
		return item;
	}

	public static class StringSpanItem {
		private final int start, end;

		StringSpanItem(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getStart() { return start; }
		public int getEnd() { return end; }
	}
}
