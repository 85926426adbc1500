/*
 * Holds five String fields (gm_id, offset, topie_id, plate, mid) with plain accessors. offset is
 * text, so any paging arithmetic happens in callers.
 */
package com.norvavan.duola.meng.bean;

public class TopicPostData {

	private String gm_id;

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getTopie_id() {
		return topie_id;
	}

	public void setTopie_id(String topie_id) {
		this.topie_id = topie_id;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * These fields are declared after the accessors, which Java accepts.
	 */
	private String offset;
	private String topie_id;
	private String plate;
	private String mid;

	

}
