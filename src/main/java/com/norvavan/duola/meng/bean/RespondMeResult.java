/*
 * Holds a paged result as plain state: a list of RespondMeResultData entries plus a sum_page
 * value, with each entry grouping one QuoteArray, one DiscussArray and one SuperiorTopieArray.
 * Nothing here parses, validates or converts; every field is a String or a reference that stays
 * null until its setter runs. The nested types are non-static inner classes, so code that builds
 * them with new needs an enclosing instance, for example result.new RespondMeResultData() and then
 * entry.new QuoteArray().
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class RespondMeResult {
	/**
	 * The getter hands back this same list object, not a copy, so adding to or removing from the
	 * returned list changes this result directly; it is null until setData runs.
	 */
	private ArrayList<RespondMeResultData> data;
	/**
	 * Kept as text, so a caller paging through results must parse it itself; a null or non-numeric
	 * value is not guarded here.
	 */
	private String sum_page;

	public ArrayList<RespondMeResultData> getData() {
		return data;
	}

	public void setData(ArrayList<RespondMeResultData> data) {
		this.data = data;
	}

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}

	/**
	 * Not static, so each entry carries a hidden reference to the RespondMeResult it was created
	 * from and cannot be built without one.
	 */
	public class RespondMeResultData {

		/**
		 * Each of these three fields holds one object rather than a list, and any of them may be
		 * left null by whoever fills the entry.
		 */
		private QuoteArray quote_array;
		private DiscussArray discuss_array;
		private SuperiorTopieArray superior_topieArray;

		/**
		 * Every field, including the count-like discuss_num, praise, step and collection, is a
		 * String, so any arithmetic on them needs parsing by the caller; creating one needs an
		 * entry, as in entry.new SuperiorTopieArray().
		 */
		public class SuperiorTopieArray {
			private String topie_id;
			private String topie_mid;

			private String topie;
			private String discuss_num;
			private String nickname;
			private String photo;
			private String picture;
			private String praise;
			private String step;
			private String topie_updatetime;
			private String collection;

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

			public String getPraise() {
				return praise;
			}

			public void setPraise(String praise) {
				this.praise = praise;
			}

			public String getStep() {
				return step;
			}

			public void setStep(String step) {
				this.step = step;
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

		}

		/**
		 * Two-string record; type is free text, and nothing here restricts it to a fixed set of
		 * values.
		 */
		public class QuoteArray {
			private String content;
			private String type;

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

		}

		/**
		 * Thirteen String fields with plain accessors; ids such as t_id, discuss_id, sec_id and
		 * th_id are stored independently, and nothing keeps them consistent with each other.
		 */
		public class DiscussArray {

			private String nickname;
			private String content;// 回复内容
			private String time;
			private String type;
			private String offset;
			private String t_id;
			private String headphoto;
			private String headphotobig;
			private String hasLike;
			private String discuss_mid;
			private String discuss_id;
			private String sec_id;
			private String th_id;

			public String getDiscuss_mid() {
				return discuss_mid;
			}

			public void setDiscuss_mid(String discuss_mid) {
				this.discuss_mid = discuss_mid;
			}

			public String getNickname() {
				return nickname;
			}

			/**
			 * The parameter is named name but is stored straight into nickname.
			 */
			public void setNickname(String name) {
				this.nickname = name;
			}

			public String getContent() {
				return content;
			}

			/**
			 * The parameter desc is stored straight into content.
			 */
			public void setContent(String desc) {
				this.content = desc;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getOffset() {
				return offset;
			}

			public void setOffset(String offset) {
				this.offset = offset;
			}

			public String getT_id() {
				return t_id;
			}

			public void setT_id(String t_id) {
				this.t_id = t_id;
			}

			public String getHeadphoto() {
				return headphoto;
			}

			public void setHeadphoto(String headphoto) {
				this.headphoto = headphoto;
			}

			public String getHeadphotobig() {
				return headphotobig;
			}

			public void setHeadphotobig(String headphotobig) {
				this.headphotobig = headphotobig;
			}

			public String getHasLike() {
				return hasLike;
			}

			public void setHasLike(String hasLike) {
				this.hasLike = hasLike;
			}

			public String getDiscuss_id() {
				return discuss_id;
			}

			public void setDiscuss_id(String discuss_id) {
				this.discuss_id = discuss_id;
			}

			public String getSec_id() {
				return sec_id;
			}

			public void setSec_id(String sec_id) {
				this.sec_id = sec_id;
			}

			public String getTh_id() {
				return th_id;
			}

			public void setTh_id(String th_id) {
				this.th_id = th_id;
			}

		}

		public DiscussArray getDiscuss_array() {
			return discuss_array;
		}

		public void setDiscuss_array(DiscussArray discuss_array) {
			this.discuss_array = discuss_array;
		}

		public QuoteArray getQuote_array() {
			return quote_array;
		}

		public void setQuote_array(QuoteArray quote_array) {
			this.quote_array = quote_array;
		}

		public SuperiorTopieArray getSuperior_topieArray() {
			return superior_topieArray;
		}

		public void setSuperior_topieArray(SuperiorTopieArray superior_topieArray) {
			this.superior_topieArray = superior_topieArray;
		}
	}
}
