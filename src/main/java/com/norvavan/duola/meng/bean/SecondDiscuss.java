/*
 * Holds one reply as a flat set of String fields, from poster details and text to counters and
 * flags, plus a list of ThirdDiscuss objects reached through getDiscuss and setDiscuss. Every
 * value stays null until set, and no field is parsed or checked, so numeric-looking ones such as
 * floor, likeCount, leftDiscussCount and sum_page, and flag-like ones such as hasLike, canDelete
 * and host, are read and interpreted by callers.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class SecondDiscuss {
	/**
	 * photo and photobig are stored independently; setting one never fills the other.
	 */
	private String photo;
	private String photobig;
	private String nickname;
	private String discuss_second_time;
	private String discuss_second;// 回复的内容
	private String topie_mid;
	private String discuss_second_mid;
	private String discuss_second_id;
	private String floor;
	private String hasLike;
	private String canDelete;
	private String host;

	/**
	 * These three counters are Strings as well, so a caller doing arithmetic must parse them and
	 * handle null or empty text itself.
	 */
	private String leftDiscussCount;
	private String sum_page;
	private String likeCount;
	
	
	
	public String getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(String canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object; it is
	 * null until setDiscuss runs.
	 */
	public ArrayList<ThirdDiscuss> getDiscuss() {
		return discuss;
	}

	public void setDiscuss(ArrayList<ThirdDiscuss> discuss) {
		this.discuss = discuss;
	}

	/**
	 * Declared below its accessors; field position has no effect in Java, so the getter and setter
	 * above already refer to it.
	 */
	private ArrayList<ThirdDiscuss> discuss;

	public String getDiscuss_second_id() {
		return discuss_second_id;
	}

	public void setDiscuss_second_id(String discuss_second_id) {
		this.discuss_second_id = discuss_second_id;
	}

	public String getDiscuss_second() {
		return discuss_second;
	}

	public void setDiscuss_second(String discuss_second) {
		this.discuss_second = discuss_second;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getDiscuss_second_time() {
		return discuss_second_time;
	}

	public void setDiscuss_second_time(String discuss_second_time) {
		this.discuss_second_time = discuss_second_time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDiscuss_second_mid() {
		return discuss_second_mid;
	}

	public void setDiscuss_second_mid(String discuss_second_mid) {
		this.discuss_second_mid = discuss_second_mid;
	}

	public String getTopie_mid() {
		return topie_mid;
	}

	public void setTopie_mid(String topie_mid) {
		this.topie_mid = topie_mid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhotobig() {
		return photobig;
	}

	public void setPhotobig(String photobig) {
		this.photobig = photobig;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLeftDiscussCount() {
		return leftDiscussCount;
	}

	public void setLeftDiscussCount(String leftDiscussCount) {
		this.leftDiscussCount = leftDiscussCount;
	}

	public String getHasLike() {
		return hasLike;
	}

	public void setHasLike(String hasLike) {
		this.hasLike = hasLike;
	}

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}
}
