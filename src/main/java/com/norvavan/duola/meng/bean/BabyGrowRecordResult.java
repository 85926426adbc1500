/*
 * Wraps one list of BabyGrowRecordResultData records, and the list stays null until setData is
 * called.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

/**
 * 查找宝宝成长记录线下的已上传的记录
 */
public class BabyGrowRecordResult {
	
	private ArrayList<BabyGrowRecordResultData> data;

	public ArrayList<BabyGrowRecordResultData> getData() {
		return data;
	}

	public void setData(ArrayList<BabyGrowRecordResultData> data) {
		this.data = data;
	}
	
	
}
