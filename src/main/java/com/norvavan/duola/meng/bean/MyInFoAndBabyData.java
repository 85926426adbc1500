/*
 * Stores the user's own profile and one baby profile side by side in a single row: a userId, ten
 * mother fields and seven baby fields, all strings, plus a long id. The id field carries the
 * xUtils @Id annotation, so DbUtils treats it as the key column named id.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 我的信息
 */
public class MyInFoAndBabyData {
	
	@Id(column = "id")
	private long id;
	/**
	 * The userId is separate from mother_gmid and baby_gmid. Nothing here links the three, so any
	 * code that sets them has to keep them consistent.
	 */
	private String userId;
	private String mother_gmid;
	private String mother_c_time;
	private String mother_nickname;
	private String mother_pregnancy;
	/**
	 * The BMI is stored next to height and weight rather than computed from them, so updating
	 * height or weight through the setters leaves this value unchanged.
	 */
	private String mother_bmi;
	private String mother_height;
	private String mother_weight;
	private String mother_photo;
	private String mother_type;
	private String mother_show;
	
	/**
	 * Baby fields begin here. They have no BMI, height or weight, only an identity, time,
	 * nickname, photo, birthday, sex and a show value.
	 */
	private String baby_gmid;
	private String baby_c_time;
	private String baby_nickname;
	private String baby_photo;
	/**
	 * The birthday is text, so any age calculation needs the caller to parse it first.
	 */
	private String baby_birthday;
	private String baby_sex;
	private String baby_show;
		
	public String getMother_gmid() {
		return mother_gmid;
	}
	/**
	 * The parameter is named mother_id, but it is written to mother_gmid.
	 */
	public void setMother_gmid(String mother_id) {
		this.mother_gmid = mother_id;
	}

	public String getBaby_gmid() {
		return baby_gmid;
	}
	public void setBaby_gmid(String baby_gmid) {
		this.baby_gmid = baby_gmid;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getMother_c_time() {
		return mother_c_time;
	}
	public void setMother_c_time(String mother_c_time) {
		this.mother_c_time = mother_c_time;
	}
	public String getMother_nickname() {
		return mother_nickname;
	}
	public void setMother_nickname(String mother_nickname) {
		this.mother_nickname = mother_nickname;
	}
	public String getMother_pregnancy() {
		return mother_pregnancy;
	}
	public void setMother_pregnancy(String mother_pregnancy) {
		this.mother_pregnancy = mother_pregnancy;
	}
	public String getMother_bmi() {
		return mother_bmi;
	}
	public void setMother_bmi(String mother_bmi) {
		this.mother_bmi = mother_bmi;
	}
	public String getMother_height() {
		return mother_height;
	}
	public void setMother_height(String mother_height) {
		this.mother_height = mother_height;
	}
	public String getMother_weight() {
		return mother_weight;
	}
	public void setMother_weight(String mother_weight) {
		this.mother_weight = mother_weight;
	}
	public String getMother_photo() {
		return mother_photo;
	}
	public void setMother_photo(String mother_photo) {
		this.mother_photo = mother_photo;
	}
	public String getMother_type() {
		return mother_type;
	}
	public void setMother_type(String mother_type) {
		this.mother_type = mother_type;
	}
	public String getMother_show() {
		return mother_show;
	}
	public void setMother_show(String mother_show) {
		this.mother_show = mother_show;
	}
	public String getBaby_c_time() {
		return baby_c_time;
	}
	public void setBaby_c_time(String baby_c_time) {
		this.baby_c_time = baby_c_time;
	}
	public String getBaby_nickname() {
		return baby_nickname;
	}
	public void setBaby_nickname(String baby_nickname) {
		this.baby_nickname = baby_nickname;
	}
	public String getBaby_photo() {
		return baby_photo;
	}
	public void setBaby_photo(String baby_photo) {
		this.baby_photo = baby_photo;
	}
	public String getBaby_birthday() {
		return baby_birthday;
	}
	public void setBaby_birthday(String baby_birthday) {
		this.baby_birthday = baby_birthday;
	}
	public String getBaby_sex() {
		return baby_sex;
	}
	public void setBaby_sex(String baby_sex) {
		this.baby_sex = baby_sex;
	}
	public String getBaby_show() {
		return baby_show;
	}
	public void setBaby_show(String baby_show) {
		this.baby_show = baby_show;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
}
