/*
 * A plain pair of strings that points to an article, link_id and article_title, with accessors and
 * no checks.
 */
package com.norvavan.duola.meng.bean;

// 问题关联的文章
public class ContextData {
	private String link_id;
	private String article_title;

	public String getLink_id() {
		return link_id;
	}

	public void setLink_id(String link_id) {
		this.link_id = link_id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}
}
