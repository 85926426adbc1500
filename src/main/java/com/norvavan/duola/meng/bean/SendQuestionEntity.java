/*
 * Carries six Strings, gm_id, question, plate, sec_id, offset and time. Three constructors fill
 * different subsets, and every field can still be changed later through its setter.
 */
package com.norvavan.duola.meng.bean;

public class SendQuestionEntity {
	private String gm_id;
	private String question;
	private String plate;
	private String sec_id;
	private String offset;
	private String time;

	/**
	 * Leaves every field null; values arrive only through setters.
	 */
	public  SendQuestionEntity() {
		super();
	}

	/**
	 * Sets only gm_id, plate and offset; question, sec_id and time stay null.
	 */
	public  SendQuestionEntity(String gm_id, String plate, String offset) {
		super();
		this.gm_id = gm_id;
		this.plate = plate;
		this.offset = offset;
	}

	/**
	 * Same as the three-argument form plus time; question and sec_id still stay null.
	 */
	public  SendQuestionEntity(String gm_id, String plate, String offset,
			String time) {
		super();
		this.gm_id = gm_id;
		this.plate = plate;
		this.offset = offset;
		this.time = time;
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

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getSec_id() {
		return sec_id;
	}

	public void setSec_id(String sec_id) {
		this.sec_id = sec_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
