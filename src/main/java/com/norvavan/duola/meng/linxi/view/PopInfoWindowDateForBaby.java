/*
 * Shows a full-screen popup of year, month and day wheels for picking a date up to the current
 * one, and passes the choice to a DateSelectListener when OK is pressed. The constructor copies
 * the current moment into both the selection fields (mYear to mMin) and the upper bounds (nowYear
 * to nowMin), then findViews builds the wheels and the window. Finishing a scroll on a wheel
 * re-reads every field from the wheel indexes and rebuilds the ranges of the wheels below it
 * through setMINMonth, setMaxDay, setMaxHour and setMaxMin, in that order, because each range
 * depends on the fields above it. The hour and minute wheels are hidden but still supply the
 * values reported.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class PopInfoWindowDateForBaby implements View.OnClickListener {

	private View contentView;
	private PopupWindow window;
	private RelativeLayout exit;
	private LinearLayout content;
	private Button ok;
	private Button cancel;
	private Context context;
	private View parent;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int nowYear;
	private int nowMonth;
	private int nowDay;

	private int mHour;
	private int mMin;
	private int nowHour;
	private int nowMin;

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;

	private Animation bottom_in;
	private Animation bottom_out;
	private Animation close_alpha;
	private Animation show_alpha;

	/**
	 * Must run after the constructor has set context, contentView and the selection and "now"
	 * fields, since it loads animations, looks up views and sizes the wheels from them.
	 */
	private void findViews() {
		bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date newDate = new Date(System.currentTimeMillis());
		String time = sdf.format(newDate);
		// The pattern contains no space, so timeG[0] is the whole formatted date.
		String[] timeG = time.split(" ");
		String[] times = timeG[0].split("-");
		// These overwrite the constructor's values with the same date; nowMonth is 1-based, as
		// mMonth is (March is 3).
		nowYear = Integer.parseInt(times[0]);
		nowMonth = Integer.parseInt(times[1]);
		nowDay = Integer.parseInt(times[2]);

		exit = (RelativeLayout) contentView.findViewById(R.id.exit);
		exit.setOnClickListener(this);

		year = (WheelView) contentView.findViewById(R.id.year);
		month = (WheelView) contentView.findViewById(R.id.month);
		day = (WheelView) contentView.findViewById(R.id.day);
		hour = (WheelView) contentView.findViewById(R.id.hour);
		// Both wheels are still configured below, because their indexes feed mHour and mMin in
		// every report.
		hour.setVisibility(View.GONE);
		min = (WheelView) contentView.findViewById(R.id.min);
		min.setVisibility(View.GONE);

		// Only years 2010 up to the current one are offered, so item index = year - 2010.
		year.setAdapter(new NumericWheelAdapter(2010, nowYear));
		year.setLabel("");
		year.setVisibleItems(7);
		year.setCyclic(true);
		year.setCurrentItem(mYear - 2010);

		// The initial ranges assume the selection is today, as the constructor set it, so month,
		// day, hour and minute are capped at their current values.
		month.setAdapter(new NumericWheelAdapter(1, nowMonth));
		month.setLabel("");
		month.setVisibleItems(7);
		month.setCyclic(true);
		month.setCurrentItem(mMonth - 1);

		day.setAdapter(new NumericWheelAdapter(1, nowDay));
		day.setLabel("");
		day.setVisibleItems(7);
		day.setCyclic(true);
		day.setCurrentItem(mDay - 1);

		hour.setAdapter(new NumericWheelAdapter(0, nowHour));
		hour.setLabel("");
		hour.setVisibleItems(7);
		hour.setCyclic(true);
		hour.setCurrentItem(mHour);

		min.setAdapter(new NumericWheelAdapter(0, nowMin));
		min.setLabel("");
		min.setVisibleItems(7);
		min.setCyclic(true);
		min.setCurrentItem(mMin);

		year.addScrollingListener(new OnWheelScrollListener() {
			// 滚动开始
			public void onScrollingStarted(WheelView wheel) {
				setMINMonth();
			}

			// 滚动完成
			public void onScrollingFinished(WheelView wheel) {
				// All fields are refreshed first so the checks below compare the new year; after
				// each range is rebuilt, the next field is re-read from its wheel before the
				// following check uses it.
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();

				setMINMonth();
				mMonth = month.getCurrentItem() + 1;
				setMaxDay();
				mDay = day.getCurrentItem() + 1;
				setMaxHour();
				mHour = hour.getCurrentItem();
				setMaxMin();
				mMin = min.getCurrentItem();
			}
		});

		month.addScrollingListener(new OnWheelScrollListener() {
			// 滚动开始
			public void onScrollingStarted(WheelView wheel) {
			}

			// 滚动完成
			public void onScrollingFinished(WheelView wheel) {
				// Same cascade as the year wheel, starting below the month, since the month range
				// depends only on the year.
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();

				setMaxDay();
				mDay = day.getCurrentItem() + 1;
				setMaxHour();
				mHour = hour.getCurrentItem();
				setMaxMin();
				mMin = min.getCurrentItem();
			}
		});
		
		day.addScrollingListener(new OnWheelScrollListener() {
			// 滚动开始
			public void onScrollingStarted(WheelView wheel) {
			}

			// 滚动完成
			public void onScrollingFinished(WheelView wheel) {
				// Day changes can only affect the hour and minute caps.
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				setMaxHour();
				mHour = hour.getCurrentItem();
				setMaxMin();
				mMin = min.getCurrentItem();
			}
		});
		
		hour.addScrollingListener(new OnWheelScrollListener() {
			// 滚动开始
			public void onScrollingStarted(WheelView wheel) {
			}

			// 滚动完成
			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();

				// Only the minute cap depends on the hour.
				setMaxMin();
				mMin = min.getCurrentItem();
			}
		});
		min.addScrollingListener(new OnWheelScrollListener() {
			// 滚动开始
			public void onScrollingStarted(WheelView wheel) {
			}

			// 滚动完成
			public void onScrollingFinished(WheelView wheel) {
				// Minute is the last wheel, so only the fields are refreshed.
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				mMin = min.getCurrentItem();
			}
		});
		// content is registered as well, but onClick has no case for it, so taps on it do nothing.
		content = (LinearLayout) contentView.findViewById(R.id.content);
		cancel = (Button) contentView.findViewById(R.id.cancel);
		ok = (Button) contentView.findViewById(R.id.ok);

		content.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

		// The key listener below only receives events while the view can hold focus, including in
		// touch mode.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		window = new PopupWindow(this.contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		window.setFocusable(true);
		window.setTouchable(true);
		// Back runs the animated close and returns true to consume the key; any other key returns
		// false.
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean onKey = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					closeWindow();
					window = null;
					onKey = true;
				}
				return onKey;
			}
		});
	}

	public PopInfoWindowDateForBaby(Context context, View v) {

		this.parent = v;
		this.context = context;
		// Uses the system layout inflater; the wheels live in popwindow_date_for_baby.
		this.contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindow_date_for_baby, null);

		// Selection and "now" both start at the current moment. mMonth is the 1-based month.
		Calendar mDate = Calendar.getInstance();
		mYear = mDate.get(Calendar.YEAR);
		nowYear = mYear;
		mMonth = mDate.get(Calendar.MONTH) + 1;
		nowMonth = mMonth;
		mDay = mDate.get(Calendar.DAY_OF_MONTH);
		nowDay = mDay;
		mHour = mDate.get(Calendar.HOUR_OF_DAY);
		nowHour = mHour;
		mMin = mDate.get(Calendar.MINUTE);
		nowMin = mMin;
		findViews();
	}

	@Override
	public void onClick(View v) {
		// exit and cancel both close without calling the listener.
		switch (v.getId()) {
		case R.id.exit:
			closeWindow();
			break;
		case R.id.cancel:
			closeWindow();
			break;
		case R.id.ok:
			if (dataListener != null) {
				// Reports the fields as last set by scrolling or setCurrentTime.
				dataListener.onDateSelect(mYear, mMonth, mDay, mHour, mMin);
			}
			closeWindow();
			break;
		}
	}

	/**
	 * Centers the popup over the parent's window, then slides the content in and fades the exit
	 * view in and makes it visible.
	 */
	public void show() {
		Utils.LogE("show()");
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		content.startAnimation(bottom_in);
		exit.startAnimation(show_alpha);
		exit.setVisibility(View.VISIBLE);
	}

	// Starts the slide-out animation; the popup is dismissed when it ends
	private void closeWindow() {
		// keep the window to dismiss, the back key clears the field before the animation ends
		final PopupWindow popup = window;
		// The listener set next on bottom_out dismisses the popup when the slide-out ends; each
		// close sets a new listener, which replaces the earlier one because an Animation keeps a
		// single listener.
		content.startAnimation(bottom_out);
		exit.startAnimation(close_alpha);
		bottom_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				popup.dismiss();
			}
		});
	}

	/**
	 * Only one listener is kept, and a later call replaces it; without one, OK just closes.
	 */
	public void setDateSelectListener(DateSelectListener mListener) {
		this.dataListener = mListener;
	}

	private DateSelectListener dataListener = null;

	/**
	 * month is 1-based, and hour and minute come from the hidden wheels.
	 */
	public interface DateSelectListener {
		void onDateSelect(int year, int month, int day, int hour, int min);
	}

	/**
	 * Expects a 1-based month. It stores the fields, recomputes every dependent range, then
	 * positions the wheels within them.
	 */
	public void setCurrentTime(int year, int month, int day, int hour, int min) {
		mYear = year;
		mMonth = month;
		mDay = day;
		mHour = hour;
		mMin = min;
		// Ranges are rebuilt from the new fields before positioning, so the wheels can hold the
		// requested values; a past month, for instance, gets its full length instead of the
		// current-day cap.
		setMINMonth();
		setMaxDay();
		setMaxHour();
		setMaxMin();

		// Values become indexes by subtracting each adapter's base: 2010 for the year, 1 for month
		// and day, 0 for hour and minute.
		this.year.setCurrentItem(year - 2010);
		this.month.setCurrentItem(month - 1);
		this.day.setCurrentItem(day - 1);
		this.hour.setCurrentItem(hour);
		this.min.setCurrentItem(min);
	}

	/**
	 * Depends only on mYear, so it has to run before setMaxDay in every cascade.
	 */
	private void setMINMonth() {
		Utils.LogE("111111111111:"+mYear+"2222222222:"+nowYear);
		// In the current year, months stop at the current one (nowMonth is 1-based).
		month.setAdapter(new NumericWheelAdapter(1, mYear == nowYear ? nowMonth : 12));
	}
	private void setMaxDay() {
		Utils.LogE("mYear:" + mYear + "nowYear:" + nowYear);
		Utils.LogE("mMonth:" + (mMonth - 1) + "nowMonth:" + nowMonth);
		// Only the current month of the current year is capped at today; every other month gets
		// its calendar length.
		if (mYear == nowYear && mMonth == nowMonth) {
			day.setAdapter(new NumericWheelAdapter(1, nowDay));
		} else {
			switch (mMonth) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day.setAdapter(new NumericWheelAdapter(1, 31));
				break;
			case 2:
				// Leap rule: divisible by 4 and not by 100, or divisible by 400, gives 29 days, so
				// a year divisible by 100 but not by 400 gets 28.
				if ((mYear % 4 == 0 && mYear % 100 != 0) || (mYear % 400 == 0))
					day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					day.setAdapter(new NumericWheelAdapter(1, 28));
				break;
			// Months 4, 6, 9 and 11 fall here and get 30 days.
			default:
				day.setAdapter(new NumericWheelAdapter(1, 30));
				break;
			}
		}
	}

	private void setMaxHour() {
		// The hour is capped only when the selected day is today, meaning year, month and day all
		// match.
		if (mYear == nowYear && mMonth == nowMonth && mDay == nowDay) {
			hour.setAdapter(new NumericWheelAdapter(0, nowHour));
		} else {
			hour.setAdapter(new NumericWheelAdapter(0, 24));
		}
	}

	private void setMaxMin() {
		Utils.LogE("mYear:" + mYear + "nowYear:" + nowYear);
		Utils.LogE("mMonth:" + (mMonth - 1) + "nowMonth:" + nowMonth);
		Utils.LogE("mDay:" + mDay + "nowDay:" + nowDay);
		Utils.LogE("mHour:" + mHour + "nowHour:" + nowHour);
		// The minute is capped only within the current hour of today; any earlier hour gets the
		// full range.
		if (mYear == nowYear && mMonth == nowMonth && mDay == nowDay
				&& mHour == nowHour) {
			min.setAdapter(new NumericWheelAdapter(0, nowMin));
			Utils.LogE("nowMin:" + nowMin);
		} else {
			min.setAdapter(new NumericWheelAdapter(0, 60));
		}
	}

}
