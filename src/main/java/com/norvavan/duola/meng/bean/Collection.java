/*
 * Holds one article id in cId; the xUtils @Id annotation makes id the key column of its table.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

// 本地保存的文章收藏，启动时重新提交 (SP-3)
public class Collection {
	@Id(column = "id")
	private long id;
	private String cId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}
}
