/*
 * Holds one diary entry with its text, time, keys, delete marker and a list of photo strings. The
 * id field carries the xUtils @Id annotation, so DbUtils uses it as the key column named id.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.util.ArrayList;

/**
 * 日记
 */
public class DiaryEntity {
	
	/**
	 * The id is a primitive long, so an entity that was never given one reads 0 here.
	 */
	@Id(column = "id")
	private long id;
	private String gm_id;
	private String diary;
	private String app_id;
	private String data_key;
	private String diary_delete;
	private String diary_time;
	/**
	 * The list reference is stored and returned as given, with no copy, and it is null until
	 * setPhoto is called.
	 */
	private ArrayList<String> photo;
	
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
	public String getDiary() {
		return diary;
	}
	public void setDiary(String diary) {
		this.diary = diary;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getData_key() {
		return data_key;
	}
	public void setData_key(String data_key) {
		this.data_key = data_key;
	}
	public String getDiary_delete() {
		return diary_delete;
	}
	public void setDiary_delete(String diary_delete) {
		this.diary_delete = diary_delete;
	}
	public ArrayList<String> getPhoto() {
		return photo;
	}
	public void setPhoto(ArrayList<String> photo) {
		this.photo = photo;
	}
	public String getDiary_time() {
		return diary_time;
	}
	public void setDiary_time(String diary_time) {
		this.diary_time = diary_time;
	}

	
	
}
