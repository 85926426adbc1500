/*
 * Holds one page of GoldGoods items, together with the page count and an all_score total, both as
 * strings.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class PrizeListData {
	private String sum_page;
	/**
	 * A string, so parse it before doing any arithmetic; for example, "120" plus "30" joined as
	 * strings gives "12030", not 150.
	 */
	private String all_score;
	private ArrayList<GoldGoods> data;

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}

	public String getAll_score() {
		return all_score;
	}

	public void setAll_score(String all_score) {
		this.all_score = all_score;
	}

	public ArrayList<GoldGoods> getData() {
		return data;
	}

	public void setData(ArrayList<GoldGoods> data) {
		this.data = data;
	}
}
