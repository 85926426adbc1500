/*
 * Loading footer for lists, built in code: a centred spinner and grey text inside a 50dp row,
 * hidden at first. show and hide only switch the inner row's visibility, so they can be called
 * repeatedly and in any order.
 */
package com.norvavan.duola.meng.floatgrouplistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// 列表底部“正在加载”：show() 显示，hide() 收起
public class ExpandableListViewFooter extends LinearLayout {

	private LinearLayout content;

	public ExpandableListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public ExpandableListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 50dp converted to pixels, with the spinner getting half of it. At a density of 3 the row
		// is 150px tall and the spinner is 75px square.
		int h = (int) (50 * getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		ProgressBar bar = new ProgressBar(context);
		content.addView(bar, new LayoutParams(h / 2, h / 2));
		TextView text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setText("正在加载");
		content.addView(text);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, h));
		// Starts hidden. GONE on the inner row means it takes no space until show is called.
		hide();
	}

	public void show() {
		content.setVisibility(View.VISIBLE);
	}

	public void hide() {
		content.setVisibility(View.GONE);
	}
}
