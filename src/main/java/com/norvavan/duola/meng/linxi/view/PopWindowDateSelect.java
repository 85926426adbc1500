/*
 * Shows a full-screen popup with five wheels for year, month, day, hour and minute, and hands the
 * chosen values to a DateSelectListener when OK is pressed. The constructor reads the current
 * moment from Calendar and stores it twice: once as the selection (the m fields) and once as the
 * upper bound (the now fields). findViews then builds the wheels and the window. Each wheel's
 * scroll listener re-reads the wheels into the m fields and rebuilds the ranges of the wheels
 * below it, so the ranges offered stop at the moment captured at construction. show slides the
 * panel in, and closeWindow slides it out and dismisses once that animation ends.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.Utils;

import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Acts as the click listener for exit, content, cancel and ok, which findViews registers.
 */
public class PopWindowDateSelect implements View.OnClickListener {

	private Button cancel;
	private Button ok;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;
	private Context context;
	private PopupWindow window;
	private View parent;
	private View contentView;
	private LinearLayout content;
	private RelativeLayout exit;
	/**
	 * mMonth is always the 1-based month (item index + 1), as the listener gets it.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	private int mHour;
	private int mMin;
	/**
	 * Holds the moment captured at construction; these fields never change afterwards. nowMonth
	 * keeps Calendar's 0-based month, unlike mMonth, so every comparison with it subtracts 1 from
	 * mMonth.
	 */
	private int nowYear;
	private int nowMonth;
	private int nowDay;
	private int nowHour;
	private int nowMin;

	public interface DateSelectListener {
		public void onDateSelect(int year, int month, int day, int hour, int min);
	}

	private DateSelectListener dataListener = null;
	private Animation close_alpha,show_alpha,bottom_in,bottom_out;

	/**
	 * The m fields must be set before findViews, because findViews positions each wheel from them.
	 * The layout is inflated with no parent, so the PopupWindow supplies its size.
	 */
	public PopWindowDateSelect(Context context, View v) {
		this.parent = v;
		this.context = context;
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindow_date_select, null);

		Calendar mDate = Calendar.getInstance();
		mYear = mDate.get(Calendar.YEAR);
		nowYear = mYear;
		nowMonth = mDate.get(Calendar.MONTH);
		// Calendar months are 0-based, so a Calendar month of 0 is stored as mMonth 1.
		mMonth = nowMonth + 1;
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
		// Exit and cancel close without notifying anyone. Only ok passes the m fields to the
		// listener before closing, with the month 1-based and the hour 0..23.
		switch (v.getId()) {
		case R.id.exit:
			closeWindow();
			break;
		case R.id.cancel:
			closeWindow();
			break;
		case R.id.ok:
			if (dataListener != null) {
				dataListener.onDateSelect(mYear, mMonth, mDay, mHour, mMin);
			}
			closeWindow();
			break;
		}
	}

	private void findViews() {
		bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);
		exit = (RelativeLayout) contentView.findViewById(R.id.exit);
		exit.setOnClickListener(this);
		year = (WheelView) contentView.findViewById(R.id.year);
		month = (WheelView) contentView.findViewById(R.id.month);
		day = (WheelView) contentView.findViewById(R.id.day);
		hour = (WheelView) contentView.findViewById(R.id.hour);
		min = (WheelView) contentView.findViewById(R.id.min);

		// Item 0 is 1970, so a year's item index is year - 1970. The range ends at the current
		// year, and because the wheel is cyclic, scrolling past the end wraps back to 1970.
		year.setAdapter(new NumericWheelAdapter(1970, nowYear));
		year.setLabel("");
		year.setVisibleItems(7);
		year.setCyclic(true);
		year.setCurrentItem(mYear - 1970);

		// Months are shown as 1..12, so item index = month - 1; in the current year they stop at
		// the current month.
		month.setAdapter(new NumericWheelAdapter(1, nowMonth + 1));
		month.setLabel("");
		month.setVisibleItems(7);
		month.setCyclic(true);
		month.setCurrentItem(mMonth - 1);

		// Day, hour and minute start capped at the current day, hour and minute because the wheels
		// open on the present moment; the scroll listeners widen these caps once an earlier value
		// is chosen higher up. Day items are day - 1, while hour and minute items are the values
		// themselves.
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
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Re-reads every wheel except minutes, which are read back after their cap.
				mYear = year.getCurrentItem() + 1970;
				// A year change can alter the month range; each narrowed wheel keeps its item
				// within the range, and the field is read back from it.
				setMaxMonth();
				// Each field is read right after the wheel above it is rebuilt, because the next
				// setMax call compares that field with the now values: setMaxDay needs mMonth,
				// setMaxHour needs mDay and setMaxMin needs mHour.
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
		month.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The year is unchanged here, so the month range is left alone and only the day,
				// hour and minute ranges are rebuilt, in that order.
				mYear = year.getCurrentItem() + 1970;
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
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the hour and minute ranges depend on the day, so only they are rebuilt.
				mYear = year.getCurrentItem() + 1970;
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
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the minute range depends on the hour.
				mYear = year.getCurrentItem() + 1970;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				setMaxMin();
				mMin = min.getCurrentItem();
			}
		});
		min.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The minute drives no other range, so only the fields are refreshed.
				mYear = year.getCurrentItem() + 1970;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				mMin = min.getCurrentItem();
			}
		});

		content = (LinearLayout) contentView.findViewById(R.id.content);
		cancel = (Button) contentView.findViewById(R.id.cancel);
		ok = (Button) contentView.findViewById(R.id.ok);
		// content gets this listener, but onClick has no case for its id, so a click on it reaches
		// no close path.
		content.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		// MATCH_PARENT in both directions with focusable true makes the popup cover the parent
		// window and receive key input. The back-key listener below relies on this, together with
		// contentView being focusable in touch mode.
		window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		window.setFocusable(true);
		window.setTouchable(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// the window is dismissed once the closing animation ends
					closeWindow();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Centers the full-screen window over the parent's window, then slides content in, fades exit
	 * in and makes exit visible.
	 */
	public void show() {
		Utils.LogE("show()");
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		content.startAnimation(bottom_in);
		exit.startAnimation(show_alpha);
		exit.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts both closing animations, then attaches a listener to bottom_out that dismisses the
	 * window when the animation ends, so the panel is seen sliding out before the popup goes. Each
	 * call replaces the animation's single listener rather than adding another.
	 */
	private void closeWindow() {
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
				window.dismiss();
			}
		});

	}

	public void setDateSelectListener(DateSelectListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * month is 1-based here, unlike Calendar. All caps are recomputed from the new fields first,
	 * then the wheels are positioned within them.
	 */
	public void setCurrentTime(int year, int month, int day, int hour, int min) {
		mYear = year;
		mMonth = month;
		mDay = day;
		mHour = hour;
		mMin = min;
		setMaxMonth();
		setMaxDay();
		setMaxHour();
		setMaxMin();
		// Uses the same index mapping as findViews: year - 1970, month and day minus 1, and hour
		// and minute as they are.
		this.year.setCurrentItem(year - 1970);
		this.month.setCurrentItem(month - 1);
		this.day.setCurrentItem(day - 1);
		this.hour.setCurrentItem(hour);
		this.min.setCurrentItem(min);
	}

	/**
	 * Reads only mYear, so mYear must be current before calling. For example, with nowMonth 4
	 * (Calendar's fifth month) the current year offers months 1..5, and any other year offers
	 * 1..12.
	 */
	private void setMaxMonth() {
		// In the current year, months stop at the current one.
		month.setAdapter(new NumericWheelAdapter(1, mYear == nowYear ? nowMonth + 1 : 12));
	}

	private void setMaxDay() {
		Utils.LogE("mYear:" + mYear+ "nowYear:"+ nowYear);
		Utils.LogE("mMonth:" + (mMonth - 1)+"nowMonth:"+nowMonth);
		// mMonth is 1-based and nowMonth is 0-based, hence the - 1. In the current month the range
		// stops at today; otherwise it follows the month's length.
		if (mYear == nowYear && (mMonth - 1) == nowMonth) {
			day.setAdapter(new NumericWheelAdapter(1, nowDay));
		} else {
			// Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, February gets 28 or 29, and the default
			// case (4, 6, 9, 11) gets 30.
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
				// Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400.
				// For example, a year divisible by 100 but not by 400 gets 28 days.
				if ((mYear % 4 == 0 && mYear % 100 != 0) || (mYear % 400 == 0))
					day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					day.setAdapter(new NumericWheelAdapter(1, 28));
				break;
			default:
				day.setAdapter(new NumericWheelAdapter(1, 30));
				break;
			}
		}
	}

	/**
	 * Caps at the current hour only when the year, month and day all match today; otherwise the
	 * range is the full 0..23.
	 */
	private void setMaxHour() {
		if (mYear == nowYear && (mMonth - 1) == nowMonth && mDay == nowDay) {
			hour.setAdapter(new NumericWheelAdapter(0, nowHour));
		} else {
			hour.setAdapter(new NumericWheelAdapter(0, 23));
		}
	}

	/**
	 * Caps at the current minute only when the hour matches as well; otherwise the range is the
	 * full 0..59.
	 */
	private void setMaxMin() {
		Utils.LogE("mYear:" + mYear+ "nowYear:"+ nowYear);
		Utils.LogE("mMonth:" + (mMonth - 1)+"nowMonth:"+nowMonth);
		Utils.LogE("mDay:" + mDay+"nowDay:"+nowDay);
		Utils.LogE("mHour:" + mHour+"nowHour:"+nowHour);
		if (mYear == nowYear && (mMonth - 1) == nowMonth && mDay == nowDay
				&& mHour == nowHour) {
			min.setAdapter(new NumericWheelAdapter(0, nowMin));
			Utils.LogE("nowMin:" + nowMin);
		} else {
			min.setAdapter(new NumericWheelAdapter(0, 59));
		}
	}
}
