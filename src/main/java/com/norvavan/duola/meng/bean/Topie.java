/*
 * Holds one topic: its text and ids, three lists of picture strings, counters and flags kept as
 * Strings, a list of SecondDiscuss replies, and two local-only fields, isLocal and idLocal. The
 * list getters return the stored ArrayList itself, so a caller that adds to or clears a returned
 * list changes this Topie. The setters likewise keep the caller's list reference rather than
 * copying it. Fields never set stay null (lists and strings) or 0 (isLocal, idLocal).
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class Topie {

	private String topie_id;
	private String topie;
	/**
	 * picture, picturebig and picturemiddle are three separate lists; nothing here keeps them the
	 * same length or index-aligned.
	 */
	private ArrayList<String> picture;
	private ArrayList<String> picturebig;
	private ArrayList<String> picturemiddle;
	private String topie_mid;
	private String topie_essence;
	/**
	 * discuss_num and praise_num are strings, so counting or incrementing needs parsing by the
	 * caller.
	 */
	private String discuss_num;
	private String praise_num;
	private String collection;
	private String step;
	private String nickname;
	private String photo;
	private String photobig;
	/**
	 * The same element type that TopieReplyResult returns in its discussArray.
	 */
	private ArrayList<SecondDiscuss> discussSec;
	private String topie_updatetime;
	private String time;
	private String canDelete;
	private String hasLike;
	/**
	 * A plain int with no set meaning here beyond the value stored; it defaults to 0.
	 */
	private int isLocal;
	/**
	 * Defaults to 0 until set; kept apart from the String topie_id.
	 */
	private long idLocal;
	
	
	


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

	public String getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(String canDelete) {
		this.canDelete = canDelete;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the live list, or null if setDiscussSec was never called.
	 */
	public ArrayList<SecondDiscuss> getDiscussSec() {
		return discussSec;
	}

	public void setDiscussSec(ArrayList<SecondDiscuss> discussSec) {
		this.discussSec = discussSec;
	}

	public String getTopie_essence() {
		return topie_essence;
	}

	public void setTopie_essence(String topie_essence) {
		this.topie_essence = topie_essence;
	}

	public String getTopie_id() {
		return topie_id;
	}

	public void setTopie_id(String topie_id) {
		this.topie_id = topie_id;
	}

	public String getTopie() {
		return topie;
	}

	public void setTopie(String topie) {
		this.topie = topie;
	}

	public String getTopie_mid() {
		return topie_mid;
	}

	public void setTopie_mid(String topie_mid) {
		this.topie_mid = topie_mid;
	}

	public String getDiscuss_num() {
		return discuss_num;
	}

	public void setDiscuss_num(String discuss_num) {
		this.discuss_num = discuss_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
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

	/**
	 * May return null when no picture list was set; callers should check before iterating.
	 */
	public ArrayList<String> getPicture() {
		return picture;
	}

	public void setPicture(ArrayList<String> picture) {
		this.picture = picture;
	}

	public String getTopie_updatetime() {
		return topie_updatetime;
	}

	public void setTopie_updatetime(String topie_updatetime) {
		this.topie_updatetime = topie_updatetime;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getPhotobig() {
		return photobig;
	}

	public void setPhotobig(String photobig) {
		this.photobig = photobig;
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

	public String getHasLike() {
		return hasLike;
	}

	public void setHasLike(String hasLike) {
		this.hasLike = hasLike;
	}
}
