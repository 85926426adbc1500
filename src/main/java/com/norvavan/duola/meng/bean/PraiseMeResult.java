/*
 * Holds one page of like results. sum_page carries the page count and data holds PraiseMeData
 * entries, each combining a LikeArrayData, a Topie and a QuestionData as single objects.
 * PraiseMeData is a non-static inner class, so creating one requires a PraiseMeResult instance.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class PraiseMeResult {
	/**
	 * Null until setData is called and returned by reference.
	 */
	private ArrayList<PraiseMeData> data;
	private String sum_page;// 页面总数

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}

	public ArrayList<PraiseMeData> getData() {
		return data;
	}

	public void setData(ArrayList<PraiseMeData> data) {
		this.data = data;
	}

	/**
	 * Any of the three parts may be absent and then reads as null, so check each one before use.
	 */
	public class PraiseMeData {
		private LikeArrayData like_array;
		private Topie topie_array;
		private QuestionData issue_array;

		public LikeArrayData getLike_array() {
			return like_array;
		}

		public void setLike_array(LikeArrayData like_array) {
			this.like_array = like_array;
		}

		public QuestionData getIssue_array() {
			return issue_array;
		}

		public void setIssue_array(QuestionData issue_array) {
			this.issue_array = issue_array;
		}

		public Topie getTopie_array() {
			return topie_array;
		}

		public void setTopie_array(Topie topie_array) {
			this.topie_array = topie_array;
		}

	}
}
