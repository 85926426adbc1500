/*
 * Models a two-level result: the outer object holds sum_page and a data object, and data holds an
 * ArrayList of SecondDiscuss entries.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

/** 
 * Description 单个主题的回复结果
 */
public class TopieReplyResult {
	/**
	 * A non-static inner class, so each instance needs an enclosing TopieReplyResult (outer.new
	 * TopieReplyResultData()).
	 */
	public class TopieReplyResultData {
		private ArrayList<SecondDiscuss> discussArray;

		public ArrayList<SecondDiscuss> getDiscussArray() {
			return discussArray;
		}

		public void setDiscussArray(ArrayList<SecondDiscuss> discussArray) {
				this.discussArray = discussArray;
		}
	}

	private TopieReplyResultData data;

	public TopieReplyResultData getData() {
		return data;
	}

	public void setData(TopieReplyResultData data) {
		this.data = data;
	}

	/**
	 * The page total is kept as text, so comparing it with a page index needs parsing.
	 */
	private String sum_page;

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}
}
