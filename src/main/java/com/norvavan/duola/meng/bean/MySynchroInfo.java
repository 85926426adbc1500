/*
 * Records the last download time of a sync for one owner, stored as a row in a local table whose
 * key column is "id". Owners are told apart by gmId, or by userId when gmId is empty.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

public class MySynchroInfo {
	@Id(column = "id")
	private long id;
	private String gmId;
	private String lastDownloadTime;
	private String userId;// 资料同步 (D-4) 的记录按登录账号区分，gmId 为空

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGmId() {
		return gmId;
	}

	public void setGmId(String gmId) {
		this.gmId = gmId;
	}

	public String getLastDownloadTime() {
		return lastDownloadTime;
	}

	public void setLastDownloadTime(String lastDownloadTime) {
		this.lastDownloadTime = lastDownloadTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
