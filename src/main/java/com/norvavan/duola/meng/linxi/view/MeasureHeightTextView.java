package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

// 列表行里的正文：按宽度把全部行（不超过 maxLines）量成高度；setUseDefault(true) 时按 TextView 自己的量法
public class MeasureHeightTextView extends TextView {

	private boolean useDefault = false;

	public MeasureHeightTextView(Context context) {
		super(context);
	}

	public MeasureHeightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(CharSequence text) {
		setText(text);
		requestLayout();
	}

	public void setUseDefault(boolean useDefault) {
		this.useDefault = useDefault;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (useDefault || width <= 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			return;
		}
		StaticLayout layout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		int lines = getMaxLines() > 0 ? Math.min(layout.getLineCount(), getMaxLines()) : layout.getLineCount();
		int height = layout.getLineTop(lines) + getCompoundPaddingTop() + getCompoundPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), height);
	}
}
