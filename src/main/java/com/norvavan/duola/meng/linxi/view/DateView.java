package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// 日期小标：大字的“日”，下面小字的“X月”
public class DateView extends View {

	private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint monthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String day = "", month = "";

	public DateView(Context context) {
		super(context);
		init();
	}

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		dayPaint.setColor(Color.parseColor("#333333"));
		dayPaint.setTextSize(22 * density);
		dayPaint.setFakeBoldText(true);
		dayPaint.setTextAlign(Paint.Align.CENTER);
		monthPaint.setColor(Color.parseColor("#999999"));
		monthPaint.setTextSize(11 * density);
		monthPaint.setTextAlign(Paint.Align.CENTER);
	}

	// month 已是 1-12
	public void setDate(int day, int month) {
		this.day = (day < 10 ? "0" : "") + day;
		this.month = month + "月";
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (44 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float dayBase = -dayPaint.ascent() + getPaddingTop();
		canvas.drawText(day, cx, dayBase, dayPaint);
		canvas.drawText(month, cx, dayBase + dayPaint.descent() - monthPaint.ascent(), monthPaint);
	}
}
