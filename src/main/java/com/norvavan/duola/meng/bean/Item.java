/*
 * Plain record for one measurement item, stored through xUtils DbUtils with id as its key column;
 * callers usually build it with the three-argument constructor and then read or change it through
 * the accessors.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

// 记录项目（测量种类）的选择与排序：selected 1 = 已选，position 为顺序
public class Item {
	@Id(column = "id")
	private long id;
	private String mTitle;
	private int position;
	private int selected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public Item() {
	}

	/**
	 * Leaves id at its default of 0. Only the title, position and selected flag are set here.
	 */
	public Item(String mTitle, int position, int selected) {
		this.mTitle = mTitle;
		this.position = position;
		this.selected = selected;
	}
}
