/*
 * Holds one second-level reply in a question's discussion. It carries the reply text, author
 * details, string flags for like, delete and accept, the sec_id and sec_mid identifiers, and a
 * th_array of nested ThirdDiscuss replies. Every value is a string or a list, so the caller does
 * all parsing and comparison.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class QuestionReplyDataArray {
	private String comment;// 评论内容
	private String hasLike;// 是否有被点赞 0-没有被点赞 1-被点赞
	private String canDelete;// 是否可以删除 0-不可以 1-可以删除
	/**
	 * A string, so sorting by it as text misorders floors: "10" sorts before "9". Parse it to
	 * compare numerically.
	 */
	private String floor;// 当前楼层
	private String time;// 当前时间
	private String photo;// 头像小图
	private String photobig;// 头像大图
	private String nickname;// 昵称
	private String sec_id;// 二级评论服务器ID
	private String sec_mid;// 二级评论标识ID
	/**
	 * Kept separately from accept, and nothing here makes the two agree; check each one on its
	 * own.
	 */
	private String canAccept;// 是否可以采纳 0-不可以再次采纳
	private String accept;// 是否被采纳 0-没有被/不能采纳 1-被采纳
	private String gm_id;
	/**
	 * Nested third-level replies. Null when not set and returned by reference.
	 */
	private ArrayList<ThirdDiscuss> th_array;

	private String host;
	/**
	 * A string count; parse it before incrementing, or "5" plus 1 becomes "51".
	 */
	private String likeCount;

	public String getSec_id() {
		return sec_id;
	}

	public void setSec_id(String sec_id) {
		this.sec_id = sec_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSec_mid() {
		return sec_mid;
	}

	public void setSec_mid(String sec_mid) {
		this.sec_mid = sec_mid;
	}

	public String getHasLike() {
		return hasLike;
	}

	public void setHasLike(String hasLike) {
		this.hasLike = hasLike;
	}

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

	public ArrayList<ThirdDiscuss> getTh_array() {
		return th_array;
	}

	public void setTh_array(ArrayList<ThirdDiscuss> th_array) {
		this.th_array = th_array;
	}

	public String getCanAccept() {
		return canAccept;
	}

	public void setCanAccept(String canAccept) {
		this.canAccept = canAccept;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

}
