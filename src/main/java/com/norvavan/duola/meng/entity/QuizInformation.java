/*
 * One page of questions: the QuestionData list and sum_page, the page count as a String that
 * callers parse before paging.
 */
package com.norvavan.duola.meng.entity;

import com.norvavan.duola.meng.bean.QuestionData;
import java.util.List;

// 问题列表一页的返回（GI-1、我的问题 GI-3）
public class QuizInformation {
	private List<QuestionData> data;
	private String sum_page;

	public List<QuestionData> getData() {
		return data;
	}

	public void setData(List<QuestionData> data) {
		this.data = data;
	}

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}
}
