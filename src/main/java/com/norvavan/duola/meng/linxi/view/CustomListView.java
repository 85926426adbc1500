package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// 不自己滚动的 ListView：量出全部行的高度，放在 ScrollView 或列表行里用
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
