/*
 * Holds one measurement entry as a plain record: an id, a time string, the value and its unit as
 * text, a numeric change as a double, an int state and a showDelete flag. Every field is set and
 * read through accessors without any checks, so callers must keep value and unit consistent.
 */
package com.norvavan.duola.meng.bean;

// 测量变化列表的一行
public class ChangeData {
	private long id;
	private String time;
	private String value;
	private String unit;
	private double change;
	private int state;
	private boolean showDelete;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getChange() {
		return change;
	}

	public void setChange(double change) {
		this.change = change;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
}
