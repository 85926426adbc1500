package com.norvavan.duola.meng.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

// 下拉刷新、上拉加载更多的 ListView：头部（位置0）与底部都在代码里建
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final float PULL_RATE = 1.8f;

	private LinearLayout header, footer;
	private TextView headerText, footerText;
	private ProgressBar headerBar, footerBar;
	private int readyHeight;
	private float lastY = -1;
	private boolean pullRefreshEnable = true, pullLoadEnable = false;
	private boolean refreshing = false, loading = false;
	private boolean footerAdded = false;
	private boolean pulling = false;
	private IXListViewListener listener;
	private OnScrollListener outScrollListener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private LinearLayout row(Context context, int height) {
		LinearLayout l = new LinearLayout(context);
		l.setGravity(Gravity.CENTER);
		l.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return l;
	}

	private void init(Context context) {
		int h = (int) (50 * context.getResources().getDisplayMetrics().density);
		readyHeight = h;
		int barSize = h / 2;
		header = row(context, 0);
		headerBar = new ProgressBar(context);
		headerBar.setVisibility(View.GONE);
		header.addView(headerBar, new LinearLayout.LayoutParams(barSize, barSize));
		headerText = new TextView(context);
		headerText.setTextColor(Color.GRAY);
		headerText.setText("下拉刷新");
		header.addView(headerText);
		// ListView measures a row of height 0 as wrap_content: the pulled height is set on a box inside the row
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);

		footer = row(context, h);
		footerBar = new ProgressBar(context);
		footerBar.setVisibility(View.GONE);
		footer.addView(footerBar, new LinearLayout.LayoutParams(barSize, barSize));
		footerText = new TextView(context);
		footerText.setTextColor(Color.GRAY);
		footerText.setText("查看更多");
		footer.addView(footerText);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable && !footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		} else if (!enable && footerAdded) {
			footerAdded = false;
			removeFooterView(footer);
		}
		if (!enable) {
			loading = false;
		}
		showFooter();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outScrollListener = l;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	private void showHeader() {
		headerBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		headerText.setText(refreshing ? "正在刷新" : header.getLayoutParams().height >= readyHeight ? "松开刷新" : "下拉刷新");
	}

	private void showFooter() {
		footerBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerText.setText(loading ? "正在加载" : "查看更多");
	}

	// 显示“正在刷新”并通知刷新
	public void startRefresh() {
		if (!pullRefreshEnable || refreshing) {
			return;
		}
		refreshing = true;
		setHeaderHeight(readyHeight);
		showHeader();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
			showHeader();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		showFooter();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			showFooter();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = header.getLayoutParams().height;
			// 在顶部下拉（或已拉出头部）时拉出头部
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (shown > 0 || deltaY > 0) && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
				if (!pulling) {
					// 下拉由这里处理：让列表放弃这次按下，免得抬手时当成点击
					pulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				setHeaderHeight((int) (shown + deltaY / PULL_RATE));
				showHeader();
				return true;
			}
			break;
		default:
			lastY = -1;
			pulling = false;
			if (!refreshing && header.getLayoutParams().height > 0) {
				if (header.getLayoutParams().height >= readyHeight && pullRefreshEnable) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					showHeader();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// 滑到底部停下时加载更多
		if (state == SCROLL_STATE_IDLE && footerAdded && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (outScrollListener != null) {
			outScrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outScrollListener != null) {
			outScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
