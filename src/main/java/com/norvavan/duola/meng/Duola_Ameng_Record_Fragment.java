/*
 * Shows a calendar-driven daily record screen: a month flipper and a one-week strip pick a date,
 * and a list below shows the items for that date through RecordItemAdapter. Date picks from the
 * flipper, the week strip and the back-to-today button pass through setTime and refresh, which
 * update the label, the adapter's date and whether the list or the return-to-today layout is
 * shown. Scrolling the CustomScrollView shrinks the month flipper toward the week strip, using
 * thresholds that adjust computes from getRow's row count. hiddenView and displayView animate the
 * flipper height through delayed Handler posts. Two broadcasts reload the items, and onCreateView
 * must run first because it assigns the views, the database and the cached heights that every
 * other method reads.
 */
package com.norvavan.duola.meng;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.RecordItemAdapter;
import com.norvavan.duola.meng.bean.Item;
import com.norvavan.duola.meng.bean.Species;
import com.norvavan.duola.meng.linxi.view.CalendarView_Week;
import com.norvavan.duola.meng.linxi.view.CustomScrollView;
import com.norvavan.duola.meng.linxi.view.Custom_Flipper;
import com.norvavan.duola.meng.linxi.view.MyViewPager;
import com.norvavan.duola.meng.linxi.view.ValueInputDailog;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.TimeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class Duola_Ameng_Record_Fragment extends Fragment implements
		Custom_Flipper.Custom_Flipper_interface, View.OnClickListener,
		CalendarView_Week.CalendarView_Week_Interface,
		AdapterView.OnItemClickListener, CustomScrollView.ScrollListener
{
	private Handler handler;

	private CalendarView_Week date_week;
	private Custom_Flipper flipper;
	private LinearLayout on_linear, under_linear;
	private ListView listView;
	private MyViewPager pager;
	private RecordItemAdapter adapter;
	private TextView showMoreItems;
	private CustomScrollView recScroolView;
	private FrameLayout blankView, blankBottomLayout;
	private LinearLayout.LayoutParams pLayoutParams, blankLp;
	private DbUtils db;
	/**
	 * Android's date fields limit this to 1..12, so a month below 10 gets a leading zero; for
	 * example, March becomes "03".
	 */
	private int bottomLinePos;
	private Button backTodayBtn;
	private LinearLayout returnTodayLayout;
	private Date selectedDate;
	private ArrayList<Species> arrayList;
	private String dayStr;
	private TextView time;
	private int cellHeight, sHeight;
	private RelativeLayout date_rl;
	/**
	 * Holds the scroll threshold set by adjust, which is one cell row less than the flipper's full
	 * height. OnScroll and onScrollStopped compare the scroll offset against it.
	 */
	private int dataMax;
	private RelativeLayout.LayoutParams pLayoutParams1;
	private float scaleY;
	private TextView showMoreItemsLine;
	/**
	 * flipperHeight is the flipper's full expanded height. solidheight is the fixed header height,
	 * cached in preferences. screenHeight is read from preferences or pushed in through
	 * setScreenHeight.
	 */
	private int flipperHeight, solidheight, screenHeight;
	private SharedPreferences sharedperference;
	private MyReceiver myReceiver;
	/**
	 * The request code used when MainActivity is opened from the show-more row.
	 */
	private final int RESULT_MAIN = 11;
	private TextView showAnaBtn;
	/**
	 * Index positions into the seven-element array returned by getIntegerTime.
	 */
	private final int YE = 0;
	private final int MO = 1;
	private final int DA = 2;
	private final int HO = 3;
	private final int MI = 4;
	private final int SE = 5;
	private final int WE = 6;
	/**
	 * mOldY holds the oldY value from the most recent OnScroll call; onScrollStopped compares the
	 * stopped position against it.
	 */
	private int mOldY, mY;

	private Handler mHandler = new Handler();
	private Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			Log.e("scroll", "true");
			// Sets the scroll offset to 2 px, the same resting offset that onScrollStopped
			// restores when the flipper is reopened.
			recScroolView.scrollTo(0, 2);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		handler = new Handler();
		DuoLa_AMeng_Activity activity = (DuoLa_AMeng_Activity) getActivity();
		selectedDate = new Date(System.currentTimeMillis());
		// 注册广播接收者
		if (myReceiver != null) // the view is made again: the earlier view's receiver goes
			this.getActivity().unregisterReceiver(myReceiver);
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("com.norvavan.duola.reloaditem");
		filter.addAction("com.norvavan.duola.refreshtestdata");
		// The last one registered is unregistered in onDestroy.
		this.getActivity().registerReceiver(myReceiver, filter);

		// All three height helpers and getListHeight read the database through this handle, so it
		// must be set before setBottomLayoutHeight runs below.
		db = DbUtils.create(getActivity());

		View view = inflater.inflate(R.layout.fragment_record, container, false);
		showAnaBtn = (TextView) view.findViewById(R.id.showAnaBtn);
		flipper = (Custom_Flipper) view
				.findViewById(R.id.fragment_item_record_date);
		date_rl = (RelativeLayout) view
				.findViewById(R.id.fragment_item_record_date_rl);
		date_week = (CalendarView_Week) view
				.findViewById(R.id.fragment_item_record_date_week);
		time = (TextView) view.findViewById(R.id.fragment_item_record_time);
		setTime(selectedDate);

		listView = (ListView) view
				.findViewById(R.id.fragment_item_record_listview);
		showMoreItems = (TextView) view.findViewById(R.id.showMoreItems);
		recScroolView = (CustomScrollView) view
				.findViewById(R.id.recScroolView);
		recScroolView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		blankView = (FrameLayout) view.findViewById(R.id.blankView);
		blankBottomLayout = (FrameLayout) view
				.findViewById(R.id.blankBottomLayout);

		recScroolView.setScrollListener(this);
		showMoreItems.setOnClickListener(this);
		flipper.setInterface(this);
		date_week.setInterface(this);
		adapter = new RecordItemAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setSelectedDate(selectedDate);
		listView.setOnItemClickListener(this);
		pager = activity.getMyViewPager();
		arrayList = adapter.getSpecieses();

		returnTodayLayout = (LinearLayout) view
				.findViewById(R.id.returnTodayLayout);
		backTodayBtn = (Button) view.findViewById(R.id.backTodayBtn);
		showAnaBtn.setOnClickListener(this);
		backTodayBtn.setOnClickListener(this);

		showMoreItemsLine = (TextView) view.findViewById(R.id.showMoreItemsLine);

		pLayoutParams = (LinearLayout.LayoutParams) blankView
				.getLayoutParams();
		pLayoutParams1 = (RelativeLayout.LayoutParams) flipper
				.getLayoutParams();
		// The cell height is the first value from DrawUtil.getScreenSize times 9/70. For example,
		// 720 gives 92 px per calendar row.
		cellHeight = (int) (9.0 * DrawUtil.getScreenSize(getActivity())[0] / 70);

		sHeight = (int) (DrawUtil.dp2px(getActivity(), 40) + 9.0 * DrawUtil
				.getScreenSize(getActivity())[0] / 140);
		Log.e("sHeight", sHeight + "");
		sharedperference = getActivity().getSharedPreferences("sysinfo",
				Context.MODE_PRIVATE);

		// A stored 0 counts as not yet computed. The header height is computed and saved only
		// once, and later views reuse the saved value.
		if (sharedperference.getInt("solidheight", 0) == 0)
		{
			solidheight = (int) (DrawUtil.dp2px(getActivity(), 108) + 27.0
					* DrawUtil.getScreenSize(getActivity())[0] / 140)
					+ DrawUtil.getStatusBarHeight(getActivity());
			Log.e("solidheight", solidheight + "");
			sharedperference.edit().putInt("solidheight", solidheight).commit();
		}
		else
		{
			solidheight = sharedperference.getInt("solidheight", 0);
		}

		flipperHeight = (int) (9.0 * DrawUtil.getScreenSize(getActivity())[0]
				* getRow(selectedDate) / 70);

		screenHeight = sharedperference.getInt("screenHeight", 0);

		// screenHeight is 0 here unless a value was saved earlier, and in that case the clamp in
		// setBottomLayoutHeight gives the bottom filler a height of 0.
		setBottomLayoutHeight();

		adjust(selectedDate);
		refresh();
		// This overwrites the label that setTime wrote and sets it to the current day in the same
		// yyyy年MM月dd日 form.
		time.setText(TimeUtil.getCurTimeToString("yyyy年MM月dd日"));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		flipper.setVisibility(View.VISIBLE);
		// The offset is applied 1.5 s after creation, once layout has had time to happen.
		mHandler.postDelayed(runnable, 1500);
	}

	public void reload()
	{
		if (adapter != null)
		{
			adapter.reloadItems();
			// The selected-item count may have changed, so the bottom filler is resized to match
			// the new list height.
			setBottomLayoutHeight();
		}
	}

	public void setScreenHeight(int screenHeight)
	{
		this.screenHeight = screenHeight;
		setBottomLayoutHeight();
	}

	private void setBottomLayoutHeight()
	{
		// The filler takes up whatever height the screen has left after the list and the header,
		// plus 25 dp. A negative result is clamped to 0, so the filler never pushes the content.
		int mH = (int) (screenHeight - getListHeight() - solidheight + DrawUtil
				.dp2px(getActivity(), 25));
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		if (mH > 0){
			lp3.height = mH;
			}else{
			lp3.height = 0;
			}

		if (blankBottomLayout != null)
		{
			blankBottomLayout.setLayoutParams(lp3);
		}
	}

	/**
	 * The list height is the count of Item rows with selected = 1 times 44 dp, plus 40 dp; for
	 * example, 3 rows give 172 dp in px. If the query fails and returns null, the result is 0.
	 */
	private int getListHeight()
	{
		List<Item> items = null;
		try
		{
			items = db.findAll(Selector.from(Item.class).where("selected", "=",
					1));
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}

		return items != null ? (int) (items.size()
				* DrawUtil.dp2px(getActivity(), 44) + DrawUtil.dp2px(
				getActivity(), 40)) : 0;
	}

	/**
	 * 获取每月日历行数
	 * 
	 * @param date
	 * @return
	 */
	public int getRow(Date date)
	{

		// Fills a 6×7 grid (42 cells) the way a Sunday-first calendar lays out a month. The cells
		// before the 1st hold the previous month's closing days, and the cells after the last day
		// count up again from 1.
		int[] dates = new int[42];

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// 设为当月1日
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The value is DAY_OF_WEEK, where 1 means Sunday, so the 1st lands in cell a-1.
		int a = calendar.get(Calendar.DAY_OF_WEEK);
		dates[a - 1] = 1;

		if (a - 1 > 0)
		{
			calendar.set(Calendar.DATE, 0); // 把日期设置为当月0日,表示为最后一天
			int lastDay = calendar.get(Calendar.DATE); // 获此上月最后一天为几号
			for (int i = a - 2; i >= 0; i--)
			{
				dates[i] = lastDay--;
			}
			calendar.set(Calendar.DATE, dates[0]);
		}

		calendar.setTime(date);
		// Adding a month and then setting the day to 0 gives the last day of the month of date;
		// the clamp still lands in the next month even when date is the 31st.
		calendar.add(Calendar.MONTH, 1);
		
		calendar.set(Calendar.DATE, 0); // 把日期设置为当月0日,表示为最后一天
		int curMaxDate = calendar.get(Calendar.DATE); // 获此月最后一天为几号
		// Day 1 is already placed, so each loop pass puts day i+1 at cell a-1+i.
		for(int i=1; i < curMaxDate; i++){
			dates[a-1+i] = i+1;
		}
		int curEndIndex = a-1+curMaxDate;
		for(int i=curEndIndex; i<42; i++){
			dates[i] = i-curEndIndex + 1;
		}
		
		
		int row = 6;
		Log.e("date", "dates[34]:" + dates[34] + ",dates[41]:" + dates[41]);
		
		// 14 in the last cell means the final two rows are all next-month days, which gives 4
		// rows; a 28-day month starting on Sunday gives this result. If cell 34 is still in this
		// month and the month does not end exactly there (dates[41] would then be 7), it spills
		// into row 6. For example, a 31-day month starting Saturday puts day 29 in cell 34, so it
		// needs 6 rows; any other month gets 5.
		if (dates[41] == 14)
		{
			row = row - 2;
		}
		else if (dates[34] > 7 && dates[41] != 7)
		{

		}
		else
		{
			row = row - 1;
		}
		Log.e("row", row +"");
		return row;
	}

	@Override
	public void clickDate(Date date)
	{
		int[] i = getIntegerTime(date);
		String str = i[YE] + "年";
		String month = "", day = "";
		if (i[MO] < 10)
		{
			month = "0" + i[MO];
		}
		else
		{
			month = i[MO] + "";
		}
		if (i[DA] < 10)
		{
			day = "0" + i[DA];
		}
		else
		{
			day = i[DA] + "";
		}

		str = str + month + "月" + day + "日";

		time.setText(str);
		// The week strip and the selected date follow the clicked day, and setTime writes the
		// label again in the same format.
		date_week.setCurDate(date);
		setTime(date);
		refresh();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}

	// 松手左右滑动
	@Override
	public void sloidLeftRightDate(Date date)
	{
		// Swiping months changes only the year-month label and the heights; selectedDate and the
		// list stay on the previously picked day.
		int[] i = getIntegerTime(date);
		String t = i[YE] + "年";
		if (i[MO] < 10)
		{
			t = t + "0" + i[MO];
		}
		else
		{
			t = t + i[MO];
		}
		time.setText(t + "月");
		adjust(date);
	}

	// 按当月行数调整占位区和flipper的高度
	private void adjust(Date date)
	{
		// For example, with 92 px cells and 5 rows, this gives 464 px. The placeholder becomes 464
		// + sHeight + 5, the flipper becomes 464 px, and the threshold dataMax drops to 372.
		dataMax = cellHeight * getRow(date);
		dataMax += 4;
		if (pLayoutParams != null)
		{
			pLayoutParams.height = dataMax + sHeight + 5;
			blankView.setLayoutParams(pLayoutParams);
		}
		flipperHeight = dataMax;
		if (pLayoutParams1 != null)
		{
			pLayoutParams1.height = flipperHeight;
			flipper.setLayoutParams(pLayoutParams1);
		}
		dataMax = dataMax - cellHeight;
	}

	// 松手向上滑动
	@Override
	public void sloidUpDate(Date date)
	{
		hiddenView(flipperHeight);
	}

	/**
	 * 折叠flipper
	 * 
	 * @param height
	 */
	public void hiddenView(float height)
	{
		// Posts 100 steps 2 ms apart, and each step removes height/100. A 400 px start goes 396,
		// 392, … down to about 0 at 200 ms, and the scroll view moves with each step.
		flipper.setDiaplay(false);
		final int time = 2;
		final float hei = height / 100;
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flipper
				.getLayoutParams();
		for (int i = 1; i <= 100; i++)
		{
			final int a = i * time;
			height = height - hei;
			final float he = height;
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{

					params.height = (int) he;
					recScroolView.scrollTo(0, -(int)he);
					flipper.setLayoutParams(params);
				}
			}, a);
			// This check runs while the posts are being queued, so the week strip appears at once
			// rather than after the animation.
			if (i == 100)
			{
				date_week.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 缓慢打开flipper
	 * 
	 * @param startHeight
	 * @param height
	 */
	public void displayView(float startHeight, float height)
	{
		flipper.setDiaplay(true);
		final int time = 2;
		// The step is 1/100 of the distance, but only 60 steps are posted. Starting at 0 with a
		// target of 500, the step is 5 px and the last post at 120 ms sets 300 px.
		final float hei = (height - startHeight) / 100;
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flipper
				.getLayoutParams();
		for (int i = 1; i <= 60; i++)
		{
			final int a = i * time;
			startHeight = startHeight + hei;
			final float he = startHeight;
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{

					params.height = (int) he;
					flipper.setLayoutParams(params);
				}
			}, a);
			// This also runs during queueing, so the week strip hides as soon as displayView is
			// called.
			if (i == 20)
			{
				date_week.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 【年，月，日，时，分，秒，星期几】
	 * 
	 * @param date
	 * @return
	 */
	public int[] getIntegerTime(Date date)
	{

		int[] i = new int[7];
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		i[YE] = c.get(Calendar.YEAR);// 获取年
		i[MO] = c.get(Calendar.MONTH) + 1;// 获取月份，0表示1月份
		i[DA] = c.get(Calendar.DAY_OF_MONTH);// 获取当前天数
		i[HO] = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时
		i[MI] = c.get(Calendar.MINUTE);// 获取当前分钟
		i[SE] = c.get(Calendar.SECOND);// 获取当前秒
		// Uses Calendar's DAY_OF_WEEK numbering, in which 1 means Sunday.
		i[WE] = c.get(Calendar.DAY_OF_WEEK);// 星期
		return i;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.showAnaBtn:
				Intent intent2 = new Intent(getActivity(),
						SelectedItemActivity.class);
				startActivity(intent2);
				break;
			case R.id.showMoreItems:
				Intent intent = new Intent(getActivity(), MainActivity.class);
				// The request code is RESULT_MAIN, and the transition is changed right after the
				// launch so that it applies to this start.
				startActivityForResult(intent, RESULT_MAIN);
				getActivity().overridePendingTransition(
						R.anim.activity_into_right_to_left,
						R.anim.activity_back_right_to_left);
				break;
			case R.id.backTodayBtn:
				Date d = new Date();
				// Today's date goes to the flipper, the week strip and the selection together, so
				// all three show the same day before refresh runs.
				setTime(d);
				flipper.setCurrentDate(d);
				date_week.setCurDate(d);
				refresh();
				break;
		}
	}

	@Override
	public void slodView(Date date)
	{
		flipper.setCurrentDate(date);
		setTime(date);
		refresh();
	}

	private void setTime(Date date)
	{
		selectedDate = date;
		// dayStr also supplies the date given to the value input dialog in onItemClick, so it must
		// follow every change of selection.
		dayStr = getTimeStrByDate(date);
		time.setText(dayStr);
	}

	private String getTimeStrByDate(Date date)
	{
		int[] i = getIntegerTime(date);
		String str = i[YE] + "年";
		String month = "";
		String day = "";
		if (i[MO] < 10)
		{
			month = "0" + i[MO];
		}
		else
		{
			month = i[MO] + "";
		}
		if (i[DA] < 10)
		{
			day = "0" + i[DA];
		}
		else
		{
			day = i[DA] + "";
		}

		return str + month + "月" + day + "日";
	}

	@Override
	public void onDateSelected(Date date)
	{
		flipper.setCurrentDate(date);

		setTime(date);
		refresh();
	}

	// 每次执行都要刷新一次
	public void refresh()
	{

		flipper.refresh();
		date_week.postInvalidate();

		// A selected time up to now shows the item list; a later one shows the
		// return-to-today layout instead.
		if (selectedDate.getTime() <= System.currentTimeMillis())
		{
			listView.setVisibility(View.VISIBLE);
			returnTodayLayout.setVisibility(View.GONE);
			showMoreItems.setVisibility(View.VISIBLE);
			showMoreItemsLine.setVisibility(View.VISIBLE);
			adapter.setSelectedDate(selectedDate);
			// The list height is recomputed after the adapter gets the new date, so the scroll
			// view measures the full list.
			CustomScrollView.setListViewHeightBasedOnChildren(listView, CustomScrollView.PARENTTYPE_LINNERLAYOUT);

		}
		else
		{
			listView.setVisibility(View.GONE);
			returnTodayLayout.setVisibility(View.VISIBLE);
			showMoreItems.setVisibility(View.GONE);
			showMoreItemsLine.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// The support Fragment's private child manager is cleared after detach so a reattached
			// fragment gets a new one. A support library without child fragments has no such field.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		}
		catch (NoSuchFieldException e)
		{
			// nothing to clear
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onTouchDown()
	{
		// 阻断事件穿透
		pager.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onTouchUp()
	{
		// 恢复事件传递
		pager.requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public void calendarView_WeekTouchDown()
	{
		pager.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void calendarView_WeekTouchUp()
	{
		pager.requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Positions at or beyond the adapter's species list open no dialog.
		if (position < arrayList.size())
		{
			ValueInputDailog dialog = new ValueInputDailog(getActivity(),
					(arrayList.get(position)).getKey(),
					new ValueInputDailog.OnInSertDataListener()
					{

						@Override
						public void onInsert()
						{
							// After a value is saved, the rows for the same selected date are
							// rebuilt.
							refresh();
						}
					});
			dialog.setDateStr(dayStr);
			dialog.ShowDialog();
		}
	}

	/**
	 * 自定义广播接收器
	 */
	class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// reloaditem reloads only the adapter and the filler height, while refreshtestdata
			// also re-runs the full date refresh first.
			if (intent.getAction().equals("com.norvavan.duola.reloaditem"))
			{
				reload();
			}
			else if (intent.getAction().equals(
					"com.norvavan.duola.refreshtestdata"))
			{
				refresh();
				reload();
			}
		}

	}

	@Override
	public void OnScrollToTop(int y)
	{
		
	}

	@Override
	public void OnScrollToBottom()
	{
		
	}

	@Override
	public void onScrollStopped(int y)
	{
		// Scrolled further down while the flipper is shown, it collapses from the threshold minus
		// the offset. For example, with dataMax 372 and y 100, it animates down from 272. Scrolled
		// back up by more than 10 px, it snaps the flipper to dataMax and returns to the 2 px
		// offset.
		if (y > mOldY && flipper.isDiaplay())
		{
			hiddenView(dataMax - y);
		}
		else if (y < mOldY - 10)
		{
			pLayoutParams1.height = dataMax;
			flipper.setLayoutParams(pLayoutParams1);
			recScroolView.scrollTo(0, 2);
		}
	}

	@Override
	public void onScrolling()
	{
		
	}

	@Override
	public void OnScroll(int oldY, int y, int distance)
	{
		Log.e("y", y + "");
		// At or past the threshold only the week strip shows. Below it the flipper shrinks one
		// pixel per pixel of scroll, so at y = 50 a 464 px flipper is 414 px.
		if (y >= dataMax)
		{
			flipper.setVisibility(View.GONE);
			date_week.setVisibility(View.VISIBLE);
		}
		else
		{
			date_week.setVisibility(View.GONE);
			flipper.setVisibility(View.VISIBLE);
			pLayoutParams1.height = flipperHeight - y;
			flipper.setLayoutParams(pLayoutParams1);
		}
		mOldY = oldY;
		mY = y;
	}
}
