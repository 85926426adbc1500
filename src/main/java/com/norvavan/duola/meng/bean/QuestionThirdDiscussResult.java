/*
 * Wraps a single ThirdDiscuss reply under data, which stays null until set.
 */
package com.norvavan.duola.meng.bean;

public class QuestionThirdDiscussResult {
	private ThirdDiscuss data;

	public ThirdDiscuss getData() {
		return data;
	}

	public void setData(ThirdDiscuss data) {
		this.data = data;
	}

}
