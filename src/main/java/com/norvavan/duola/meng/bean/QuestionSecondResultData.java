/*
 * Wraps the reply to posting an answer. The posted reply sits under data.
 */
package com.norvavan.duola.meng.bean;

// 发表回答 (GI-2) 的返回
public class QuestionSecondResultData {
	private QuestionReplyDataArray data;

	public QuestionReplyDataArray getData() {
		return data;
	}

	public void setData(QuestionReplyDataArray data) {
		this.data = data;
	}
}
