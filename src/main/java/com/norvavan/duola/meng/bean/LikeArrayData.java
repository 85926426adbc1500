/*
 * Carries the fields of one like message, read and written only through the getters and setters.
 */
package com.norvavan.duola.meng.bean;

// 被赞消息的内容
public class LikeArrayData {
	/**
	 * Every field, including time, is kept as the raw String it arrives as. Any parsing, checking
	 * or formatting is left to the code that reads it.
	 */
	private String object_type;
	private String nickname;
	private String photo;
	private String picture;
	private String content;
	private String time;

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
