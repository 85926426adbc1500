/*
 * Lists article sections as a bold title over body text. Rows are built in code with 12dp padding,
 * and the two TextViews are kept as an array in the row tag for reuse.
 */
package com.norvavan.duola.meng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavan.duola.meng.beenresult.ContentList;

import java.util.List;

// 孕期状态的文章段落：标题与正文（getter 已解码）
public class PregnantStatusAdapter extends BaseAdapter {

	private Context context;
	private List<ContentList> list;

	public PregnantStatusAdapter(Context context, List<ContentList> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] views;
		if (convertView == null) {
			// At density 3 the padding is 36px and the body's top gap, half of it, is 18px.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			TextView title = new TextView(context);
			title.setTextSize(16);
			title.setTextColor(Color.parseColor("#333333"));
			title.getPaint().setFakeBoldText(true);
			TextView content = new TextView(context);
			content.setTextSize(14);
			content.setTextColor(Color.parseColor("#666666"));
			content.setPadding(0, pad / 2, 0, 0);
			// Keeps the default extra spacing of 0 and sets a 1.3 multiplier, so body lines sit
			// 30% further apart.
			content.setLineSpacing(0, 1.3f);
			row.addView(title);
			row.addView(content);
			views = new TextView[] { title, content };
			row.setTag(views);
			convertView = row;
		} else {
			// The tag array always holds the title at index 0 and the content at index 1.
			views = (TextView[]) convertView.getTag();
		}
		views[0].setText(list.get(position).getTitle());
		views[1].setText(list.get(position).getContent());
		return convertView;
	}
}
