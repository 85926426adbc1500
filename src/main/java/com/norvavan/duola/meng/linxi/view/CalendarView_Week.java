/*
 * Draws one row of seven square day cells for the week that contains curDate, Sunday first. It
 * marks the selected day with a bar along the bottom of its cell and puts small icons on days that
 * have MesureData records in the local database. onMeasure fixes the size, onLayout has
 * Surface.init derive the cells, paints and grid path from it, and onDraw calls drawDate, which
 * also fills dates[] for the week on screen. onTouch treats a short touch as a tap, which
 * drawSelectTime maps onto dates[], and a horizontal travel of more than 20 px as a swipe, which
 * animateToWeek turns into a one-week move. Both change curDate, trigger a redraw and report to
 * the registered CalendarView_Week_Interface.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.MesureData;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//显示七天
public class CalendarView_Week extends View implements View.OnTouchListener {

	private static final String TAG = "anCalendar";

	private Surface surface;
	private Context context;
	private Calendar calendar;
	private Date curDate;// 用户选择的日期
	private SimpleDateFormat simpleDateFormat;

	/**
	 * Filled by each drawDate pass with the Sunday-to-Saturday dates on screen and read by
	 * drawSelectTime to turn a tapped cell back into a date; every slot is null until the first
	 * draw.
	 */
	private Date dates[] = new Date[7];// 某页对应的日期
	private DbUtils db;
	/**
	 * Reused for every cell: it is cleared and refilled with the keys of that day's records before
	 * the icons are chosen.
	 */
	private Set<String> keys;
	private String currMonth;
	/**
	 * Icons for the day cells, each shrunk to 40% by small in init; bBit marks a day with any key
	 * other than 体重 or 体温, and cBit a day with 体重 or 体温.
	 */
	private Bitmap bBit,cBit;
	private Paint bitPaint;

	public CalendarView_Week(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarView_Week(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Optional listener; each callback is skipped while it is null.
	 */
	private CalendarView_Week_Interface face;

	public void setInterface(CalendarView_Week_Interface face) {
		this.face = face;
	}

	/**
	 * Called from onTouch: the touch-down callback fires on ACTION_DOWN and ACTION_MOVE, the
	 * touch-up callback on ACTION_UP and ACTION_CANCEL, onDateSelected after a tap and slodView
	 * after a swipe, both with the already updated curDate.
	 */
	public interface CalendarView_Week_Interface {
		/** 日期被选择 */
		public void onDateSelected(Date result);

		public void calendarView_WeekTouchDown();

		public void calendarView_WeekTouchUp();

		public void slodView(Date date);
	}

	/**
	 * Stores the date and schedules a redraw; the next drawDate recomputes the whole week around
	 * it.
	 */
	public void setCurDate(Date curDate) {
		this.curDate = curDate;
		invalidate();
	}

	private void init(Context context) {
		this.context = context;
		db=DbUtils.create(context);
		keys=new HashSet<String>();
		curDate = new Date();
		calendar = Calendar.getInstance();
		calendar.setTime(curDate);

		surface = new Surface();
		surface.density = getResources().getDisplayMetrics().density;

		setBackgroundColor(surface.bgColor);
		this.setOnTouchListener(this);

		// Both drawables are cast to BitmapDrawable, so these resources have to be bitmaps.
		bBit=((BitmapDrawable)context.getResources().getDrawable(R.drawable.bc)).getBitmap();
		cBit=((BitmapDrawable)context.getResources().getDrawable(R.drawable.common)).getBitmap();
		bBit=small(bBit);
		cBit=small(cBit);
		bitPaint = new Paint();
		bitPaint.setAntiAlias(true);
		// Gives the year-and-month prefix that drawDate puts in front of the day when it builds
		// each record's day value.
		simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
	}

	/**
	 * Returns a new filtered bitmap at 40% of the source size, so 100x50 becomes 40x20.
	 */
	private Bitmap small(Bitmap bitmap) {
		    Matrix matrix = new Matrix();
	        matrix.postScale(0.4f,0.4f); //长和宽放大缩小的比例
	        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽为屏幕宽度的9/10
		surface.width = getResources().getDisplayMetrics().widthPixels;
		// A 1080 px wide screen gives a 972 px wide view and 972/7 = 138 px of height, one row of
		// square cells.
		surface.width = surface.width*9/10;
		surface.height = surface.width / 7;

		int width = MeasureSpec.makeMeasureSpec(surface.width,
				MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(surface.height,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(width, height);
		// super.onMeasure with these EXACTLY specs sets the measured size to surface.width by
		// surface.height, whatever the parent offered.
		super.onMeasure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// onDraw depends on this having run, because the paints and box path are created only in
		// Surface.init.
		if (changed) {
			surface.init();
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Set while one day's records are scanned and reset to false after that day, so it only
	 * reflects the cell being drawn.
	 */
	private boolean isExistB=false;
	private void drawDate(Canvas canvas) {
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		int month = c.get(Calendar.MONTH) + 1;

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so stepping back day_week - 1 days
		// lands on Sunday; for a Wednesday day_week is 4 and the row starts three days earlier.
		int day_week = c.get(Calendar.DAY_OF_WEEK);// 当前天 对应一周中的天
		c.add(Calendar.DAY_OF_YEAR, 0 - day_week + 1);// 获得 第一天

		// Baseline for the day numbers: half the text height plus 6 dp below the top of the view.
		float dateTextY = (float) (DrawUtil.getTextHeight(surface.datePaint
				.getTextSize()) / 2 + DrawUtil.dp2px(context, 6f));
		for (int i = 0; i < 7; i++) {
			dates[i] = c.getTime();
			int day = c.get(Calendar.DAY_OF_MONTH);
			int month_ = c.get(Calendar.MONTH) + 1;

			// The text starts 6 dp inside the left edge of cell i.
			float weekTextX = surface.cellWidth * i
					+ DrawUtil.dp2px(context, 6);

			Paint paint = surface.datePaint;

			if (month_ != month) {
				paint.setColor(surface.textColor);
			}
			// 选中的日期
			if (i == day_week - 1) {
				// The bar fills the bottom twentieth of the cell and is inset by half the border
				// on each side; with weekHeight 0 and a 138.857 px cell it runs from about 131.9
				// to 138.9 px down.
				float leftX = surface.borderWidth / 2 + surface.cellWidth * i;
				float RightX = surface.cellWidth * (i + 1) - surface.borderWidth
						/ 2;
				float topY = surface.weekHeight + surface.cellHeight
						- surface.cellHeight / 20;
				float buttomY = surface.weekHeight + surface.cellHeight;

				canvas.drawRect(leftX, topY, RightX, buttomY,surface.cellBgPaint);
			}
			// The lookup key takes year and month from the cell's own date. It then appends the
			// day padded to two digits plus "日", so day 5 becomes currMonth + "05日".
			currMonth = simpleDateFormat.format(c.getTime());
         if (currMonth != null) {
            keys.clear();
	try {
		// Loads the records for the stored gm_id whose day equals this cell's date string; if
		// findAll throws a DbException it is only printed and the cell gets no icons.
		List<MesureData> ms=db.findAll(Selector.from(MesureData.class).where("gm_id","=",SharePerfenceUtils.getInstance(context).getGm_id()).and("day","=",currMonth+(day<10?"0"+day:day)+"日"));
		 if(ms!=null){
		    for (int j = 0; j < ms.size(); j++) {
			keys.add(ms.get(j).getKey());
			if(!isExistB){
		    if(!ms.get(j).getKey().equals("体重")&&!ms.get(j).getKey().equals("体温")){
			isExistB=true;	
	                 }
			}
		    }
		    // A day with other keys only shows bBit at two thirds of the cell width, and a day
		    // with only 体重 or 体温 shows cBit there. A day with both shows bBit at two thirds and
		    // cBit at one third. All icons sit a quarter cell below the text baseline.
		    if(isExistB){
	            canvas.drawBitmap(bBit, surface.cellWidth*2/3+weekTextX, surface.cellHeight/4+dateTextY, bitPaint);	
		    }
	            if(keys.contains("体重")||keys.contains("体温")){
	            if(isExistB){
	            canvas.drawBitmap(cBit, surface.cellWidth*1/3+weekTextX, surface.cellHeight/4+dateTextY, bitPaint);	
		        }else {
		 canvas.drawBitmap(cBit, surface.cellWidth*2/3+weekTextX, surface.cellHeight/4+dateTextY, bitPaint);	
		 }
	                }
	                }
		    isExistB=false;
	} catch (DbException e) {
		e.printStackTrace();
	}
           }
			canvas.drawText(day + "", weekTextX, dateTextY, paint);
			// Steps to the next day; Calendar carries the date across month and year ends.
			c.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Picks the cell whose span strictly contains x and whose row contains y, and makes its date
	 * current; a point on a cell boundary or outside the row leaves curDate as it was. It relies
	 * on dates[] from an earlier draw.
	 */
	private void drawSelectTime(float x, float y) {
		for (int i = 0; i < 7; i++) {
			if (x > surface.cellWidth * i && x < surface.cellWidth * (i + 1)
					&& y > surface.weekHeight
					&& y < surface.weekHeight + surface.cellHeight) {
				curDate = dates[i];
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Grid lines first, then a frame inset by 1 px, then the day numbers and icons on top.
		canvas.drawPath(surface.boxPath, surface.borderPaint);
		Rect rect = new Rect(1, 1, surface.width - 1, surface.height - 1);
		canvas.drawRect(rect, surface.borderPaint);
		drawDate(canvas);
		super.onDraw(canvas);
	}


	/**
	 * Logs whether the event was consumed and passes that result on unchanged.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		Log.e("dispatchTouchEvent", "dispatchTouchEvent  ~~~~~ "+handled);
		return handled;
	}

	/**
	 * Position of the last ACTION_DOWN, used both for the swipe distance and for picking the
	 * tapped cell.
	 */
	float x = 0, y = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		// With no break, ACTION_DOWN falls into the ACTION_MOVE case, so
		// calendarView_WeekTouchDown runs twice on a down.
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			if (face != null) {
				face.calendarView_WeekTouchDown();
			}

		case MotionEvent.ACTION_MOVE: // move,与down做切换,不加break;
			if (face != null) {
				face.calendarView_WeekTouchDown();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (face != null) {
				face.calendarView_WeekTouchUp();
			}

			// A horizontal travel of more than 20 px either way is a swipe and skips the tap
			// handling; 20 px or less counts as a tap.
			if (event.getX() - x > 20 || event.getX() - x < -20) {
				// Each swipe pages the week once: a leftward swipe, where the finger ends left of
				// where it went down, goes to the next week. slodView then gets the new date.
				animateToWeek(event.getX() < x);
				if (face != null) {
					face.slodView(curDate);
				}

				Log.e("state", "change");
				break;
			}

			// The tap is resolved at the down position, not where the finger lifted.
			drawSelectTime(x, y);

			if (face != null) {
				face.onDateSelected(curDate);
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			if (face != null) {
				face.calendarView_WeekTouchUp();
			}
			break;
		}
		// Returning true consumes every event, so the later ACTION_UP still reaches this listener.
		return true;
	}

	/**
	 * 跳转至下一周或上一周
	 * 
	 * @param isNext
	 *            true为下一周，false为上一周
	 */
	private void animateToWeek(final boolean isNext) {
		// Moves by exactly seven days and keeps the weekday, so the marked cell stays in the same
		// column.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		calendar.add(Calendar.DAY_OF_YEAR, isNext ? 7 : -7);

		setCurDate(calendar.getTime());
	}

	/**
	 * Holds the measured size, the cell geometry and the paints that the drawing code shares; init
	 * fills the geometry and paints from width, height and density.
	 */
	private class Surface {
		public int width;
		public float weekHeight; // 星期的高度
		public float cellWidth;
		public float cellHeight;
		public int height;
		public Paint borderPaint;
		public Paint monthPaint;
		public Paint datePaint;
		public Paint weekPaint;
		public Paint monthChangeBtnPaint;
		public Paint cellBgPaint; // 当前选中
		public Paint weekPaintBackgroudPaint;

		public float density;

		public Path boxPath;

		public float borderWidth;

		// colors
		public int bgColor = Color.parseColor("#FFFFFF");
		private int textColor = Color.parseColor("#727171");
		private int btnColor = Color.parseColor("#666666");// 箭头颜色
		private int borderColor = Color.parseColor("#F0EFF4"); // 分割线颜色
		public int cellSelectedColor = Color.parseColor("#D759A2");// 当前日期背景色
	                                                        
		
		public void init() {
			// Cells are square: a width of 972 gives cells 138.857 px wide and high.
			cellWidth = width / 7f;
			cellHeight = cellWidth;
			borderPaint = new Paint();
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);

			weekPaintBackgroudPaint = new Paint();
			weekPaintBackgroudPaint.setStyle(Paint.Style.FILL);
			weekPaintBackgroudPaint.setColor(borderColor);

			// The border is 2 dp but at least 1 px; at density 0.375 the 0.75 px result is raised
			// to 1.
			borderWidth = 2 * density;
			borderWidth = borderWidth < 1 ? 1 : borderWidth;
			borderPaint.setStrokeWidth(borderWidth);

			monthPaint = new Paint();
			monthPaint.setColor(textColor);
			monthPaint.setAntiAlias(true);

			// Text is 40% of the cell height, about 55.5 px for a 138.857 px cell.
			float textSize = cellHeight * 0.4f;
			Log.d(TAG, "text size:" + textSize);
			monthPaint.setTextSize(textSize);

			datePaint = new Paint();
			datePaint.setColor(textColor);
			datePaint.setAntiAlias(true);
			float cellTextSize = cellHeight * 0.4f;
			datePaint.setTextSize(cellTextSize);

			// The path traces the top edge, then a vertical line at the left edge of each of the
			// seven cells.
			boxPath = new Path();
			boxPath.rLineTo(width, 0);
			for (int i = 0; i < 7; i++) {
				boxPath.moveTo(i * cellWidth, 0);
				boxPath.rLineTo(0, height);
			}
			boxPath.moveTo(6f * cellWidth, 0);
			boxPath.rLineTo(0, height);

			monthChangeBtnPaint = new Paint();
			monthChangeBtnPaint.setAntiAlias(true);
			monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			monthChangeBtnPaint.setColor(btnColor);
			// 单元格
			cellBgPaint = new Paint();
			cellBgPaint.setAntiAlias(true);
			cellBgPaint.setStyle(Paint.Style.FILL);
			cellBgPaint.setColor(cellSelectedColor);

		}

	}

}
