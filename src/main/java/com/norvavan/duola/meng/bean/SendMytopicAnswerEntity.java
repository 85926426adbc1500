/*
 * Carries topie_id, topie_mid, discuss_second and discuss_second_mid as Strings with plain
 * accessors; every field is null until set.
 */
package com.norvavan.duola.meng.bean;

public class SendMytopicAnswerEntity {
	private String topie_id;
	private String topie_mid;
	/**
	 * The field set matches SecondDiscussPostData one for one, so either type can be filled from
	 * the other by passing each getter into the matching setter.
	 */
	private String discuss_second;
	private String discuss_second_mid;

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

	public String getDiscuss_second() {
		return discuss_second;
	}

	public void setDiscuss_second(String discuss_second) {
		this.discuss_second = discuss_second;
	}

	public String getDiscuss_second_mid() {
		return discuss_second_mid;
	}

	public void setDiscuss_second_mid(String discuss_second_mid) {
		this.discuss_second_mid = discuss_second_mid;
	}

}
