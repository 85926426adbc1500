/*
 * Holds gm_id, offset and plate as Strings, taking offset as an int and storing its decimal text.
 */
package com.norvavan.duola.meng.bean;

public class SendQuestionListEntity {
	private String gm_id;
	private String offset;
	private String plate;

	/**
	 * The only constructor, so all three values must be given at creation; an offset of 2 is
	 * stored as "2".
	 */
	public SendQuestionListEntity(String gm_id,int offset,
			String plate) {
		super();
		this.gm_id = gm_id;
		this.offset = offset+"";
		this.plate = plate;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getOffset() {
		return offset;
	}

	/**
	 * Takes an int while getOffset returns the converted String, so -1 reads back as "-1".
	 */
	public void setOffset(int offset) {
		this.offset = offset+"";
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

}
