/*
 * Carries gm_id, offset and plate as Strings with plain getters and setters; offset is stored as
 * text, so a numeric page must be converted by the caller, and nothing checks plate against a
 * fixed list.
 */
package com.norvavan.duola.meng.bean;

public class SendQuizEntity {
	private String gm_id;// 孕妈ID，没登录的时候表示取最近的，如果为空表示取某用户历史的
	private String offset;// 偏移量，请求页号，0是首页
	private String plate;// 来源，宝宝话题：宝宝，成长话题：成长，育儿话题：育儿
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	

}
