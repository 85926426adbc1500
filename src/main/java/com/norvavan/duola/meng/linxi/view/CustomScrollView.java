/*
 * Extends ScrollView to report scrolling to one ScrollListener: reaching the top or bottom,
 * ordinary scrolling, and the moment scrolling stops after a finger lifts. Stop detection polls
 * getScrollY every 100 ms from ACTION_UP until two readings match. A static helper sets a ListView
 * to the full height of its items.
 */
package com.norvavan.duola.meng.linxi.view;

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

/**
 * ScrollView的扩展类，提供一些常用的接口和功能。
 *
 */
public class CustomScrollView extends ScrollView {

    private ScrollListener scrollListener;
    private Runnable scrollCheckTask;  //scroll监测Runnable进程
    /**
     * Scroll Y from the last poll; the next reading is compared against it.
     */
    private int currentScroll; //当前滚动的Y坐标位置

    /**
     * 延迟时间，100ms后滚动位置没有变化的话，证明scroll已经停止，
     * 此时getScrollY()返回的就是scrollY。
     */
    private final static long DELAY = 100;


    /**
     * Tell setListViewHeightBasedOnChildren which LayoutParams subclass the list's parent uses.
     */
    public static final int PARENTTYPE_LINNERLAYOUT        = 1;
    public static final int PARENTTYPE_RELATIVELAYOUT      = 2;
    public static final int PARENTTYPE_FRAMELAYOUT         = 3;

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

    public void setScrollListener(ScrollListener scrollListener ){
        this.scrollListener = scrollListener;
    }
    private void init(Context context) {
        // Equal readings end the polling with onScrollStopped; otherwise onScrolling fires, the
        // reading is stored and the task posts itself again. After a lift at 0 with readings of
        // 600, 900 and 900, it makes two onScrolling calls and then onScrollStopped(900).
        scrollCheckTask = new Runnable() {
            @Override
            public void run() {
                int newScroll = getScrollY();

                //证明已经停止了滚动
                if( currentScroll == newScroll) {
                    if (scrollListener != null){
                        scrollListener.onScrollStopped( newScroll);
                    }
                }else { //否则就是还在 滚动阶段。
                    if (scrollListener !=null) {
                        scrollListener.onScrolling();
                    }
                    currentScroll = getScrollY();
                    CustomScrollView.this.postDelayed(scrollCheckTask, DELAY);
                }
            }
        };

        // Returns false so ScrollView still handles every touch; this listener only starts the
        // polling on ACTION_UP.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() ==  MotionEvent.ACTION_UP) { //手指离开屏幕
                    currentScroll = getScrollY();
                    CustomScrollView.this.postDelayed(scrollCheckTask, DELAY);
                }
                return false;
            }
        });

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null){
            // Exactly one callback per change, checked in this order: top when scrollY is 0 or
            // less, then bottom, otherwise OnScroll.
            if (getScrollY() <= 0){
                scrollListener.OnScrollToTop(getScrollY());
            }else if (isAtBottom() ){//如果到了底部
                scrollListener.OnScrollToBottom();
            } else {
                scrollListener.OnScroll(oldt, t,getScrollY());
            }
        }
    }

    /**
     * Returns true if the view is scrolled exactly to the bottom of its last child.
     */
    public boolean isAtBottom (){
        // Needs at least one child, because getChildAt(-1) gives null. A 2000 px child bottom, no
        // padding and an 800 px height count as the bottom only at scrollY 1200.
        View viewChild = getChildAt(getChildCount() - 1);
        return (viewChild.getBottom() + getPaddingBottom()) == (getHeight() + getScrollY());
    }


    /**
     *  动态设置ListView的高度
     * listview自适应高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView,int parentType) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each item view is built fresh and measured with an unspecified size, so its natural
            // height is what gets counted.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // parentType has to match the list's actual LayoutParams class, or the cast fails; any
        // other value leaves the height as it was. Three 100 px items with 2 px dividers and no
        // margins give 304.
        switch (parentType){
            case PARENTTYPE_LINNERLAYOUT:{
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + params.topMargin + params.bottomMargin + listView.getPaddingTop() + listView.getPaddingBottom();
                listView.setLayoutParams(params);
                break;
            }
            case PARENTTYPE_RELATIVELAYOUT:{
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+params.topMargin + +params.bottomMargin +  listView.getPaddingTop() + listView.getPaddingBottom();
                listView.setLayoutParams(params);
                break;
            }
            case PARENTTYPE_FRAMELAYOUT:{
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + params.topMargin + +params.bottomMargin + listView.getPaddingTop() + listView.getPaddingBottom();
                listView.setLayoutParams(params);
                break;
            }
        }

    }


    /**
     * The top, bottom and scroll callbacks come from onScrollChanged; onScrolling and
     * onScrollStopped come from the polling.
     */
    public interface ScrollListener {

        void OnScrollToTop(int currentY);

        void OnScrollToBottom();

        void OnScroll(int oldt,int currentY,int scrollDistance);

        void  onScrollStopped (int newScroll );

        void  onScrolling();
    }

}
