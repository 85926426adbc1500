/*
 * Carries only gm_id, app_id and download_time as Strings, through plain getters and setters with
 * no checks; an unset download_time stays null.
 */
package com.norvavan.duola.meng.bean;

public class SendPregnancyDiary {
	private String gm_id;
	private String app_id;
	private String download_time;

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getDownload_time() {
		return download_time;
	}

	public void setDownload_time(String download_time) {
		this.download_time = download_time;
	}

}
