// Stand-in for the cooldraganddrop sample's ItemAdapter: the cells of CoolDragAndDropGridView,
// one centred text per bean.Item showing its title (views built in code).
package com.example.cooldraganddrop;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavan.duola.meng.bean.Item;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<Item> items;

	public ItemAdapter(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.DKGRAY);
			tv.setBackgroundColor(Color.WHITE);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		tv.setText(items.get(position).getmTitle());
		return tv;
	}
}
