// Stand-in for the capricorn ArcMenu (path-style menu): a round centre button in the view's
// bottom-right corner; a tap on it expands/collapses the added item views along a quarter arc
// (up and to the left of it). A tap on an item collapses the menu and runs the item's listener.
// The app's version adds setOnArcMenuTouchListener (told of each open/close), isExpanded() and hideItems().
package com.capricorn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ArcMenu extends ViewGroup {
	public interface OnArcMenuTouchListener {
		void onArcMenuTouch(boolean isOpen);
	}

	private final int childSize, radius;
	private final View centreButton;
	private boolean expanded;
	private OnArcMenuTouchListener onArcMenuTouchListener;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		childSize = (int) (48 * dp);
		radius = (int) (110 * dp);
		centreButton = new CentreButton(context);
		centreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		addView(centreButton);
	}

	public void addItem(View item, final OnClickListener listener) {
		item.setVisibility(expanded ? VISIBLE : GONE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(false);
				if (listener != null) listener.onClick(v);
			}
		});
		addView(item, getChildCount() - 1);
	}

	public void setOnArcMenuTouchListener(OnArcMenuTouchListener listener) {
		onArcMenuTouchListener = listener;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void hideItems() {
		setExpanded(false);
	}

	private void setExpanded(boolean expand) {
		if (expanded == expand) return;
		expanded = expand;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != centreButton) child.setVisibility(expand ? VISIBLE : GONE);
		}
		centreButton.invalidate();
		if (onArcMenuTouchListener != null) onArcMenuTouchListener.onArcMenuTouch(expand);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = radius + childSize + childSize / 2;
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(spec, spec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = getWidth() - getPaddingRight() - childSize / 2 - childSize / 4;
		int cy = getHeight() - getPaddingBottom() - childSize / 2 - childSize / 4;
		int half = childSize / 2;
		centreButton.layout(cx - half, cy - half, cx + half, cy + half);
		int items = getChildCount() - 1;
		for (int i = 0; i < items; i++) {
			// from 180 degrees (left) to 270 degrees (up)
			double angle = Math.toRadians(items == 1 ? 225 : 180 + 90.0 * i / (items - 1));
			int x = cx + (int) Math.round(radius * Math.cos(angle));
			int y = cy + (int) Math.round(radius * Math.sin(angle));
			getChildAt(i).layout(x - half, y - half, x + half, y + half);
		}
	}

	/** Round button with a plus that turns into a cross while the menu is open. */
	private class CentreButton extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CentreButton(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float c = getWidth() / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(255, 120, 150));
			canvas.drawCircle(c, c, c, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(c / 6);
			canvas.save();
			if (expanded) canvas.rotate(45, c, c);
			canvas.drawLine(c / 2, c, c * 1.5f, c, paint);
			canvas.drawLine(c, c / 2, c, c * 1.5f, paint);
			canvas.restore();
		}
	}
}
