/*
 * Carries the parameters of a reply-list request: the question's q_id, an offset and the caller's
 * gm_id.
 */
package com.norvavan.duola.meng.bean;

public class QuestionReplySendData {
	private String q_id;// 话题服务器ID
	/**
	 * A string, so convert a numeric offset with String.valueOf before setting it.
	 */
	private String offset;// 偏移
	private String gm_id;

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
}
