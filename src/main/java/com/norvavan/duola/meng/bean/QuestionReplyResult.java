/*
 * Wraps one page of second-level replies. sum_page carries the page count and data holds a
 * ResultData, whose discussArray lists QuestionReplyDataArray entries. ResultData is a non-static
 * inner class, so creating one requires a QuestionReplyResult instance.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class QuestionReplyResult {
	private String sum_page;
	private ResultData data;

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}

	public ResultData getData() {
		return data;
	}

	public void setData(ResultData data) {
		this.data = data;
	}

	/**
	 * discussArray stays null until set, so a page with no replies can arrive as null rather than
	 * an empty list.
	 */
	public class ResultData {
		private ArrayList<QuestionReplyDataArray> discussArray;

		public ArrayList<QuestionReplyDataArray> getDiscussArray() {
			return discussArray;
		}

		public void setDiscussArray(
				ArrayList<QuestionReplyDataArray> discussArray) {
			this.discussArray = discussArray;
		}

	}
}
