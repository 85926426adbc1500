/*
 * Holds a server reply with result, result_message, operation, download_time, mother_type and a
 * raw data string. All six are strings with plain accessors.
 */
package com.norvavan.duola.meng.bean;

/**
 * 我的信息服务器返回Json串
 */
public class MyInfoDataResult {
	
	private String result;
	private String mother_type;
	private String operation;
	private String result_message;
	/**
	 * A download_time field of the same string type also appears in DataResult and
	 * BabyRecPostData.
	 */
	private String download_time;
	/**
	 * The data is kept unparsed here, so turning it into objects is left to the caller.
	 */
	private String data;
	
	public String getMother_type() {
		return mother_type;
	}
	public void setMother_type(String mother_type) {
		this.mother_type = mother_type;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getResult_message() {
		return result_message;
	}
	public void setResult_message(String result_message) {
		this.result_message = result_message;
	}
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
