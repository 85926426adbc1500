/*
 * Holds the three string identifiers gm_id, q_id and sec_id for an answer or accept request, each
 * with a plain getter and setter, and each null until set.
 */
package com.norvavan.duola.meng.bean;

/**
 * 回答、采纳POST DATA
 */
public class AcceptPostData {

	private String gm_id;
	private String q_id;
	private String sec_id;
	
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	public String getQ_id() {
		return q_id;
	}
	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}
	public String getSec_id() {
		return sec_id;
	}
	public void setSec_id(String sec_id) {
		this.sec_id = sec_id;
	}
	
}
