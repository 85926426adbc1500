/*
 * Holds eight String fields that name a topic, a second-level discussion, a reply target and the
 * third-level text with its mid. It shares discuss_third, discuss_third_mid, topie_mid and
 * reply_mid with ThirdDiscuss, but carries the ids topie_id, discuss_second_id and reply_id in
 * place of the nickname and time fields. There is no constructor with arguments, so every field is
 * null until its setter runs.
 */
package com.norvavan.duola.meng.bean;

public class ThirdDiscussPostData {

	private String topie_id;
	private String topie_mid;
	private String discuss_second_id;
	private String discuss_second_mid;
	private String discuss_third_mid;
	/**
	 * Same field name as ThirdDiscuss.discuss_third, but the two classes have no shared base type;
	 * values must be copied one field at a time.
	 */
	private String discuss_third;
	private String reply_id;
	private String reply_mid;
	
	public String getDiscuss_third() {
		return discuss_third;
	}
	public void setDiscuss_third(String discuss_third) {
		this.discuss_third = discuss_third;
	}
	public String getDiscuss_third_mid() {
		return discuss_third_mid;
	}
	public void setDiscuss_third_mid(String discuss_third_mid) {
		this.discuss_third_mid = discuss_third_mid;
	}
	public String getTopie_id() {
		return topie_id;
	}
	public void setTopie_id(String topie_id) {
		this.topie_id = topie_id;
	}
	public String getTopie_mid() {
		return topie_mid;
	}
	public void setTopie_mid(String topie_mid) {
		this.topie_mid = topie_mid;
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
