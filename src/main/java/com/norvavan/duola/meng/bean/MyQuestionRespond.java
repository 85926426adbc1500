/*
 * Holds one page of a user's question-and-reply listing. It carries the status strings operation,
 * result and result_message, the page count sum_page, and a list of AnswerData entries. Each
 * AnswerData bundles four optional parts: a Topie, a Quote, a Discuss and a QuestionData. Each
 * part is a single object, not a list, despite the _array suffix. AnswerData is a non-static inner
 * class, and Quote and Discuss are non-static inner classes of it, so an instance of any of them
 * can only be created through an instance of its enclosing class. No value is parsed here, so
 * counts and flags stay strings for the caller to interpret.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class MyQuestionRespond {

	private String operation;
	private String result;
	private String result_message;
	/**
	 * Kept as a string, so it must be parsed before comparing with a page index; Integer.parseInt
	 * throws on null or non-numeric text.
	 */
	private String sum_page;// 总页数
	/**
	 * Null until setData is called, and getData returns this same list, so changes made through it
	 * are seen here.
	 */
	private ArrayList<AnswerData> data;

	/**
	 * Any of the four parts may be absent; a part that is never set stays null, so readers must
	 * check each one before use.
	 */
	public class AnswerData {

		/**
		 * Holds one object per entry, not an array; the same holds for the three fields below.
		 */
		private Topie topie_array;// 话题数组
		private Quote quote_array;// 引用数组
		private Discuss discuss_array;// 提问回复数组
		private QuestionData issue_array; // 提问数组

		/**
		 * The type flag is a string, so compare it with "0" or "1" using equals rather than by
		 * parsing.
		 */
		public class Quote {
			private String content;// 评论内容
			private String type;// 类型 0-文本 1-图片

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
		 * A single reply with its author, flags and the identifiers that place it among second-
		 * and third-level replies. Flags such as accept and hasLike are strings, so test them with
		 * "1".equals(...) to avoid a null pointer when the value is missing.
		 */
		public class Discuss {

			private String discuss_mid;// 唯一标识
			private String nickname;// 评论者昵称
			private String content;// 评论内容
			private String time;// 时间
			private String headphoto;// 头像
			private String accept;// 是否被采纳 1-采纳
			private String hasLike;// 0-没有点击，1-点击
			private String q_id;// 话题问题服务器id
			private String th_id;/* 三级评论服务器id（二级评论话题此项为空） */
			private String sec_id;/* 二级评论服务器id（三级评论话题为二级评论服务器id） */
			private String offset;// 总评论数
			private String headphotobig;// 头像原图
			private String sec_mid;
			private String type;// 类型 0-文本 1-图片
			private String t_id;// 唯一标识

			public String getT_id() {
				return t_id;
			}

			public void setT_id(String t_id) {
				this.t_id = t_id;
			}

			public String getDiscuss_mid() {
				return discuss_mid;
			}

			public void setDiscuss_mid(String discuss_mid) {
				this.discuss_mid = discuss_mid;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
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

			public String getAccept() {
				return accept;
			}

			public void setAccept(String accept) {
				this.accept = accept;
			}

			public String getHasLike() {
				return hasLike;
			}

			public void setHasLike(String hasLike) {
				this.hasLike = hasLike;
			}

			public String getOffset() {
				return offset;
			}

			public void setOffset(String offset) {
				this.offset = offset;
			}

			public String getQ_id() {
				return q_id;
			}

			public void setQ_id(String q_id) {
				this.q_id = q_id;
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

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getSec_mid() {
				return sec_mid;
			}

			public void setSec_mid(String sec_mid) {
				this.sec_mid = sec_mid;
			}
		}

		public Topie getTopie_array() {
			return topie_array;
		}

		public void setTopie_array(Topie topie_array) {
			this.topie_array = topie_array;
		}

		public Discuss getDiscuss_array() {
			return discuss_array;
		}

		public void setDiscuss_array(Discuss discuss_array) {
			this.discuss_array = discuss_array;
		}

		public Quote getQuote_array() {
			return quote_array;
		}

		public void setQuote_array(Quote quote_array) {
			this.quote_array = quote_array;
		}

		public QuestionData getIssue_array() {
			return issue_array;
		}

		public void setIssue_array(QuestionData issue_array) {
			this.issue_array = issue_array;
		}

	}

	/**
	 * Returns the stored reference, not a copy.
	 */
	public ArrayList<AnswerData> getData() {
		return data;
	}

	public void setData(ArrayList<AnswerData> data) {
		this.data = data;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult_message() {
		return result_message;
	}

	public void setResult_message(String result_message) {
		this.result_message = result_message;
	}

	public String getSum_page() {
		return sum_page;
	}

	public void setSum_page(String sum_page) {
		this.sum_page = sum_page;
	}

}
