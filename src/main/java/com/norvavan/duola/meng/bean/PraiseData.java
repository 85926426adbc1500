/*
 * Holds the fields for one like or unlike action. operation_type picks the action, object_type
 * picks the kind of target, and object_id, object_mid and gm_id identify the target and the user.
 */
package com.norvavan.duola.meng.bean;

public class PraiseData {

	/**
	 * These codes are two-character strings such as "01", so keep the leading zero: "1" and "01"
	 * are different strings.
	 */
	private String operation_type;// 操作类型，01赞 02取消赞
	/**
	 * Same rule as above; for example, a comment target must be sent as "01", not 1.
	 */
	private String object_type;// 被赞类型：00文章；01评论；02医生 03表情回复
	private String object_mid;
	private String object_id;
	private String gm_id;

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getObject_mid() {
		return object_mid;
	}

	public void setObject_mid(String object_mid) {
		this.object_mid = object_mid;
	}

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}

	public String getOperation_type() {
		return operation_type;
	}

	public void setOperation_type(String operation_type) {
		this.operation_type = operation_type;
	}
}
