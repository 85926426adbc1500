package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.view.View;

// 妈妈状态二选一：已有宝宝(true) / 怀孕中(false)，用法同 PopWindowPhotoSelectBy（含 ByWhatListener）
public class Myinfo_state extends PopWindowPhotoSelectBy {

	public Myinfo_state(Context context, View v) {
		super(context, v, "已有宝宝", "怀孕中");
	}
}
