/*
 * Drives XListView's load-more footer and its refresh through a listener that only counts calls.
 * setUp enables pull-to-load before setting a three-item adapter. footer() takes the view at the
 * adapter's last position, so the tests treat that position as the footer.
 */
package com.norvavan.duola.meng.linxi.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.norvavan.duola.meng.listview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private XListView list;
	/**
	 * JUnit creates a new instance for each test, so both counters start at zero every time.
	 */
	private int loads, refreshes;

	@Before
	public void setUp() {
		list = new XListView(RuntimeEnvironment.getApplication());
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		list.setPullLoadEnable(true);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
	}

	private View footer() {
		ListAdapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	@Test
	public void footerTapLoadsMoreOnceUntilStopped() {
		footer().performClick();
		// A second tap while a load is still running is ignored, so only one load is counted until
		// stopLoadMore is called.
		footer().performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		footer().performClick();
		assertEquals(2, loads);
	}

	@Test
	public void reachingTheEndLoadsMoreButNotWhileRefreshing() {
		// Laid out 2000 px tall, so the three rows and the footer all fit and an idle scroll state
		// counts as being at the end.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		list.startRefresh();
		assertEquals(1, refreshes);
		// While a refresh is running, reaching the end does not start a load; after stopRefresh
		// the same event does.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, loads);
		list.stopRefresh();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
	}
}
