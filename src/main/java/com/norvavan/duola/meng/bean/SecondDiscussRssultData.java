/*
 * Wraps the reply to posting a topic comment. The new comment sits under data.
 */
package com.norvavan.duola.meng.bean;

// 发表话题评论 (S-3) 的返回
public class SecondDiscussRssultData {
	private SecondDiscuss data;

	public SecondDiscuss getData() {
		return data;
	}

	public void setData(SecondDiscuss data) {
		this.data = data;
	}
}
