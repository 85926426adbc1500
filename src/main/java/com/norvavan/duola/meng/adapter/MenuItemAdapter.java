/*
 * Builds each popup menu row in code: 46dp tall and centered, with an optional 20dp icon, a title,
 * and a click handler that reports the row's position to the menu listener.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavan.duola.meng.bean.MenuItem;
import com.norvavan.duola.meng.linxi.view.MenuPopWindow;

import java.util.ArrayList;

// MenuPopWindow 的菜单行：46dp 高，图标（0 为无）加标题，点击回调位置
public class MenuItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MenuItem> items;
	/**
	 * May be null; clicks are then ignored.
	 */
	private MenuPopWindow.OnMenuItemClickListener listener;

	public MenuItemAdapter(Context context, ArrayList<MenuItem> items, MenuPopWindow.OnMenuItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not used, so every call builds a new row and there is no tag state to
		// reset.
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		// The row sits directly in a list, so it needs AbsListView layout params to fix its 46dp
		// height, e.g. 92px at density 2.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * d)));
		MenuItem item = items.get(position);
		// An icon of 0 adds no ImageView, and the title is then centered alone.
		if (item.getIcon() != 0) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(item.getIcon());
			row.addView(icon, new LinearLayout.LayoutParams((int) (20 * d), (int) (20 * d)));
		}
		TextView title = new TextView(context);
		title.setText(item.getTitle());
		title.setTextSize(15);
		title.setTextColor(Color.parseColor("#333333"));
		title.setPadding((int) (6 * d), 0, 0, 0);
		row.addView(title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMenuItemClick(position);
				}
			}
		});
		return row;
	}
}
