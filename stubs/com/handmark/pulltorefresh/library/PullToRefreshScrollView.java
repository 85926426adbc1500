// Stand-in for Android-PullToRefresh 2.x (handmark) PullToRefreshScrollView, with the app's
// CustomScrollView as its refreshable view (the stock one uses a plain ScrollView).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshScrollView extends PullToRefreshBase<CustomScrollView> {
	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CustomScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new CustomScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		CustomScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		return child != null && sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}
}
