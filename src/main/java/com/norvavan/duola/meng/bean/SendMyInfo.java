/*
 * Carries five Strings, download_time, photo_url, data_type, gm_id and app_id, each with a plain
 * getter and setter. Nothing here checks that photo_url is a well-formed link or that data_type
 * holds a known value, and unset fields stay null.
 */
package com.norvavan.duola.meng.bean;

public class SendMyInfo {
	private String download_time;
	private String photo_url;
	private String data_type;
	private String gm_id;
	private String app_id;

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

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

}
