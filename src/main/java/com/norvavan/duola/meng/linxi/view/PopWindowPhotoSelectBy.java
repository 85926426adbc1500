package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;

// 底部二选一弹窗：拍照(true) / 从相册选择(false)；点取消或空白处关闭
public class PopWindowPhotoSelectBy extends PopupWindow implements View.OnClickListener {

	private View anchor;
	private LinearLayout panel;
	private TextView trueItem, falseItem;
	private ByWhatListener byWhatListener;

	public interface ByWhatListener {
		void onByWhat(Boolean isByCamera);
	}

	public PopWindowPhotoSelectBy(Context context, View v) {
		this(context, v, "拍照", "从相册选择");
	}

	protected PopWindowPhotoSelectBy(Context context, View v, String trueText, String falseText) {
		super(context);
		anchor = v;
		float density = context.getResources().getDisplayMetrics().density;
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(0x66000000);
		root.setOnClickListener(this);
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.parseColor("#EEEEEE"));
		panel.setClickable(true);
		trueItem = item(context, trueText, density, 0);
		falseItem = item(context, falseText, density, 1);
		item(context, "取消", density, 8);
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	private TextView item(Context context, String text, float density, int topGapDp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
		lp.topMargin = (int) (topGapDp * density);
		panel.addView(tv, lp);
		return tv;
	}

	public void setByWhatListener(ByWhatListener byWhatListener) {
		this.byWhatListener = byWhatListener;
	}

	public void show() {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		panel.startAnimation(AnimationUtils.loadAnimation(anchor.getContext(), R.anim.bottom_in));
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (byWhatListener != null && (v == trueItem || v == falseItem)) {
			byWhatListener.onByWhat(v == trueItem);
		}
	}
}
