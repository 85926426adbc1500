/*
 * Request body shared by registration and code requests. The three-argument constructor fills
 * every field at once; the empty one leaves them null until the setters are used.
 */
package com.norvavan.duola.meng.bean;

// 注册 A-2 / 获取验证码 A-1 请求
public class RegisterEntity {
	private String phone;
	private String password;
	private String msnCode;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMsnCode() {
		return msnCode;
	}

	public void setMsnCode(String msnCode) {
		this.msnCode = msnCode;
	}

	public RegisterEntity() {
	}

	public RegisterEntity(String phone, String password, String msnCode) {
		this.phone = phone;
		this.password = password;
		this.msnCode = msnCode;
	}
}
