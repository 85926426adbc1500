// Stand-in for android-wheel 1.x (kankan) WheelView: a vertical number wheel drawn on a Canvas.
// The current item sits in the middle band with its label, its neighbours above and below;
// a vertical drag turns it item by item (cyclic or clamped) and tells the scrolling listeners.
// getCurrentValue() gives the adapter's number at the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library wheel, it has no fling, scroller or animated snap: while dragging, turn()
 * steps the current item each time the offset passes half an item, and on release the leftover
 * offset is reset to zero at once. The width is the widest of every (count/50)th item and the last
 * item, plus the label and one item height. Item height is 1.8 times the 20sp text size, and the
 * height is visibleItems of those. getCurrentValue() is not part of the library's WheelView.
 */
public class WheelView extends View {
	private NumericWheelAdapter adapter;
	private String label;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final int touchSlop;
	private float downY, lastY, scrollOffset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(textSize);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		itemHeight = (int) (textSize * 1.8f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = itemsCount();
		if (currentItem >= count) currentItem = Math.max(0, count - 1);
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) return;
		if (index < 0 || index >= count) {
			if (!cyclic) return;
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public int getCurrentValue() {
		return adapter == null ? 0 : adapter.getValue(currentItem);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String labelText() {
		return label == null || label.length() == 0 ? "" : " " + label;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		int count = itemsCount();
		for (int i = 0; i < count; i += Math.max(1, count / 50)) textWidth = Math.max(textWidth, currentPaint.measureText(adapter.getItem(i)));
		if (count > 0) textWidth = Math.max(textWidth, currentPaint.measureText(adapter.getItem(count - 1)));
		int w = (int) (textWidth + currentPaint.measureText(labelText())) + itemHeight + getPaddingLeft() + getPaddingRight();
		int h = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) return;
		String labelText = labelText();
		float labelWidth = currentPaint.measureText(labelText);
		float baseline = -(currentPaint.descent() + currentPaint.ascent()) / 2f;
		int half = visibleItems / 2 + 1;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) continue;
				index = ((index % count) + count) % count;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			String text = adapter.getItem(index);
			if (i == 0) {
				canvas.drawText(text, centerX - labelWidth / 2f, y + baseline, currentPaint);
			} else {
				itemPaint.setAlpha(Math.max(40, 255 - Math.abs(i) * 255 / (half + 1)));
				canvas.drawText(text, centerX - labelWidth / 2f, y + baseline, itemPaint);
			}
		}
		canvas.restore();
		if (labelText.length() > 0) {
			float valueWidth = currentPaint.measureText(adapter.getItem(currentItem));
			currentPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(labelText, centerX - labelWidth / 2f + valueWidth / 2f, centerY + baseline, currentPaint);
			currentPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) return false;
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(y - downY) > touchSlop) {
				scrolling = true;
				lastY = y;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) l.onScrollingStarted(this);
			}
			if (scrolling) {
				scrollOffset += y - lastY;
				lastY = y;
				turn();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				scrollOffset = 0;
				invalidate();
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) l.onScrollingFinished(this);
			}
			return true;
		}
		return true;
	}

	// Moves the current item while the drag offset passes half an item; a drag down shows earlier items.
	private void turn() {
		int count = itemsCount();
		while (scrollOffset > itemHeight / 2f) {
			if (!cyclic && currentItem == 0) {
				scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
				return;
			}
			currentItem = (currentItem - 1 + count) % count;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f) {
			if (!cyclic && currentItem == count - 1) {
				scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
				return;
			}
			currentItem = (currentItem + 1) % count;
			scrollOffset += itemHeight;
		}
	}
}
