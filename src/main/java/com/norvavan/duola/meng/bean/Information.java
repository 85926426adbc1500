/*
 * Wraps an article list in one data field, held by reference.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

// 文章列表返回
public class Information {
	private ArrayList<InformationData> data;

	public ArrayList<InformationData> getData() {
		return data;
	}

	public void setData(ArrayList<InformationData> data) {
		this.data = data;
	}
}
