/*
 * Wraps one ThirdDiscuss in its data field; data stays null until it is set.
 */
package com.norvavan.duola.meng.bean;

/** 
 * Description 第三层回复主题
 */
public class TopicThirdReplyResult {
	private ThirdDiscuss    data;

	public ThirdDiscuss getData() {
		return data;
	}

	public void setData(ThirdDiscuss data) {
		this.data = data;
	}
}
