/*
 * Carries the Strings for a post: gm_id, question, plate, topie_mid, topie, data_key, a
 * topie_delete value and four photo fields. Nothing here encodes, splits or counts photos, so
 * photo_data, the photo_key list, photo_num and photo_count must be kept consistent by whoever
 * fills the object.
 */
package com.norvavan.duola.meng.bean;

public class SendQuestionAndTopicEntity {

	private String gm_id;// 孕妈ID，没登录的时候表示取最近的，如果为空表示取某用户历史的
	private String question;// 提问
	private String plate;// 版块名称
	private String topie_mid;// 宝宝话题mid id
	private String topie;// 回复内容
	private String data_key;// 存储的主键
	/**
	 * No comment or check limits which values topie_delete may carry.
	 */
	private String topie_delete;
	private String photo_data;// 照片或者附件，base64编码，非必填
	/**
	 * For example, keys a and b are passed as the single string a,b; nothing here compares that
	 * count of two with photo_count.
	 */
	private String photo_key;// 对应用户存储文件键名称 多张图以逗号隔开
	private String photo_num;// 是否需要存储照片0 不需要 1 需要
	/**
	 * Kept as text, so a caller adding an image must parse it, increment it and store it back
	 * itself.
	 */
	private String photo_count;// 当前图片数

	public String getPhoto_count() {
		return photo_count;
	}

	public void setPhoto_count(String photo_count) {
		this.photo_count = photo_count;
	}

	public String getPhoto_num() {
		return photo_num;
	}

	public void setPhoto_num(String photo_num) {
		this.photo_num = photo_num;
	}

	public String getPhoto_key() {
		return photo_key;
	}

	public void setPhoto_key(String photo_key) {
		this.photo_key = photo_key;
	}

	public String getPhoto_data() {
		return photo_data;
	}

	public void setPhoto_data(String photo_data) {
		this.photo_data = photo_data;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getTopie_mid() {
		return topie_mid;
	}

	public void setTopie_mid(String topie_mid) {
		this.topie_mid = topie_mid;
	}

	public String getTopie() {
		return topie;
	}

	public void setTopie(String topie) {
		this.topie = topie;
	}

	public String getData_key() {
		return data_key;
	}

	public void setData_key(String data_key) {
		this.data_key = data_key;
	}

	public String getTopie_delete() {
		return topie_delete;
	}

	public void setTopie_delete(String topie_delete) {
		this.topie_delete = topie_delete;
	}

}
