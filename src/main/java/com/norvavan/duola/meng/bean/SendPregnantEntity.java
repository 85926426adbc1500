/*
 * Request body with a single field, the week, sent as a String.
 */
package com.norvavan.duola.meng.bean;

// 孕周状态请求 (GC-1)
public class SendPregnantEntity {
	private String week;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
