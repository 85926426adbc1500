/*
 * Draws one month as a 42-cell grid and marks the days that have measurements for the current
 * account. Those records are read from the local database on every draw. monthCells turns the
 * shown month into the 42 dates that onDraw paints and onTouchEvent maps touches onto, and the
 * same dates bound the database query. A press only records downDate and notifies the listener;
 * Custom_Flipper later calls my_invalidate, which turns that date into the selection.
 * clickLeftMonth and clickRightMonth move curDate by whole months and redraw.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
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

//月历：6行7列，第0列是周日（同 CalendarView_Week），前后补上月、下月的日子。Custom_Flipper 的一页
public class CalendarView extends View {

	private Context context;
	private Date curDate;// 本页显示的月份
	private Date selectedDate;// 选中的日期
	private Date downDate;// 按下的日期，my_invalidate 时成为选中
	private OnItemClickListener onItemClickListener;
	/**
	 * Created in init and queried on every onDraw for the days that have records.
	 */
	private DbUtils db;
	private Bitmap bBit, cBit;
	private Paint borderPaint, datePaint, otherPaint, cellBgPaint, bitPaint;
	private int width;
	private float cellWidth, cellHeight;
	/**
	 * Same pattern as MesureData.day. Rows are matched by comparing these strings, so the two
	 * patterns must stay identical.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年MM月dd日");

	private int textColor = Color.parseColor("#727171");
	private int otherMonthColor = Color.parseColor("#C9CACA");
	private int borderColor = Color.parseColor("#F0EFF4");
	private int cellSelectedColor = Color.parseColor("#D759A2");

	public CalendarView(Context context) {
		super(context);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public interface OnItemClickListener {
		void OnItemClick(Date date, CalendarView view);
	}

	private void init(Context context) {
		this.context = context;
		db = DbUtils.create(context);
		curDate = new Date();
		selectedDate = curDate;
		setBackgroundColor(Color.WHITE);
		// Both marker icons are shrunk once to 40 percent, so a 60px image becomes 24px.
		bBit = small(((BitmapDrawable) context.getResources().getDrawable(R.drawable.bc)).getBitmap());
		cBit = small(((BitmapDrawable) context.getResources().getDrawable(R.drawable.common)).getBitmap());
		bitPaint = new Paint();
		bitPaint.setAntiAlias(true);
		borderPaint = new Paint();
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(Math.max(1, 2 * getResources().getDisplayMetrics().density));
		datePaint = new Paint();
		datePaint.setAntiAlias(true);
		datePaint.setColor(textColor);
		otherPaint = new Paint(datePaint);
		otherPaint.setColor(otherMonthColor);
		cellBgPaint = new Paint();
		cellBgPaint.setAntiAlias(true);
		cellBgPaint.setColor(cellSelectedColor);
	}

	private Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.4f, 0.4f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 42 格的日期：本月1日落在第 DAY_OF_WEEK-1 格，之前是上月末几天，之后接着下月
	static Date[] monthCells(Date month) {
		Calendar c = Calendar.getInstance();
		c.setTime(month);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If the 1st is a Wednesday (4), the
		// start moves back 3 days to the Sunday before it. A month that starts on a Sunday begins
		// at cell 0, with no days from the previous month.
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		Date[] cells = new Date[42];
		for (int i = 0; i < 42; i++) {
			cells[i] = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return cells;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setSelectDate(Date date) {
		selectedDate = date;
		invalidate();
	}

	public Date getcurDate() {
		return curDate;
	}

	public void clickLeftMonth() {
		moveMonth(-1);
	}

	public void clickRightMonth() {
		moveMonth(1);
	}

	private void moveMonth(int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		// Setting the 1st before adding the months means curDate always lands on the 1st of the
		// target month, whatever day was stored before.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, n);
		curDate = c.getTime();
		invalidate();
	}

	// 抬手确认是点击后由 Custom_Flipper 调用：按下的日期成为选中
	public void my_invalidate() {
		if (downDate != null) {
			selectedDate = downDate;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 与 CalendarView_Week 一样宽为屏幕的9/10，方格
		width = DrawUtil.getScreenSize(context)[0] * 9 / 10;
		// On a 1080px wide screen: width 972, cells about 138.86px square, text about 55.5px,
		// height 833px.
		cellWidth = width / 7f;
		cellHeight = cellWidth;
		datePaint.setTextSize(cellHeight * 0.4f);
		otherPaint.setTextSize(cellHeight * 0.4f);
		setMeasuredDimension(width, (int) (cellHeight * 6));
	}

	private static boolean sameDay(Calendar a, Date d) {
		Calendar b = Calendar.getInstance();
		b.setTime(d);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Date[] cells = monthCells(curDate);
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		int month = c.get(Calendar.MONTH);
		// Eight vertical and seven horizontal lines outline the 7 by 6 grid.
		for (int i = 0; i <= 7; i++) {
			canvas.drawLine(i * cellWidth, 0, i * cellWidth, cellHeight * 6, borderPaint);
		}
		for (int i = 0; i <= 6; i++) {
			canvas.drawLine(0, i * cellHeight, width, i * cellHeight, borderPaint);
		}
		// 有记录的日子：体重/体温画 cBit，其他项目画 bBit
		Set<String> bDays = new HashSet<String>(), cDays = new HashSet<String>();
		try {
			// Loads only rows for the logged-in gm_id whose day lies between the first and last
			// cell. The string comparison works because yyyy, MM and dd are zero-padded and run
			// from year down to day.
			List<MesureData> ms = db.findAll(Selector.from(MesureData.class)
					.where("gm_id", "=", SharePerfenceUtils.getInstance(context).getGm_id())
					.and("day", ">=", dayFormat.format(cells[0])).and("day", "<=", dayFormat.format(cells[41])));
			if (ms != null) {
				for (MesureData m : ms) {
					if (m.getKey().equals("体重") || m.getKey().equals("体温")) {
						cDays.add(m.getDay());
					} else {
						bDays.add(m.getDay());
					}
				}
			}
		} catch (DbException e) {
			// A database error only loses the markers; the grid and the day numbers still draw.
			e.printStackTrace();
		}
		// Vertical text offset inside a cell: half the text height plus 6dp. Horizontally, text
		// uses the same 6dp inset from the cell's left edge.
		float dateTextY = (float) (DrawUtil.getTextHeight(datePaint.getTextSize()) / 2 + DrawUtil.dp2px(context, 6f));
		for (int i = 0; i < 42; i++) {
			c.setTime(cells[i]);
			float left = cellWidth * (i % 7), top = cellHeight * (i / 7);
			float x = left + DrawUtil.dp2px(context, 6);
			float y = top + dateTextY;
			// The selected day gets a bar along the bottom of its cell, one twentieth of the cell
			// height tall, inset by half the border width on each side.
			if (selectedDate != null && sameDay(c, selectedDate)) {
				canvas.drawRect(left + borderPaint.getStrokeWidth() / 2, top + cellHeight - cellHeight / 20,
						left + cellWidth - borderPaint.getStrokeWidth() / 2, top + cellHeight, cellBgPaint);
			}
			String key = dayFormat.format(cells[i]);
			boolean b = bDays.contains(key);
			// When a day has one marker, it sits two thirds of a cell right of the text inset.
			// When it has both, the bBit marker keeps that place and the cBit marker moves to one
			// third.
			if (b) {
				canvas.drawBitmap(bBit, cellWidth * 2 / 3 + x, top + cellHeight / 4 + dateTextY, bitPaint);
			}
			if (cDays.contains(key)) {
				canvas.drawBitmap(cBit, cellWidth * (b ? 1 : 2) / 3 + x, top + cellHeight / 4 + dateTextY, bitPaint);
			}
			// Days outside the shown month use the lighter colour.
			canvas.drawText(c.get(Calendar.DAY_OF_MONTH) + "", x, y,
					c.get(Calendar.MONTH) == month ? datePaint : otherPaint);
		}
	}

	// 按下时记下日期并通知；不消费事件，滑动与抬手由 Custom_Flipper 处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// cellWidth stays 0 until the first measure, so earlier touches are ignored rather than
		// mapped to a cell.
		if (event.getAction() == MotionEvent.ACTION_DOWN && cellWidth > 0) {
			int col = (int) (event.getX() / cellWidth), row = (int) (event.getY() / cellHeight);
			if (col >= 0 && col < 7 && row >= 0 && row < 6) {
				// row * 7 + col indexes the same dates that onDraw painted; row 2, column 3 is
				// cell 17.
				downDate = monthCells(curDate)[row * 7 + col];
				if (onItemClickListener != null) {
					onItemClickListener.OnItemClick(downDate, this);
				}
			}
		}
		return false;
	}
}
