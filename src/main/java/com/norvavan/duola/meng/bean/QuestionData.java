/*
 * Holds one question as shown in lists and detail views. It carries the server fields as strings
 * and two local-only fields as primitives, isLocal and idLocal. It has three picture lists at
 * different sizes and an article_array of ContextData. Lists are stored and returned by reference
 * and stay null until set.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class QuestionData {
	private String q_id;// 问题ID
	/**
	 * A string flag, so test it with equals rather than treating it as a boolean.
	 */
	private String canDelete;// 是否可以删除
	private String question;// 问题内容
	private String gm_id;// 个人gm_id
	private String reply_num;// 回复数量
	/**
	 * Compare with "1" using equals; a missing value is null, not "0".
	 */
	private String close;// 是否关闭 0 -未关闭 1-关闭
	private String nickname;// 昵称
	private String photo;// 小头像

	/**
	 * The field starts with a capital P while its accessors use getPhotobig and setPhotobig. The
	 * setter assigns without this because its parameter, photobig, differs in case from the field.
	 * If the field were renamed to photobig, that assignment would set the parameter to itself and
	 * leave the field null.
	 */
	private String Photobig;// 大头像
	/**
	 * None of the three lists is checked against the others, so they may differ in length.
	 */
	private ArrayList<String> picture;// 图片列表
	private ArrayList<String> picturemiddle;// 中等图片列表
	private ArrayList<String> picturebig;// 大图片列表
	private String lastreply_time;// 最新回复时间

	private String time;// 提问时间
	/**
	 * Defaults to 0 when never set, so an object built from server data reads as isLocal 0 unless
	 * the caller sets it.
	 */
	private int isLocal;// 是否本地
	/**
	 * A primitive long that defaults to 0, so 0 cannot be told apart from "not set".
	 */
	private long idLocal;// 本地id

	/**
	 * Null until set; each element is a ContextData.
	 */
	private ArrayList<ContextData> article_array;

	public String getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(String canDelete) {
		this.canDelete = canDelete;
	}

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public String getReply_num() {
		return reply_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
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

	public String getPhotobig() {
		return Photobig;
	}

	public void setPhotobig(String photobig) {
		Photobig = photobig;
	}

	public ArrayList<String> getPicture() {
		return picture;
	}

	public void setPicture(ArrayList<String> picture) {
		this.picture = picture;
	}

	public ArrayList<String> getPicturemiddle() {
		return picturemiddle;
	}

	public void setPicturemiddle(ArrayList<String> picturemiddle) {
		this.picturemiddle = picturemiddle;
	}

	public ArrayList<String> getPicturebig() {
		return picturebig;
	}

	public void setPicturebig(ArrayList<String> picturebig) {
		this.picturebig = picturebig;
	}

	public String getLastreply_time() {
		return lastreply_time;
	}

	public void setLastreply_time(String lastreply_time) {
		this.lastreply_time = lastreply_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public long getIdLocal() {
		return idLocal;
	}

	public void setIdLocal(long idLocal) {
		this.idLocal = idLocal;
	}

	public ArrayList<ContextData> getArticle_array() {
		return article_array;
	}

	public void setArticle_array(ArrayList<ContextData> article_array) {
		this.article_array = article_array;
	}

}
