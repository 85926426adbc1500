/*
 * Carries four Strings, a q_id and q_mid pair, a gm_id and a comment, through plain accessors with
 * no validation; each stays null until its setter runs.
 */
package com.norvavan.duola.meng.bean;

public class SendAnswerFirstEntity {
	private String q_id;
	private String q_mid;

	private String gm_id;
	private String comment;

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getQ_mid() {
		return q_mid;
	}

	public void setQ_mid(String q_mid) {
		this.q_mid = q_mid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

}
