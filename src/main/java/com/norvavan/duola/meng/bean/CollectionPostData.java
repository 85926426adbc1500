/*
 * A plain request body of four strings, gm_id, article_id, source and type, each set and read
 * through an accessor.
 */
package com.norvavan.duola.meng.bean;

// 收藏/取消收藏文章请求 (SP-3)：type "0" 收藏 "1" 取消
public class CollectionPostData {
	private String gm_id;
	private String article_id;
	private String source;
	/**
	 * A string, not a number, so callers pass "0" or "1".
	 */
	private String type;

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
