/*
 * Holds the same three String fields as TopieDelete, with plain accessors and no constructor
 * arguments, so every field starts as null.
 */
package com.norvavan.duola.meng.bean;

public class TopieDeleteData {

	private String topie_id; // 主题id
	private String topie_mid; // 用户
	/**
	 * A String with no set meaning in this class; any true/false reading is up to callers.
	 */
	private String topie_delete;

	public String getTopie_id() {
		return topie_id;
	}

	public void setTopie_id(String topie_id) {
		this.topie_id = topie_id;
	}

	public String getTopie_mid() {
		return topie_mid;
	}

	public void setTopie_mid(String topie_mid) {
		this.topie_mid = topie_mid;
	}

	public String getTopie_delete() {
		return topie_delete;
	}

	public void setTopie_delete(String topie_delete) {
		this.topie_delete = topie_delete;
	}
}
