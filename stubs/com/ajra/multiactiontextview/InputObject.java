// Stand-in for MultiActionTextView (ajra) InputObject: one clickable span [startSpan, endSpan)
// of a SpannableStringBuilder and the listener its click calls.
package com.ajra.multiactiontextview;

import android.text.SpannableStringBuilder;

public class InputObject {
	private int startSpan;
	private int endSpan;
	private SpannableStringBuilder stringBuilder;
	private MultiActionTextviewClickListener multiActionTextviewClickListener;

	public int getStartSpan() {
		return startSpan;
	}

	public void setStartSpan(int startSpan) {
		this.startSpan = startSpan;
	}

	public int getEndSpan() {
		return endSpan;
	}

	public void setEndSpan(int endSpan) {
		this.endSpan = endSpan;
	}

	public SpannableStringBuilder getStringBuilder() {
		return stringBuilder;
	}

	public void setStringBuilder(SpannableStringBuilder stringBuilder) {
		this.stringBuilder = stringBuilder;
	}

	public MultiActionTextviewClickListener getMultiActionTextviewClickListener() {
		return multiActionTextviewClickListener;
	}

	public void setMultiActionTextviewClickListener(MultiActionTextviewClickListener multiActionTextviewClickListener) {
		this.multiActionTextviewClickListener = multiActionTextviewClickListener;
	}
}
