/*
 * Describes one exchangeable prize: its two ids, the prize name, picture, exchange_score and
 * count, all as strings.
 */
package com.norvavan.duola.meng.bean;

public class GoldGoods {
	private String decript_id;
	private String prize_id;
	/**
	 * The score and count are strings, so comparing the score with a user's balance or checking
	 * stock needs parsing, and the caller must handle null or non-numeric text.
	 */
	private String exchange_score;
	private String count;
	private String prize;
	private String picture;
	
	public String getDecript_id() {
		return decript_id;
	}
	public void setDecript_id(String decript_id) {
		this.decript_id = decript_id;
	}
	public String getPrize_id() {
		return prize_id;
	}
	public void setPrize_id(String prize_id) {
		this.prize_id = prize_id;
	}
	public String getExchange_score() {
		return exchange_score;
	}
	public void setExchange_score(String exchange_score) {
		this.exchange_score = exchange_score;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPrize() {
		return prize;
	}
	public void setPrize(String prize) {
		this.prize = prize;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}

	
	
}
