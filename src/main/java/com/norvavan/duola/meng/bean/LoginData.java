package com.norvavan.duola.meng.bean;

// 账号请求（登录 A-0、找回密码 ）
public class LoginData {
	private String account;
	private String password;
	private String type;
	private String phone;
	private String msnCode;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMsnCode() {
		return msnCode;
	}

	public void setMsnCode(String msnCode) {
		this.msnCode = msnCode;
	}
}
