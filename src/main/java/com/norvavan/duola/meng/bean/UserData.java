/*
 * Local table row that links a login identity to its gm_id, keyed by id through xUtils.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

// 登录账号（userId + loginType）与 gm_id 的对应
public class UserData {
	@Id(column = "id")
	private long id;
	private String userId;
	/**
	 * Login type as an int. Together with userId it forms the account pair named in the comment
	 * above.
	 */
	private int loginType;
	private String gm_id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
}
