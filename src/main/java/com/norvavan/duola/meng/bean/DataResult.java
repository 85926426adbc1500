/*
 * Holds a download_time and a data payload, both as strings. Data is kept raw, so any parsing
 * happens in the caller.
 */
package com.norvavan.duola.meng.bean;

/**
 * 日记、相册群发返回
 */
public class DataResult {
	
	private String download_time;
	private String data;
	
	public String getDownload_time() {
		return download_time;
	}
	public void setDownload_time(String download_time) {
		this.download_time = download_time;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
}
