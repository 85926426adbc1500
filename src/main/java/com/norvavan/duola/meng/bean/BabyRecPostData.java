/*
 * Carries download_time, gm_id and a numeric id for a request. Unlike the two string fields, id is
 * a primitive long and reads as 0 until setId is called.
 */
package com.norvavan.duola.meng.bean;

/**
 * 收到成功后发送，告知服务器下载成功
 */
public class BabyRecPostData {
	
	private String download_time;
	private String gm_id;
	private long id;
	
	public String getDownload_time() {
		return download_time;
	}
	public void setDownload_time(String download_time) {
		this.download_time = download_time;
	}
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	
	
	
}
