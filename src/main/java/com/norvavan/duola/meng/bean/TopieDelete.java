/*
 * Holds a topic id, topic mid and delete marker as three Strings. It has the same fields as
 * TopieDeleteData, but the two are distinct types, so one cannot be passed where the other is
 * expected.
 */
package com.norvavan.duola.meng.bean;

public class TopieDelete {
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
