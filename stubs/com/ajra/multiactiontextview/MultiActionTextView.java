// Stand-in for MultiActionTextView (ajra): helpers that make spans of a text clickable.
package com.ajra.multiactiontextview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class MultiActionTextView {
	/** Makes [start, end) of the object's text clickable, drawn in the link colour without underline. */
	public static void addActionOnTextViewWithoutLink(final InputObject inputObject) {
		inputObject.getStringBuilder().setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (inputObject.getMultiActionTextviewClickListener() != null)
					inputObject.getMultiActionTextviewClickListener().onTextClick(inputObject);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		}, inputObject.getStartSpan(), inputObject.getEndSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void setSpannableText(TextView textView, SpannableStringBuilder stringBuilder, int highlightColor) {
		textView.setText(stringBuilder);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(highlightColor);
	}
}
