/*
 * Shows a month calendar as a three-page flipper that the user swipes to change months. init
 * builds three CalendarView pages for the previous, current and next month. A horizontal fling
 * re-points leftView, middleView and rightView and flips to the matching child, so middleView
 * names the page on screen. Touches pass through onTouch to a GestureDetector: a fling clears
 * isClick, and a touch that ends without one reports the date last recorded by OnItemClick.
 * Results reach the host through the Custom_Flipper_interface set with setInterface.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.norvavan.dolor.activity.R;

import java.util.Calendar;
import java.util.Date;

public class Custom_Flipper extends ViewFlipper implements GestureDetector.OnGestureListener,View.OnTouchListener,CalendarView.OnItemClickListener
{
	private GestureDetector detector;
	private boolean isDiaplay;
	private int offsetY;
	private Context context;
	private Date currentDate;
	/**
	 * view holds the page whose item was last tapped, set in OnItemClick.
	 */
	private CalendarView leftView,middleView,rightView,view;
	CalendarView one,two,three;
	/**
	 * True from ACTION_DOWN until a fling in the same gesture; at ACTION_UP it decides whether the
	 * touch counts as a date tap.
	 */
	private boolean isClick = true;
	private Date selectedDate;
	public Custom_Flipper(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Custom_Flipper(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context)
	{
		this.context=context;
		Calendar curCal = Calendar.getInstance();
		detector=new GestureDetector(context, this);
		this.setOnTouchListener(this);
		this.setClickable(true);
		middleView=new CalendarView(context);
		middleView.setSelectDate(new Date());
		currentDate=middleView.getcurDate();
		selectedDate=currentDate;
		curCal.setTime(middleView.getcurDate());
		leftView=new CalendarView(context);
		// Each side page starts one month off the current one: left one back, right one ahead.
		leftView.clickLeftMonth();
		rightView=new CalendarView(context);
		rightView.clickRightMonth();
		rightView.setOnItemClickListener(this);
		leftView.setOnItemClickListener(this);
		middleView.setOnItemClickListener(this);
		// Child order middle, right, left matches the rotation: showNext moves to the old right
		// page, which nextMonth makes the new middle, and showPrevious wraps to the old left page,
		// which beforeMonth makes the new middle.
		this.addView(middleView);
		this.addView(rightView);
		this.addView(leftView);
	}
	public void refresh()
	{
		middleView.postInvalidate();
	}
	/**
	 * Rotates the three month views forward: the left view is advanced three months and becomes the right view.
	 */
	private void nextMonth()
	{
		// Example: with left April, middle May and right June, three steps forward turn April into
		// July, so after the swap left is May, middle June and right July.
		leftView.clickRightMonth();
		leftView.clickRightMonth();
		leftView.clickRightMonth();
		one = leftView;
		two = middleView;
		three = rightView;
		leftView = two;
		rightView = one;
		middleView = three;
	}
	private void beforeMonth()
	{
		// Mirror of nextMonth: the right page steps back three months and becomes the left, the
		// old left becomes the middle and the old middle the right.
		rightView.clickLeftMonth();
		rightView.clickLeftMonth();
		rightView.clickLeftMonth();
		one = leftView;
		two = middleView;
		three = rightView;
		leftView = three;
		rightView = two;
		middleView = one;
	}
	public Date getCurrentDate()
	{
		return currentDate;
	}
	public void setCurrentDate(Date d)
	{
		currentDate=d;
		selectedDate=d;
		rightView.setSelectDate(selectedDate);
		leftView.setSelectDate(selectedDate);
		middleView.setSelectDate(d);
		this.invalidate();
	}
	
	@Override
	public boolean onDown(MotionEvent e){
		return false;
		}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	public boolean isDiaplay() {
		return isDiaplay;
	}
	public void setDiaplay(boolean isDiaplay) {
		this.isDiaplay = isDiaplay;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The threshold is 120 pixels of travel. A right-to-left drag goes forward a month and a
		// left-to-right drag goes back; an upward drag is reported only if neither holds.
		// Returning true consumes every fling, even one under all thresholds.
		if(e1.getX()-e2.getX() > 120)
		{
			nextMonth();
			// Without a listener the pages still rotate, but the selected date is not re-applied
			// to them.
			if(face!=null)
			{
				face.sloidLeftRightDate(middleView.getcurDate());
				rightView.setSelectDate(selectedDate);
				leftView.setSelectDate(selectedDate);
				middleView.setSelectDate(selectedDate);
			}
			this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
			this.showNext();
			// Keeps the ACTION_UP of this gesture from being taken as a date tap.
			setIsClick(false);
		}
		else if (e1.getX() - e2.getX() < -120) 
		{
			beforeMonth();
			if(face!=null)
			{
				face.sloidLeftRightDate(middleView.getcurDate());
				rightView.setSelectDate(selectedDate);
				leftView.setSelectDate(selectedDate);
				middleView.setSelectDate(selectedDate);
			}
			this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
			this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
			this.showPrevious();
			setIsClick(false);
		}
		else if (e1.getY() - e2.getY() > 120 && face!=null)
		{
			face.sloidUpDate(middleView.getcurDate());
			setIsClick(false);
		}
		return true;
	}
	public void setIsClick(boolean isClick)
	{
		this.isClick = isClick;
	}
	public boolean getIsClick()
	{
		return isClick;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean onTouchEvent = true;
		if (v == this) 
		{
			// The detector sees each event first, so a fling can clear isClick before the
			// ACTION_UP branch below reads it.
			onTouchEvent = detector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{

				setIsClick(true);
				if(face!=null)
				face.onTouchDown();
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) 
			{
				if(face!=null)
				face.onTouchDown();
			} 
			else if (event.getAction() == MotionEvent.ACTION_UP 
					|| event.getAction() == MotionEvent.ACTION_CANCEL) 
			{
				// Relies on OnItemClick having stored selectDate and view for this tap;
				// selectedDate then carries the choice across later flings.
				if (getIsClick()) 
				{
					if(face!=null)
					{
						selectedDate = selectDate;
						face.clickDate(selectDate);
						view.my_invalidate();
					}
				} 
				else
				{
					if(face!=null)
					{
						face.onTouchUp();
					}
				}
			}
		}
		return onTouchEvent;
	}
	private Date selectDate;
	@Override
	public void OnItemClick(Date date, CalendarView v) {
		selectDate = date;
		view = v;
	}
	private Custom_Flipper_interface face;
	public void setInterface(Custom_Flipper_interface face)
	{
		this.face = face;
		// A newly set listener is told the starting month at once.
		if(face!=null)
			face.sloidLeftRightDate(currentDate);
	}
	public interface Custom_Flipper_interface
	{
		
		public void clickDate(Date date);
		
		public void onTouchDown();
		
		public void onTouchUp();
		
		public void sloidLeftRightDate(Date date);
		
		public void sloidUpDate(Date date);
		
	}
}
