/*
 * Lists missions one row each. Each row holds the mission name, which takes the leftover width,
 * the progress text and the reward. text builds the three TextViews, and they are kept as an array
 * in the row tag.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavan.duola.meng.beenresult.ResultTaskListEntity;

import java.util.List;

// 每日任务：任务名、完成次数/总次数（完成后“已完成”）、奖励金币
public class TaskAdapter extends BaseAdapter {

	private Context context;
	private List<ResultTaskListEntity.MissionArr> list;

	public TaskAdapter(Context context, List<ResultTaskListEntity.MissionArr> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A positive weight gives width 0, so the view shares the leftover space; a weight of 0 wraps
	 * its content. Each view gets 8dp of left padding and a single line.
	 */
	private TextView text(LinearLayout row, float sp, int color, float weight) {
		TextView tv = new TextView(context);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setSingleLine(true);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, 0, 0, 0);
		row.addView(tv, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] views;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			// The array order is name, progress, reward, and only the name is weighted, so it
			// shrinks first on narrow screens.
			views = new TextView[] { text(row, 15, Color.parseColor("#333333"), 1),
					text(row, 13, Color.parseColor("#999999"), 0), text(row, 13, Color.parseColor("#D759A2"), 0) };
			row.setTag(views);
			convertView = row;
		} else {
			views = (TextView[]) convertView.getTag();
		}
		ResultTaskListEntity.MissionArr mission = list.get(position);
		views[0].setText(mission.getMission());
		// A hasFinish of "1" shows 已完成; otherwise 2 done of 5 shows "2/5".
		views[1].setText("1".equals(mission.getHasFinish()) ? "已完成"
				: mission.getFinish_times() + "/" + mission.getTotal_times());
		// A score of 10 is shown as "+10金币".
		views[2].setText("+" + mission.getScore() + "金币");
		return convertView;
	}
}
