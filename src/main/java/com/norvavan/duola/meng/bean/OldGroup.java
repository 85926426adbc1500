/*
 * Holds a named group of OldChildItem entries. The list is stored and returned by reference and
 * stays null until setOldDays is called.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class OldGroup {
	private String groupName;
	private ArrayList<OldChildItem> oldDays;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ArrayList<OldChildItem> getOldDays() {
		return oldDays;
	}

	public void setOldDays(ArrayList<OldChildItem> oldDays) {
		this.oldDays = oldDays;
	}

}
