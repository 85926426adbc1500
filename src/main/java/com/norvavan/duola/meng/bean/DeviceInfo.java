/*
 * A plain request body of three device strings, device_os, device_type and device_code, set and
 * read through accessors with no validation.
 */
package com.norvavan.duola.meng.bean;

// 设备信息上传请求 (Setup-3)
public class DeviceInfo {
	private String device_os;
	private String device_type;
	private String device_code;

	public String getDevice_os() {
		return device_os;
	}

	public void setDevice_os(String device_os) {
		this.device_os = device_os;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getDevice_code() {
		return device_code;
	}

	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}
}
