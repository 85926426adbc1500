/*
 * Shows a full-screen popup with year, month and day wheels that lets the user pick a date no
 * later than today and reports it through DateSelectListener. The hour and minute wheels exist but
 * are hidden. The constructor records the current moment twice: as the upper bound in the now*
 * fields and as the initial selection in the m* fields. Each wheel's scroll-finished listener
 * copies wheel values into the m* fields and calls the setMax* helpers. These swap adapters so a
 * later field cannot pass the current moment while the earlier fields equal it. The ok button
 * hands the m* values to the listener; exit, cancel and the back key close without a selection.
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

public class PopWindowDateForBaby implements View.OnClickListener{

	private RelativeLayout exit;
	private Button cancel;
	private Button ok;
	private PopupWindow window;
	private LinearLayout content;
	private Animation bottom_in;
	private Animation bottom_out;
	private Animation show_alpha;
	private Animation close_alpha;
	private DateSelectListener dataListener = null;
	private Context context;
	private View contentView;
	private View parent;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;
	
	/**
	 * The now* fields are fixed at construction; nowMonth stays 0-based as Calendar returns it.
	 * The m* fields hold the selection passed to onDateSelect, with a 1-based month.
	 */
	private int nowYear;
	private int nowMonth;
	private int nowDay;
	private int nowHour;
	private int nowMin;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;
	
	public PopWindowDateForBaby(Context context, View v) {
		super();
		this.parent = v;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwindow_date_for_baby,null);
		Calendar mDate = Calendar.getInstance();
		nowYear = mYear = mDate.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so in March nowMonth is 2 and mMonth is 3.
		nowMonth = mDate.get(Calendar.MONTH);
		mMonth = nowMonth + 1;
		nowDay = mDay = mDate.get(Calendar.DAY_OF_MONTH);
		nowHour = mHour = mDate.get(Calendar.HOUR_OF_DAY);
		nowMin = mMin = mDate.get(Calendar.MINUTE);
		findViews();
	}
	
	private void findViews() {

		bottom_in = AnimationUtils.loadAnimation(context,R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context,R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context,R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context,R.anim.show_alpha);

		exit = (RelativeLayout) contentView.findViewById(R.id.exit);
		exit.setOnClickListener(this);
		
		
		year = (WheelView) contentView.findViewById(R.id.year);
		month = (WheelView) contentView.findViewById(R.id.month);
		day = (WheelView) contentView.findViewById(R.id.day);
		hour = (WheelView) contentView.findViewById(R.id.hour);
		// Both wheels are hidden but still configured and read, so mHour and mMin always carry
		// values into onDateSelect.
		hour.setVisibility(View.GONE);
		min = (WheelView) contentView.findViewById(R.id.min);
		min.setVisibility(View.GONE);
		// The year wheel covers 2000 through the current year, and its item index is the year
		// minus 2000, so 2010 is item 10.
		year.setAdapter(new NumericWheelAdapter(2000, nowYear));
		year.setLabel("");
		year.setVisibleItems(7);
		year.setCyclic(true);
		year.setCurrentItem(mYear-2000);
		
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("");
		month.setVisibleItems(7);
		month.setCyclic(true);
		// mMonth is 1-based, item 0 shows 1.
		month.setCurrentItem(mMonth - 1);

		day.setAdapter(new NumericWheelAdapter(1, 31));
		day.setLabel("");
		day.setVisibleItems(7);
		day.setCyclic(true);
		day.setCurrentItem(mDay-1);

		// These adapters start at 0, so item index equals value and mHour and mMin can be used
		// directly as positions.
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
				// The order matters: mYear must be set before setMaxMonth, and mMonth and mDay
				// must be read before setMaxDay and setMaxHour compare them against today.
				mYear = year.getCurrentValue();
				setMaxMonth();
				// Both wheels jump back to their first item, and the day, hour and minute ranges
				// are narrowed for that date.
				month.setCurrentItem(0);
				day.setCurrentItem(0);
				mMonth = month.getCurrentValue();
				mDay = day.getCurrentValue();
				setMaxDay();
				setMaxHour();
				setMaxMin();
				mHour = hour.getCurrentValue();

			}
		});
		month.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				
				// Year and month are read before setMaxDay because the day range depends on both.
				// mDay is read after the adapter swap so it comes from the new range.
				mYear = year.getCurrentValue();
				mMonth = month.getCurrentValue();
				setMaxDay();
				mDay = day.getCurrentValue();
				setMaxHour();
				setMaxMin();

				mHour = hour.getCurrentValue();

			}
		});
		day.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// mDay is read first because setMaxHour and setMaxMin compare it with nowDay.
				mDay = day.getCurrentValue();
				setMaxHour();
				setMaxMin();
				mYear = year.getCurrentValue();
				mMonth = month.getCurrentValue();
				mHour = hour.getCurrentValue();

			}
		});
		
		hour.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Narrows the minute range, then refreshes the stored date fields from the wheels.
				setMaxMin();
				mYear = year.getCurrentValue();
				mMonth = month.getCurrentValue();
				mDay = day.getCurrentValue();
				mHour = hour.getCurrentValue();

			}
		});
		min.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// This is the only listener that updates mMin; otherwise mMin changes only through
				// setCurrentTime.
				mYear = year.getCurrentValue();
				mMonth = month.getCurrentValue();
				mDay = day.getCurrentValue();
				mHour = hour.getCurrentValue();
				mMin  = min.getCurrentValue();
			}
		});
		
		content = (LinearLayout) contentView.findViewById(R.id.content);
		
		cancel = (Button) contentView.findViewById(R.id.cancel);
		ok = (Button) contentView.findViewById(R.id.ok);
		
		content.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		
		
		//让内容获取焦点
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		//初始化window
		window = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		
		window.setFocusable(true);
		window.setTouchable(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes the popup without calling onclose and consumes the event. Other keys
				// return false so they propagate.
				if (keyCode==KeyEvent.KEYCODE_BACK) {
					closeWindow();
					window = null ;
					return true;
				}else{
					return false;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Exit and cancel behave the same: they notify onclose, then animate closing. content is
		// registered as well but has no case, so a tap on the panel does nothing.
		switch (v.getId()) {
		case R.id.exit:
			if (dataListener!=null) {
				dataListener.onclose();
			}
			closeWindow();
			break;
		case R.id.cancel:
			if (dataListener!=null) {
				dataListener.onclose();
			}
			closeWindow();
			break;
		case R.id.ok:
			if (dataListener!=null) {
				
				// The month passed here is 1-based, unlike Calendar.
				dataListener.onDateSelect(mYear,mMonth,mDay,mHour,mMin);
			}
			closeWindow();
			break;
		}
	}

	public void show(){
		Utils.LogE("show()");
		// The popup is centred over the parent's window; the panel slides in while the exit area
		// fades in.
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		content.startAnimation(bottom_in);
		exit.startAnimation(show_alpha);
		exit.setVisibility(View.VISIBLE);
	}


	private void closeWindow(){
		// keep the window to dismiss, the back key clears the field before the animation ends
		final PopupWindow popup = window;
		content.startAnimation(bottom_out);
		exit.startAnimation(close_alpha);
		// The popup is dismissed only when bottom_out ends. Each call replaces the listener on the
		// shared bottom_out animation.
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
	public void setDateSelectListener(DateSelectListener dataListener){
		
		this.dataListener=dataListener;
	}
/**
 * Takes a 1-based month and positions each wheel by value minus the adapter start, so 2015, 6, 9
 * selects items 15, 5 and 8 before the ranges are narrowed to today.
 */
public void setCurrentTime(int mYear,int mMoth,int mDay,int mhour,int mMin){
	year.setCurrentItem(mYear-2000);
	month.setCurrentItem(mMoth-1);
	day.setCurrentItem(mDay-1);
	hour.setCurrentItem(mhour);
	min.setCurrentItem(mMin);
	this.mYear = mYear;
	this.mMonth =mMoth;
	this.mDay = mDay;
	this.mHour = mhour;
	this.mMin = mMin;
	setMaxMonth();
	setMaxDay();
	setMaxHour();
	setMaxMin();
	
	
}

/**
 * In the current year, months are capped at the current one, and a later mMonth (1-based) is
 * brought down to it.
 */
private void setMaxMonth() {
	if(mYear==nowYear){
		// If now is March (nowMonth 2), the adapter becomes 1..3 and a selected mMonth of 5
		// becomes 3.
		month.setAdapter(new NumericWheelAdapter(1, nowMonth+1));
		mMonth = Math.min(mMonth, nowMonth+1);
	}else {
		month.setAdapter(new NumericWheelAdapter(1, 12));
		
	}
}

private void setMaxDay() {
	// For the current month of the current year, days stop at today. Otherwise the range follows
	// the month's length.
	if (mYear == nowYear && (mMonth-1) == nowMonth) {
		day.setAdapter(new NumericWheelAdapter(1,nowDay));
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
			// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. So 2012 and
			// 2000 get 29 days, while 2100 gets 28.
			if ((mYear % 4) == 0 && (mYear % 100) != 0 || (mYear % 400) == 0)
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

private void setMaxHour() {
	// Hours are capped at nowHour only when the selected date is today.
	if(mYear==nowYear&&(mMonth-1)==nowMonth&&mDay==nowDay){
		hour.setAdapter(new NumericWheelAdapter(0, nowHour));
	}else {
		hour.setAdapter(new NumericWheelAdapter(0, 24));
	}
	
}
	
private void setMaxMin() {
	Utils.LogE("mYear:"+mYear+"nowYear:"+nowYear);
	Utils.LogE("mMonth:"+(mMonth-1)+"nowMonth:"+nowMonth);
	Utils.LogE("mDay:"+mDay+"nowDay:"+nowDay);
	Utils.LogE("mHour:"+mHour+"nowHour:"+nowHour);
	// Minutes are capped at nowMin only when both the date and the hour match the current ones.
	if(mYear==nowYear&&(mMonth-1)==nowMonth&&mDay==nowDay&&mHour==nowHour){
		min.setAdapter(new NumericWheelAdapter(0, nowMin));
		Utils.LogE("nowMin:"+nowMin);
	}else {
		min.setAdapter(new NumericWheelAdapter(0, 60));
	}
}

	//添加 选择器的监听
	public interface DateSelectListener{
		/**
		 * month is 1-based; hour and min come from the hidden wheels.
		 */
		public void onDateSelect(int year,int month,int day,int hour,int min);

		public void onclose();
	}
	
}
