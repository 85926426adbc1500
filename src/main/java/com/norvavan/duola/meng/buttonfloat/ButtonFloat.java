/*
 * Draws a round floating button by hand: a shadowed circle, then a white plus sign on top. init
 * prepares the paints once and onMeasure asks for a 62dp square. Each change of pressed state
 * triggers a redraw, and onDraw picks the darker colour while the button is pressed.
 */
package com.norvavan.duola.meng.buttonfloat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// 圆形悬浮按钮（带阴影，中间一个“+”），按下时变深
public class ButtonFloat extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color = Color.parseColor("#D759A2");
	private int pressedColor = Color.parseColor("#B8488A");

	public ButtonFloat(Context context) {
		super(context);
		init();
	}

	public ButtonFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
		// On older Android versions, shadow layers on shapes draw only in software rendering. The
		// view opts out of hardware acceleration so the shadow stays visible.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		circlePaint.setShadowLayer(Utils.dpToPx(3, getResources()), 0, Utils.dpToPx(2, getResources()), 0x55000000);
		iconPaint.setColor(Color.WHITE);
		iconPaint.setStrokeWidth(Utils.dpToPx(2.5f, getResources()));
		iconPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Utils.dpToPx(62, getResources());
		// resolveSize lets an exact or tighter size from the parent win over the 62dp default.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// onDraw reads isPressed on every draw. Without this redraw, the circle would keep its old
		// colour after a press or release.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The 5dp inset equals the 3dp shadow blur plus the 2dp shadow offset, so the shadow is
		// not clipped. At 62dp the radius is 31 - 5 = 26dp, and each arm of the plus is 26 / 2.5 =
		// 10.4dp.
		float r = Math.min(cx, cy) - Utils.dpToPx(5, getResources());
		circlePaint.setColor(isPressed() ? pressedColor : color);
		canvas.drawCircle(cx, cy, r, circlePaint);
		float arm = r / 2.5f;
		canvas.drawLine(cx - arm, cy, cx + arm, cy, iconPaint);
		canvas.drawLine(cx, cy - arm, cx, cy + arm, iconPaint);
	}
}
