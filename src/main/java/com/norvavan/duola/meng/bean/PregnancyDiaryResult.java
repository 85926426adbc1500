/*
 * Holds a sync response whose operation field picks the data kind, diary or movement records. It
 * carries result, result_message and download_time, plus a list of data entries. Each entry holds
 * insertArr, a list of plain strings, and updateArr, a list of full updateArr records. The inner
 * classes are lowercase and share names with fields: data is both a field and a type, and so is
 * updateArr. Java keeps type names and variable names apart, so each name resolves by its
 * position.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class PregnancyDiaryResult {

	private String result;
	/**
	 * The code is a two-character string, for example "01" for movement records, so compare it
	 * with equals.
	 */
	private String operation;// 获取数据类型 00：孕期日记 01:胎动记录
	private String result_message;
	private String download_time;
	/**
	 * The type argument here is the inner class data, not this field of the same name.
	 */
	private ArrayList<data> data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public ArrayList<data> getData() {
		return data;
	}

	public void setData(ArrayList<data> data) {
		this.data = data;
	}

	public String getDownload_time() {
		return download_time;
	}

	public void setDownload_time(String download_time) {
		this.download_time = download_time;
	}

	/**
	 * One batch of changes from the server. Both lists may be null when not set.
	 */
	public class data {
		/**
		 * Holds bare strings, unlike updateArr, whose elements are full records with identifiers,
		 * text, times and photos.
		 */
		private ArrayList<String> insertArr;
		/**
		 * The element type is the inner class updateArr; the field shares its name.
		 */
		private ArrayList<updateArr> updateArr;

		public ArrayList<String> getInsertArr() {
			return insertArr;
		}

		public void setInsertArr(ArrayList<String> insertArr) {
			this.insertArr = insertArr;
		}

		public ArrayList<updateArr> getUpdateArr() {
			return updateArr;
		}

		public void setUpdateArr(ArrayList<updateArr> updateArr) {
			this.updateArr = updateArr;
		}

		/**
		 * One diary record. All of its values, including the delete marker and times, are strings
		 * and are not parsed here.
		 */
		public class updateArr {

			private String diary_id;// 服务器ID
			private String diary;
			private String diary_time;// 时间
			private String diary_mid;// 唯一标识
			private String c_time;
			private String date_key;
			private String diary_delete;
			/**
			 * Null until set and returned by reference, so an empty or missing photo set must be
			 * checked by the caller.
			 */
			private ArrayList<String> photo;

			public String getDiary_id() {
				return diary_id;
			}

			public void setDiary_id(String diary_id) {
				this.diary_id = diary_id;
			}

			public String getDiary() {
				return diary;
			}

			public void setDiary(String diary) {
				this.diary = diary;
			}

			public String getDiary_time() {
				return diary_time;
			}

			public void setDiary_time(String diary_time) {
				this.diary_time = diary_time;
			}

			public String getDiary_mid() {
				return diary_mid;
			}

			public void setDiary_mid(String diary_mid) {
				this.diary_mid = diary_mid;
			}

			public String getDate_key() {
				return date_key;
			}

			public void setDate_key(String date_key) {
				this.date_key = date_key;
			}

			public String getC_time() {
				return c_time;
			}

			public void setC_time(String c_time) {
				this.c_time = c_time;
			}

			public String getDiary_delete() {
				return diary_delete;
			}

			public void setDiary_delete(String diary_delete) {
				this.diary_delete = diary_delete;
			}

			public ArrayList<String> getPhoto() {
				return photo;
			}

			public void setPhoto(ArrayList<String> photo) {
				this.photo = photo;
			}
		}

	}

	public String getResult_message() {
		return result_message;
	}

	public void setResult_message(String result_message) {
		this.result_message = result_message;
	}

}
