/*
 * Holds topie_id, offset, gm_id and third_count as Strings. Its only constructor takes all four.
 */
package com.norvavan.duola.meng.bean;

public class TopieReplySendData {

	private String topie_id;
	
	private String offset;
	
	private String gm_id;

	/**
	 * A count held as a String; no numeric range is enforced here.
	 */
	private String third_count;

	/**
	 * Declaring this constructor removes the implicit no-arg one, so each caller must pass all
	 * four values, in field order; null is accepted for any of them.
	 */
	public TopieReplySendData(String topie_id, String offset, String gm_id,
			String third_count) {
		super();
		this.topie_id = topie_id;
		this.offset = offset;
		this.gm_id = gm_id;
		this.third_count = third_count;
	}

	public String getTopie_id() {
		return topie_id;
	}

	public void setTopie_id(String topie_id) {
		this.topie_id = topie_id;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getThird_count() {
		return third_count;
	}

	public void setThird_count(String third_count) {
		this.third_count = third_count;
	}
	
}
