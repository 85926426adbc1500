/*
 * Carries a topie_id and topie_mid pair plus a topie_delete value as Strings; topie_delete is
 * stored as given, with no check on which values it may hold.
 */
package com.norvavan.duola.meng.bean;

public class SendMyTopicDelete {
	private String topie_id;
	private String topie_mid;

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
