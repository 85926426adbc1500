/*
 * One page of topics: the Topie list and sum_page, the page count as a String that callers parse
 * before comparing it with a page number.
 */
package com.norvavan.duola.meng.bean;

import java.util.List;

// 话题列表一页的返回（G-1、我的话题 G-10）
public class MyTopieRespond {
	private List<Topie> data;
	private String sum_page;

	public List<Topie> getData() {
		return data;
	}

	public void setData(List<Topie> data) {
		this.data = data;
	}

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}
}
