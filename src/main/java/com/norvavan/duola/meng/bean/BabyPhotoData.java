/*
 * Groups a list of BabyPhoto items under one timeGroup string. The list reference is stored and
 * returned as given, so changes made through either side are shared.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class BabyPhotoData {

	private String timeGroup;
	private ArrayList<BabyPhoto> babyPhotoList;
	
	public String getTimeGroup() {
		return timeGroup;
	}
	public void setTimeGroup(String timeGroup) {
		this.timeGroup = timeGroup;
	}
	public ArrayList<BabyPhoto> getBabyPhotoList() {
		return babyPhotoList;
	}
	public void setBabyPhotoList(ArrayList<BabyPhoto> babyPhotoList) {
		this.babyPhotoList = babyPhotoList;
	}
	
}
