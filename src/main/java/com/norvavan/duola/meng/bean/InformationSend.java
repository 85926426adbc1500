/*
 * Holds page, plate and gm_id for a request. All three start as empty strings, so the getters
 * return non-null values unless a setter stores null.
 */
package com.norvavan.duola.meng.bean;

public class InformationSend {
	private String page = "";
	private String plate = "";
	private String gm_id = "";
	
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	
	
}
