/*
 * Holds the identifiers for deleting a comment or a reply: gm_id and sec_id, then an id, a mid and
 * a delete value for a second level, and the same three for a third level.
 */
package com.norvavan.duola.meng.bean;

/**
 * 删除评论、回复
 */
public class DiscussDeleteData {

	private String gm_id;
	private String sec_id;
	/**
	 * The discuss_second trio and the discuss_third trio mirror each other. Nothing here requires
	 * both sets, so a request can fill one and leave the other null.
	 */
	private String discuss_second_id;
	private String discuss_second_mid;
	private String discuss_second_delete;
	/**
	 * The setters for the two levels are independent, so filling one level does not clear the
	 * other.
	 */
	private String discuss_third_id;
	private String discuss_third_mid;
	private String discuss_third_delete;
	
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	public String getSec_id() {
		return sec_id;
	}
	public void setSec_id(String sec_id) {
		this.sec_id = sec_id;
	}
	public String getDiscuss_second_id() {
		return discuss_second_id;
	}
	public void setDiscuss_second_id(String discuss_second_id) {
		this.discuss_second_id = discuss_second_id;
	}
	public String getDiscuss_second_mid() {
		return discuss_second_mid;
	}
	public void setDiscuss_second_mid(String discuss_second_mid) {
		this.discuss_second_mid = discuss_second_mid;
	}
	public String getDiscuss_second_delete() {
		return discuss_second_delete;
	}
	public void setDiscuss_second_delete(String discuss_second_delete) {
		this.discuss_second_delete = discuss_second_delete;
	}
	public String getDiscuss_third_id() {
		return discuss_third_id;
	}
	public void setDiscuss_third_id(String discuss_third_id) {
		this.discuss_third_id = discuss_third_id;
	}
	public String getDiscuss_third_mid() {
		return discuss_third_mid;
	}
	public void setDiscuss_third_mid(String discuss_third_mid) {
		this.discuss_third_mid = discuss_third_mid;
	}
	public String getDiscuss_third_delete() {
		return discuss_third_delete;
	}
	public void setDiscuss_third_delete(String discuss_third_delete) {
		this.discuss_third_delete = discuss_third_delete;
	}
	
	
			
}
