/*
 * Holds one third-level discussion entry as ten String fields: ids, text, time, nickname, reply
 * target, and the host and canDelete markers. TopicThirdReplyResult wraps a single instance of it
 * in its data field. host and canDelete are strings, not booleans, so callers decide by comparing
 * text.
 */
package com.norvavan.duola.meng.bean;

public class ThirdDiscuss {

	private String discuss_third_id;
	private String discuss_third;
	private String host;
	/**
	 * Stored as text; this class gives it no true/false meaning.
	 */
	private String canDelete;
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getCanDelete() {
		return canDelete;
	}
	public void setCanDelete(String canDelete) {
		this.canDelete = canDelete;
	}
	public String getDiscuss_third_id() {
		return discuss_third_id;
	}
	public void setDiscuss_third_id(String discuss_third_id) {
		this.discuss_third_id = discuss_third_id;
	}
	public String getDiscuss_third() {
		return discuss_third;
	}
	public void setDiscuss_third(String discuss_third) {
		this.discuss_third = discuss_third;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getDiscuss_third_time() {
		return discuss_third_time;
	}
	public void setDiscuss_third_time(String discuss_third_time) {
		this.discuss_third_time = discuss_third_time;
	}
	public String getTopie_mid() {
		return topie_mid;
	}
	public void setTopie_mid(String topie_mid) {
		this.topie_mid = topie_mid;
	}
	public String getDiscuss_third_mid() {
		return discuss_third_mid;
	}
	public void setDiscuss_third_mid(String discuss_third_mid) {
		this.discuss_third_mid = discuss_third_mid;
	}
	public String getReply_mid() {
		return reply_mid;
	}
	public void setReply_mid(String reply_mid) {
		this.reply_mid = reply_mid;
	}
	public String getReply_nickname() {
		return reply_nickname;
	}
	public void setReply_nickname(String reply_nickname) {
		this.reply_nickname = reply_nickname;
	}
	/**
	 * These fields come after the accessors that use them; Java allows that, since field order in
	 * a class does not affect method access.
	 */
	private String nickname;
	private String discuss_third_time;
	private String topie_mid;
	private String discuss_third_mid;
	private String reply_mid;
	/**
	 * reply_nickname and reply_mid are set separately; nothing ties them to the same reply.
	 */
	private String reply_nickname;
}
