/*
 * Carries one comment to post on a question: the question's q_id and q_mid, the comment text and
 * the poster's gm_id.
 */
package com.norvavan.duola.meng.bean;

public class QuestionComData {

	private String q_id;// 问题ID
	private String q_mid; // 问题唯一标识
	private String comment; // 评论
	private String gm_id;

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
