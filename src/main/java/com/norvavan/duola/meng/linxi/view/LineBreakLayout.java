package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// 子 View 从左到右排，一行放不下就换行；leftMargin 是横向间距，topMargin 是行距
public class LineBreakLayout extends ViewGroup {

	private int leftMargin, topMargin;
	private Handler handler;

	public LineBreakLayout(Context context) {
		super(context);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
		requestLayout();
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
		requestLayout();
	}

	// 增删子 View 后经 Activity 的 Handler 重新排版
	public void setActivityHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
					invalidate();
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			if (x > 0 && x + leftMargin + w > maxWidth) {
				y += lineHeight + topMargin;
				x = 0;
				lineHeight = 0;
			}
			x += (x > 0 ? leftMargin : 0) + w;
			usedWidth = Math.max(usedWidth, x);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + leftMargin + w > maxWidth) {
				y += lineHeight + topMargin;
				x = 0;
				lineHeight = 0;
			}
			if (x > 0) {
				x += leftMargin;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
