package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// 不自己滚动的 GridView：量出全部行的高度，放在 ScrollView 或列表行里用
public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
