/*
 * Carries three Strings, gm_id, app_id and the feedback text, through plain getters and setters;
 * nothing trims, limits or checks the feedback, and unset fields stay null.
 */
package com.norvavan.duola.meng.bean;

public class SendFeelBackEntity {
	private String gm_id;
	private String app_id;
	private String feedback;

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

}
