/*
 * Expandable list that paints a copy of the top group's header over the list after the normal
 * drawing pass, and turns taps on that copy into group clicks. dispatchDraw picks the group,
 * measures and places its header, and records floatingGroupPosition and floatingBottom.
 * dispatchTouchEvent reads those two fields to decide whether a touch hit the floating header. The
 * header view comes from the adapter's getGroupView and is reused while the same group stays on
 * top.
 */
package com.norvavan.duola.meng.floatgrouplistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

// 顶部可见的分组头浮在列表上方，下一个分组头上来时把它顶上去；点浮动的头等于点该分组
public class FloatingGroupExpandableListView extends ExpandableListView {

	private View floatingGroupView;
	/**
	 * Group whose header floats, or -1 when none does. It is recomputed on every draw.
	 */
	private int floatingGroupPosition = -1;
	/**
	 * Y position of the floating header's bottom edge after any push-up. It is the hit limit for
	 * taps.
	 */
	private int floatingBottom;
	/**
	 * True while a touch that began on the floating header has not moved past the touch slop.
	 */
	private boolean tapOnFloating;
	private float downY;
	private OnScrollFloatingGroupListener onScrollFloatingGroupListener;

	public FloatingGroupExpandableListView(Context context) {
		super(context);
	}

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollFloatingGroupListener {
		void onScrollFloatingGroupListener(View floatingGroupView, int scrollY);
	}

	public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener listener) {
		onScrollFloatingGroupListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int last = floatingGroupPosition;
		// Reset before the early returns, so touches are never routed to a header that is not
		// drawn.
		floatingGroupPosition = -1;
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		int group = getPackedPositionGroup(packed);
		// 分组头本身还完整地在顶上时不用浮
		if (group < 0 || (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP
				&& getChildAt(0).getTop() >= getListPaddingTop())) {
			return;
		}
		// The old header view is offered for reuse only when the same group floats again; a new
		// group gets null and a fresh view.
		floatingGroupView = adapter.getGroupView(group, isGroupExpanded(group), last == group ? floatingGroupView : null, this);
		int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
		ViewGroup.LayoutParams lp = floatingGroupView.getLayoutParams();
		// A positive fixed height in the header's layout params is used exactly. Otherwise the
		// header measures to its content.
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = floatingGroupView.getMeasuredHeight();
		floatingGroupView.layout(0, 0, width, height);
		int offset = 0;
		// Push-up: when the next group's header is on screen and closer to the top than one header
		// height, the floating header moves up by the overlap. With top padding 0 and height 60, a
		// next-header top at 40 gives min(0, 40 - 60) = -20; a top at 100 gives 0.
		if (group + 1 < adapter.getGroupCount()) {
			int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
			if (next >= 0 && next < getChildCount()) {
				offset = Math.min(0, getChildAt(next).getTop() - getListPaddingTop() - height);
			}
		}
		floatingGroupPosition = group;
		floatingBottom = getListPaddingTop() + offset + height;
		canvas.save();
		canvas.translate(getListPaddingLeft(), getListPaddingTop() + offset);
		floatingGroupView.draw(canvas);
		canvas.restore();
		if (onScrollFloatingGroupListener != null) {
			// Reports the push-up as a positive number, and 0 when the header sits fully in place.
			onScrollFloatingGroupListener.onScrollFloatingGroupListener(floatingGroupView, -offset);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tapOnFloating = floatingGroupPosition >= 0 && ev.getY() < floatingBottom;
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving farther than the system touch slop makes the gesture a scroll, which the list
			// then keeps.
			if (Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				tapOnFloating = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tapOnFloating && floatingGroupPosition >= 0) {
				tapOnFloating = false;
				// A cancel copy clears the pressed state of the row under the header. Because true
				// is returned, that row never receives the UP.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				int group = floatingGroupPosition;
				// Clicks the group the way the list would, with its flat position and id, so group
				// click listeners run.
				performItemClick(floatingGroupView, getFlatListPosition(getPackedPositionForGroup(group)),
						getExpandableListAdapter().getGroupId(group));
				// When the click leaves the group collapsed, the list moves so that the group's
				// header sits at the top.
				if (!isGroupExpanded(group)) {
					setSelectedGroup(group);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
