/*
 * A ScrollView that reports its scroll position to a single listener. Each scroll change is
 * classified as top, bottom or in between, and each time the finger lifts it samples the scroll
 * offset every 100 ms until two samples match, then reports the stop. The touch listener and the
 * polling task share currentScroll, which holds the last sampled offset. A static helper sets a
 * ListView's height to the sum of all its adapter rows, dividers, margins and padding, so the
 * whole list can sit inside the scroll view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Milliseconds between scroll-offset samples after a touch ends.
     */
    private static final long DELAY = 100;

    private Runnable scrollCheckTask;
    /**
     * Offset read at the previous sample; an equal reading on the next poll means scrolling has
     * ended.
     */
    private int currentScroll;
    private ScrollListener scrollListener;

    public CustomScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void init(Context context) {
        // Equal samples mean the view has stopped, so it reports once and posts nothing more.
        // Different samples mean it is still moving, so it reports scrolling, resamples and posts
        // itself again. For example, samples of 300, 420 and 420 give one onScrolling call and
        // then onScrollStopped(420).
        scrollCheckTask = new Runnable() {
            @Override
            public void run() {
                int newScroll = getScrollY();
                if (currentScroll == newScroll) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStopped(newScroll);
                    }
                } else {
                    if (scrollListener != null) {
                        scrollListener.onScrolling();
                    }
                    currentScroll = getScrollY();
                    postDelayed(scrollCheckTask, DELAY);
                }
            }
        };


        // Only ACTION_UP starts polling. Returning false leaves the event to ScrollView's own
        // handling, so dragging and flinging still work.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    currentScroll = getScrollY();
                    postDelayed(scrollCheckTask, DELAY);
                }
                return false;
            }
        });
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            if (getScrollY() <= 0) {
                scrollListener.OnScrollToTop(getScrollY());
            } else if (isAtBottom()) {
                scrollListener.OnScrollToBottom();
            } else {
                scrollListener.OnScroll(oldt, t, getScrollY());
            }
        }
    }

    /**
     * Compares the last child's bottom edge plus bottom padding with the visible bottom edge,
     * which is the height plus the offset. For example, a child bottom of 1500, padding 0, height
     * 800 and offset 700 give a difference of 0, so the result is true. Only an exact match
     * counts.
     */
    public boolean isAtBottom() {
        View view = getChildAt(getChildCount() - 1);
        int diff = (view.getBottom() + getPaddingBottom()) - (getHeight() + getScrollY());

        return diff == 0;
    }

    public interface ScrollListener {
        void onScrollStopped(int scrollY);

        void OnScroll(int oldTop, int top, int scrollY);

        void OnScrollToTop(int scrollY);

        void OnScrollToBottom();

        void onScrolling();
    }

    /**
     * Chooses which LayoutParams subclass the helper casts the list's params to; it must match the
     * ListView's real parent or the cast fails.
     */
    public static final int PARENTTYPE_LINNERLAYOUT = 1; 
    public static final int PARENTTYPE_RELATIVELAYOUT = 2; 
    public static final int PARENTTYPE_FRAMELAYOUT = 3; 
    /**
     * Measures each row with measure(0, 0), which is unconstrained, and adds the heights. It then
     * adds one divider for each gap between rows, plus margins and padding. For example, 3 rows of
     * 100 with a divider of 2 and no margins or padding give 304. It returns with no change when
     * there is no adapter, and an unknown parentType changes nothing.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int parentType) {
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
  
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {     //listAdapter.getCount()返回数据项的数目  
            // A null convertView makes the adapter build a new row on each call.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);          //计算子项View的宽高  
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度  
        }
  
        switch (parentType) {
		case PARENTTYPE_LINNERLAYOUT:
			   LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) listView
		                .getLayoutParams();
		        // listView.getDividerHeight()获取子项间分隔符占用的高度  
		        // params.height最后得到整个ListView完整显示需要的高度  
		        params1.height = totalHeight
		                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
		                + params1.topMargin + params1.bottomMargin
		                + listView.getPaddingTop() + listView.getPaddingBottom();
		        listView.setLayoutParams(params1);
			break;
		case PARENTTYPE_RELATIVELAYOUT:
			   RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) listView
		                .getLayoutParams();
		        // listView.getDividerHeight()获取子项间分隔符占用的高度  
		        // params.height最后得到整个ListView完整显示需要的高度  
		        params2.height = totalHeight
		                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
		                + params2.topMargin + params2.bottomMargin
		                + listView.getPaddingTop() + listView.getPaddingBottom();
		        listView.setLayoutParams(params2);
			break;
		case PARENTTYPE_FRAMELAYOUT:
			   FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) listView
		                .getLayoutParams();
		        // listView.getDividerHeight()获取子项间分隔符占用的高度  
		        // params.height最后得到整个ListView完整显示需要的高度  
		        params3.height = totalHeight
		                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
		                + params3.topMargin + params3.bottomMargin
		                + listView.getPaddingTop() + listView.getPaddingBottom();
		        listView.setLayoutParams(params3);
			break;
		default:
			break;
		}
      
  
    }  

}
