/*
 * Holds one growth-record entry as ten string fields with plain getters and setters, so weight,
 * height and times stay text and any numeric use needs parsing by the caller. Instances are the
 * elements of the list that BabyGrowRecordResult holds.
 */
package com.norvavan.duola.meng.bean;

public class BabyGrowRecordResultData {

	private String baby_timeaxis_id;
	private String c_time;
	private String baby_timeaxis;
	private String baby_timeaxis_time;
	/**
	 * A field of the same name also exists on DiaryEntity and LocalUrlPhoto.
	 */
	private String data_key;
	private String photo_url;
	/**
	 * Weight and height are strings here, so the reader must convert them and deal with null or
	 * non-numeric text.
	 */
	private String baby_timeaxis_weight;
	private String baby_timeaxis_height;
	private String baby_timeaxis_mid;
	/**
	 * Kept as a string like the other fields, and nothing in this class reads or checks its value.
	 */
	private String baby_timeaxis_delete;
	
	public String getBaby_timeaxis_weight() {
		return baby_timeaxis_weight;
	}
	public void setBaby_timeaxis_weight(String baby_timeaxis_weight) {
		this.baby_timeaxis_weight = baby_timeaxis_weight;
	}
	public String getBaby_timeaxis_id() {
		return baby_timeaxis_id;
	}
	public void setBaby_timeaxis_id(String baby_timeaxis_id) {
		this.baby_timeaxis_id = baby_timeaxis_id;
	}
	public String getBaby_timeaxis() {
		return baby_timeaxis;
	}
	public void setBaby_timeaxis(String baby_timeaxis) {
		this.baby_timeaxis = baby_timeaxis;
	}
	public String getBaby_timeaxis_height() {
		return baby_timeaxis_height;
	}
	public void setBaby_timeaxis_height(String baby_timeaxis_height) {
		this.baby_timeaxis_height = baby_timeaxis_height;
	}
	public String getBaby_timeaxis_time() {
		return baby_timeaxis_time;
	}
	public void setBaby_timeaxis_time(String baby_timeaxis_time) {
		this.baby_timeaxis_time = baby_timeaxis_time;
	}
	public String getBaby_timeaxis_mid() {
		return baby_timeaxis_mid;
	}
	public void setBaby_timeaxis_mid(String baby_timeaxis_mid) {
		this.baby_timeaxis_mid = baby_timeaxis_mid;
	}
	public String getData_key() {
		return data_key;
	}
	public void setData_key(String data_key) {
		this.data_key = data_key;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public String getC_time() {
		return c_time;
	}
	public void setC_time(String c_time) {
		this.c_time = c_time;
	}
	public String getBaby_timeaxis_delete() {
		return baby_timeaxis_delete;
	}
	public void setBaby_timeaxis_delete(String baby_timeaxis_delete) {
		this.baby_timeaxis_delete = baby_timeaxis_delete;
	}
	
}
