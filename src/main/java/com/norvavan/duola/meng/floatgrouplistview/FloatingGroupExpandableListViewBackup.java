/*
 * Same behaviour as FloatingGroupExpandableListView under another name. It adds only the two
 * constructors; the floating header and its scroll listener come from the parent.
 */
package com.norvavan.duola.meng.floatgrouplistview;

import android.content.Context;
import android.util.AttributeSet;

// 旧名字：与 FloatingGroupExpandableListView 相同（MyTopicFragment 用它的 OnScrollFloatingGroupListener）
public class FloatingGroupExpandableListViewBackup extends FloatingGroupExpandableListView {

	public FloatingGroupExpandableListViewBackup(Context context) {
		super(context);
	}

	public FloatingGroupExpandableListViewBackup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
