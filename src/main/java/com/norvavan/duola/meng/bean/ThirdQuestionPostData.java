package com.norvavan.duola.meng.bean;

/**
 * Holder of Strings with no constructor or checks; a field left unset stays null.
 */
public class ThirdQuestionPostData {

	private String q_id;
	private String q_mid;
	private String sec_id;
	private String sec_mid;
	private String comment;
	private String gm_id;
	/**
	 * @return the q_id
	 */
	public String getQ_id() {
		return q_id;
	}
	/**
	 * @param q_id the q_id to set
	 */
	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}
	/**
	 * @return the q_mid
	 */
	public String getQ_mid() {
		return q_mid;
	}
	/**
	 * @param q_mid the q_mid to set
	 */
	public void setQ_mid(String q_mid) {
		this.q_mid = q_mid;
	}
	/**
	 * @return the sec_id
	 */
	public String getSec_id() {
		return sec_id;
	}
	/**
	 * @param sec_id the sec_id to set
	 */
	public void setSec_id(String sec_id) {
		this.sec_id = sec_id;
	}
	/**
	 * @return the sec_mid
	 */
	public String getSec_mid() {
		return sec_mid;
	}
	/**
	 * @param sec_mid the sec_mid to set
	 */
	public void setSec_mid(String sec_mid) {
		this.sec_mid = sec_mid;
	}
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}
	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * @return the gm_id
	 */
	public String getGm_id() {
		return gm_id;
	}
	/**
	 * @param gm_id the gm_id to set
	 */
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	/**
	 * Declared after the generated accessors but they belong to the same object; like the others
	 * they start null.
	 */
	private String reply_id;
	private String reply_mid;
	public String getReply_id() {
		return reply_id;
	}
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
	public String getReply_mid() {
		return reply_mid;
	}
	public void setReply_mid(String reply_mid) {
		this.reply_mid = reply_mid;
	}
}
