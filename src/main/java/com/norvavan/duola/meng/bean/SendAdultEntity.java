/*
 * Carries an adult profile as Strings: ids, sex, height, weight, birthday, an achieve flag with
 * its time, and a target weight with its time and type, plus c_time and download_time. No field is
 * converted or validated here, so numbers and times pass through exactly as the caller formats
 * them, and unset fields stay null.
 */
package com.norvavan.duola.meng.bean;

public class SendAdultEntity {
	private String c_time;// 服务器存储的数据的最大时间
	/**
	 * A separate String from c_time; the two are never compared or derived from each other here.
	 */
	private String download_time;

	private String app_id;
	private String gm_id;
	private String sex;
	private String height;
	private String weight;
	private String birthday;
	/**
	 * Any string is accepted; nothing here limits the value to the two codes noted.
	 */
	private String achieve;// 是否达标，1—是的，0否
	/**
	 * Independent of achieve, so changing the flag leaves this time unchanged unless it is set
	 * too.
	 */
	private String achieve_time;
	/**
	 * targetWeight, targetWeight_time and targetWeight_type are independent fields; setting one
	 * does not update the other two.
	 */
	private String targetWeight;
	private String targetWeight_time;
	private String targetWeight_type;

	public String getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(String targetWeight) {
		this.targetWeight = targetWeight;
	}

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

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public String getTargetWeight_time() {
		return targetWeight_time;
	}

	public void setTargetWeight_time(String targetWeight_time) {
		this.targetWeight_time = targetWeight_time;
	}

	public String getTargetWeight_type() {
		return targetWeight_type;
	}

	public void setTargetWeight_type(String targetWeight_type) {
		this.targetWeight_type = targetWeight_type;
	}

	public String getAchieve() {
		return achieve;
	}

	public void setAchieve(String achieve) {
		this.achieve = achieve;
	}

	public String getAchieve_time() {
		return achieve_time;
	}

	public void setAchieve_time(String achieve_time) {
		this.achieve_time = achieve_time;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDownload_time() {
		return download_time;
	}

	public void setDownload_time(String download_time) {
		this.download_time = download_time;
	}

}
