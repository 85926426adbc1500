/*
 * Groups measurement rows under one day string and one unit. The list is held by reference, so
 * changes made through getList show up in the group.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

// 测量变化列表中一天的分组
public class DayValueChange {
	private String day;
	private String unit;
	private ArrayList<ChangeData> list;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public ArrayList<ChangeData> getList() {
		return list;
	}

	public void setList(ArrayList<ChangeData> list) {
		this.list = list;
	}
}
