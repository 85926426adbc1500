// Stand-in for CoolDragAndDropGridView (cooldraganddrop sample): a GridView whose cells can be
// dragged after startDragAndDrop() (called from a long click): the touched cell follows the
// finger, the listener hears onDragItem(from), onDraggingItem(from, to) for each new cell
// passed over and onDropItem(from, to) on release. measureChildrens(true) gives the height that
// shows every row (false also asks for a new layout).
package com.example.cooldraganddrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

public class CoolDragAndDropGridView extends GridView {
	public interface DragAndDropListener {
		void onDragItem(int from);

		void onDraggingItem(int from, int to);

		void onDropItem(int from, int to);

		boolean isDragAndDropEnabled(int position);
	}

	private DragAndDropListener dragAndDropListener;
	private BaseAdapter adapter;
	private float downX, downY;
	private int dragFrom = INVALID_POSITION, dragTo = INVALID_POSITION;
	private View dragView;

	public CoolDragAndDropGridView(Context context) {
		super(context);
	}

	public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = (BaseAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setDragAndDropListener(DragAndDropListener listener) {
		dragAndDropListener = listener;
	}

	public void startDragAndDrop() {
		int from = cellAt(downX, downY);
		if (from == INVALID_POSITION || dragAndDropListener == null || !dragAndDropListener.isDragAndDropEnabled(from)) return;
		dragFrom = dragTo = from;
		dragView = getChildAt(from - getFirstVisiblePosition());
		if (dragView != null) dragView.setAlpha(0.6f);
		if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		dragAndDropListener.onDragItem(from);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragFrom == INVALID_POSITION) return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (dragView != null) {
				dragView.setTranslationX(ev.getX() - downX);
				dragView.setTranslationY(ev.getY() - downY);
			}
			int to = cellAt(ev.getX(), ev.getY());
			if (to != INVALID_POSITION && to != dragTo && dragAndDropListener.isDragAndDropEnabled(to)) {
				dragTo = to;
				dragAndDropListener.onDraggingItem(dragFrom, to);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = dragFrom;
			if (dragView != null) {
				dragView.setTranslationX(0);
				dragView.setTranslationY(0);
				dragView.setAlpha(1f);
			}
			dragView = null;
			dragFrom = INVALID_POSITION;
			requestLayout();
			dragAndDropListener.onDropItem(from, dragTo);
			break;
		}
		return true;
	}

	// Position of the cell under (x, y) by the cells' laid-out bounds (the dragged cell's offset ignored).
	private int cellAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return getFirstVisiblePosition() + i;
		}
		return INVALID_POSITION;
	}

	/** Height of all rows (with padding and spacing); unless justMeasure, also asks for a new layout. */
	public int measureChildrens(boolean justMeasure) {
		int count = adapter == null ? 0 : adapter.getCount();
		int columns = getNumColumns() > 0 ? getNumColumns() : 2;
		int inner = getWidth() - getPaddingLeft() - getPaddingRight();
		int widthSpec = inner > 0 ? MeasureSpec.makeMeasureSpec((inner - getHorizontalSpacing() * (columns - 1)) / columns, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = getPaddingTop() + getPaddingBottom();
		for (int row = 0; row * columns < count; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < Math.min(count, (row + 1) * columns); i++) {
				View child = adapter.getView(i, null, this);
				child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			}
			height += rowHeight + (row > 0 ? getVerticalSpacing() : 0);
		}
		if (!justMeasure) requestLayout();
		return height;
	}
}
