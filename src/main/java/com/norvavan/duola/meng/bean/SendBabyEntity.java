/*
 * Carries one baby record as Strings: ids and data_key, sex, birthday, birth weight, one timeline
 * entry's weight, time and delete flag, the timeline text itself, a photo value and download_time.
 * Nothing here formats, parses or checks values, so the codes and formats noted on the fields are
 * kept only by the caller.
 */
package com.norvavan.duola.meng.bean;

public class SendBabyEntity {

	private String gm_id;
	private String app_id;
	private String data_key;

	/**
	 * Any string is accepted; nothing enforces the three codes noted alongside.
	 */
	private String sex;// 性别 1为男 , 0为女 2代表没填写
	private String birthday;// 生日时间戳
	/**
	 * The empty-string rule is kept only by callers; a null passed to the setter stays null.
	 */
	private String weight;// 孩子出生体重 没填写的时候填""
	private String baby_timeaxis_weight;// 当前信息体重
	/**
	 * The date is not checked against the noted pattern, so the caller must build the string in
	 * that form.
	 */
	private String baby_timeaxis_time;// 当前信息时间 (20160102) 这种形式
	/**
	 * Stored as given, with no check limiting it to the two noted values.
	 */
	private String baby_timeaxis_delete;// 删除； 1代表不删，0代表删除
	private String baby_timeaxis;// 时间轴信息
	private String photo; // 宝宝照片地址
	private String download_time;
	
	
	
	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBaby_timeaxis() {
		return baby_timeaxis;
	}

	public void setBaby_timeaxis(String baby_timeaxis) {
		this.baby_timeaxis = baby_timeaxis;
	}

	public String getBaby_timeaxis_weight() {
		return baby_timeaxis_weight;
	}

	public void setBaby_timeaxis_weight(String baby_timeaxis_weight) {
		this.baby_timeaxis_weight = baby_timeaxis_weight;
	}

	public String getBaby_timeaxis_time() {
		return baby_timeaxis_time;
	}

	public void setBaby_timeaxis_time(String baby_timeaxis_time) {
		this.baby_timeaxis_time = baby_timeaxis_time;
	}

	public String getData_key() {
		return data_key;
	}

	public void setData_key(String data_key) {
		this.data_key = data_key;
	}

	public String getBaby_timeaxis_delete() {
		return baby_timeaxis_delete;
	}

	public void setBaby_timeaxis_delete(String baby_timeaxis_delete) {
		this.baby_timeaxis_delete = baby_timeaxis_delete;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDownload_time() {
		return download_time;
	}

	public void setDownload_time(String download_time) {
		this.download_time = download_time;
	}

}
