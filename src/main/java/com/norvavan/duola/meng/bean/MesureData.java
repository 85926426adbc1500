/*
 * One measurement row in the local database, keyed by id through xUtils. CalendarView reads these
 * rows for the current gm_id over a range of days, so it can mark the days that have records.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

// 一条本地测量记录（体重、胎心…）：time 为毫秒，day 为 "yyyy年MM月dd日"，timeStr 为 "HH:mm"；show 1 = 已删除，isNew 1 = 当天最新，isUpload 1 = 已上传
public class MesureData {
	@Id(column = "id")
	private long id;
	private String gm_id;
	/**
	 * Name of the measured item. CalendarView gives the keys 体重 and 体温 one marker icon and every
	 * other key a second icon.
	 */
	private String key;
	private double value;
	private long time;
	private String timeStr;
	/**
	 * Range queries compare this field as a String. That works because the pattern is zero-padded
	 * and runs from year down to day: month 02 sorts before 11 because both have two digits.
	 */
	private String day;
	private int isNew;
	private int isUpload;
	private int show;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}
}
