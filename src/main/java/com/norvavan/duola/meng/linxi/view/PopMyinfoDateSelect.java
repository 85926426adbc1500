package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.norvavan.dolor.activity.R;

import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

// 预产期选择：年(今年、明年)/月/日三个滚轮，布局同 PopWindowDateForBaby（时、分隐藏）
public class PopMyinfoDateSelect implements View.OnClickListener {

	private Context context;
	private View parent;
	private View contentView;
	private View content, exit;
	private PopupWindow window;
	private WheelView year, month, day;
	private int nowYear;
	private Date1SelectListener listener;

	public interface Date1SelectListener {
		void onDateSelect(int year, int month, int day);

		void onWindowClose();
	}

	public PopMyinfoDateSelect(Context context, View v) {
		this.context = context;
		this.parent = v;
		contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_date_for_baby, null);
		nowYear = Calendar.getInstance().get(Calendar.YEAR);
		exit = contentView.findViewById(R.id.exit);
		content = contentView.findViewById(R.id.content);
		year = (WheelView) contentView.findViewById(R.id.year);
		month = (WheelView) contentView.findViewById(R.id.month);
		day = (WheelView) contentView.findViewById(R.id.day);
		contentView.findViewById(R.id.hour).setVisibility(View.GONE);
		contentView.findViewById(R.id.min).setVisibility(View.GONE);
		setWheel(year, new NumericWheelAdapter(nowYear, nowYear + 1), false);
		setWheel(month, new NumericWheelAdapter(1, 12), true);
		setMaxDay();
		OnWheelScrollListener l = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setMaxDay();
			}
		};
		year.addScrollingListener(l);
		month.addScrollingListener(l);
		exit.setOnClickListener(this);
		content.setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
		contentView.findViewById(R.id.ok).setOnClickListener(this);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					close();
					return true;
				}
				return false;
			}
		});
	}

	private void setWheel(WheelView wheel, NumericWheelAdapter adapter, boolean cyclic) {
		wheel.setAdapter(adapter);
		wheel.setLabel("");
		wheel.setVisibleItems(7);
		wheel.setCyclic(cyclic);
	}

	// 日的范围随年、月变（闰年二月29天）
	private void setMaxDay() {
		Calendar c = Calendar.getInstance();
		c.set(nowYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int item = Math.min(day.getCurrentItem(), max - 1);
		setWheel(day, new NumericWheelAdapter(1, max), true);
		day.setCurrentItem(item);
	}

	// month 为 1-12
	public void setCurrentTime(int y, int m, int d) {
		year.setCurrentItem(Math.max(0, Math.min(1, y - nowYear)));
		month.setCurrentItem(m - 1);
		day.setCurrentItem(d - 1);
		setMaxDay();
	}

	public void setDate1SelectListener(Date1SelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		content.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_in));
		exit.startAnimation(AnimationUtils.loadAnimation(context, R.anim.show_alpha));
	}

	private void close() {
		if (window.isShowing()) {
			window.dismiss();
			if (listener != null) {
				listener.onWindowClose();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ok) {
			if (listener != null) {
				listener.onDateSelect(nowYear + year.getCurrentItem(), month.getCurrentItem() + 1, day.getCurrentItem() + 1);
			}
			close();
		} else if (id == R.id.exit || id == R.id.cancel) {
			close();
		}
	}
}
