/*
 * Pairs a name with an int array. The setter stores the caller's array without copying, so later
 * changes to that array show through getChildItemDate.
 */
package com.norvavan.duola.meng.bean;

public class OldChildItem {
	String childItemName;
	/**
	 * Null until set, so callers must check before reading its length.
	 */
	int[] childItemDate;

	public String getChildItemName() {
		return childItemName;
	}

	public void setChildItemName(String childItemName) {
		this.childItemName = childItemName;
	}

	public int[] getChildItemDate() {
		return childItemDate;
	}

	public void setChildItemDate(int[] childItemDate) {
		this.childItemDate = childItemDate;
	}

}
