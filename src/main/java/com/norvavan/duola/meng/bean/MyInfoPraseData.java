/*
 * Splits MyInfoData records into an insert list and an update list. Both stay null until set, so
 * callers must check them before iterating.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class MyInfoPraseData {
	private ArrayList<MyInfoData> insertArr;
	private ArrayList<MyInfoData> updateArr;
	
	public ArrayList<MyInfoData> getInsertArr() {
		return insertArr;
	}
	public void setInsertArr(ArrayList<MyInfoData> insertArr) {
		this.insertArr = insertArr;
	}
	public ArrayList<MyInfoData> getUpdateArr() {
		return updateArr;
	}
	public void setUpdateArr(ArrayList<MyInfoData> updateArr) {
		this.updateArr = updateArr;
	}
	
}
