package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// 列表里显示网络图片的 ImageView（布局里用，也在代码里建）
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
