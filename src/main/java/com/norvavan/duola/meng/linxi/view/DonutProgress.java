package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// 环形进度（0-100），中间写百分数
public class DonutProgress extends View {

	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public DonutProgress(Context context) {
		super(context);
		init();
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float d = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * d);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * d);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (60 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = ringPaint.getStrokeWidth() / 2, size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		ringPaint.setColor(0x55FFFFFF);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.parseColor("#D759A2"));
		canvas.drawArc(oval, -90, progress * 360 / 100f, false, ringPaint);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
