/*
 * Profile of one role, as returned by the server and kept in the local database through xUtils
 * with id as the key. Every profile field is stored as a String, including height, weight, BMI,
 * sex and birthday, so numeric parsing and range checks fall to whoever reads them. The same class
 * covers both kinds of role, told apart by m_type as the comment below says.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

// 服务器 D-4 返回的角色资料（m_type "0" 妈妈，其他为宝宝），也存在本地数据库
public class MyInfoData {
	@Id(column = "id")
	private long id;
	/**
	 * Account key with the same name as the gm_id fields in UserData and MesureData.
	 */
	private String gm_id;
	private String c_time;
	private String m_type;
	private String m_nickname;
	private String m_pregnancy;
	private String m_bmi;
	private String m_height;
	private String m_weight;
	/**
	 * m_photo, m_photo_url and photo_update are separate fields. Nothing here keeps them in step,
	 * so a setter changes only its own field.
	 */
	private String m_photo;
	private String m_photo_url;
	private String photo_update;
	private String m_birthday;
	private String m_sex;
	/**
	 * Kept as a String here, unlike the int show field in MesureData, so checks on it must compare
	 * string values.
	 */
	private String show;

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

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public String getM_type() {
		return m_type;
	}

	public void setM_type(String m_type) {
		this.m_type = m_type;
	}

	public String getM_nickname() {
		return m_nickname;
	}

	public void setM_nickname(String m_nickname) {
		this.m_nickname = m_nickname;
	}

	public String getM_pregnancy() {
		return m_pregnancy;
	}

	public void setM_pregnancy(String m_pregnancy) {
		this.m_pregnancy = m_pregnancy;
	}

	public String getM_bmi() {
		return m_bmi;
	}

	public void setM_bmi(String m_bmi) {
		this.m_bmi = m_bmi;
	}

	public String getM_height() {
		return m_height;
	}

	public void setM_height(String m_height) {
		this.m_height = m_height;
	}

	public String getM_weight() {
		return m_weight;
	}

	public void setM_weight(String m_weight) {
		this.m_weight = m_weight;
	}

	public String getM_photo() {
		return m_photo;
	}

	public void setM_photo(String m_photo) {
		this.m_photo = m_photo;
	}

	public String getM_photo_url() {
		return m_photo_url;
	}

	public void setM_photo_url(String m_photo_url) {
		this.m_photo_url = m_photo_url;
	}

	public String getPhoto_update() {
		return photo_update;
	}

	public void setPhoto_update(String photo_update) {
		this.photo_update = photo_update;
	}

	public String getM_birthday() {
		return m_birthday;
	}

	public void setM_birthday(String m_birthday) {
		this.m_birthday = m_birthday;
	}

	public String getM_sex() {
		return m_sex;
	}

	public void setM_sex(String m_sex) {
		this.m_sex = m_sex;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}
}
