/*
 * Holds a login response: result and message strings, an operation string, a raw data string, and
 * two nested objects, DataArray for session and key fields and AnnouncementArray for a notice.
 * Both nested classes are non-static inner classes, so each instance belongs to an enclosing
 * LoginResult. Code outside must therefore create one as outer.new DataArray(), not new
 * DataArray().
 */
package com.norvavan.duola.meng.bean;

public class LoginResult {

	private String result;
	private String result_message;
	private DataArray data_array;
	private String data;
	private AnnouncementArray announcementArray;
	private String operation;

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

	public DataArray getData_array() {
		return data_array;
	}

	public void setData_array(DataArray data_array) {
		this.data_array = data_array;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public AnnouncementArray getAnnouncementArray() {
		return announcementArray;
	}

	public void setAnnouncementArray(AnnouncementArray announcementArray) {
		this.announcementArray = announcementArray;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Every DataArray field is a String, including aes_key and aes_iv, so turning them into key
	 * bytes is left to the caller.
	 */
	public class DataArray {
		private String gm_id;
		private String session;
		private String aes_key;
		private String aes_iv;
		private String m_id;
		private String c_time;

		public String getGm_id() {
			return gm_id;
		}

		public void setGm_id(String gm_id) {
			this.gm_id = gm_id;
		}

		public String getSession() {
			return session;
		}

		public void setSession(String session) {
			this.session = session;
		}

		public String getAes_key() {
			return aes_key;
		}

		public void setAes_key(String aes_key) {
			this.aes_key = aes_key;
		}

		public String getAes_iv() {
			return aes_iv;
		}

		public void setAes_iv(String aes_iv) {
			this.aes_iv = aes_iv;
		}

		public String getM_id() {
			return m_id;
		}

		public void setM_id(String m_id) {
			this.m_id = m_id;
		}

		public String getC_time() {
			return c_time;
		}

		public void setC_time(String c_time) {
			this.c_time = c_time;
		}

	}

	/**
	 * The values show and switcH are strings, not booleans, so callers compare text to decide
	 * whether the notice applies.
	 */
	public class AnnouncementArray {
		private String show;
		/**
		 * The field keeps this capitalization in both its accessors, so renaming it also renames
		 * getSwitcH and setSwitcH.
		 */
		private String switcH;
		private String html_url;
		private String text_content;

		public String getShow() {
			return show;
		}

		public void setShow(String show) {
			this.show = show;
		}

		public String getSwitcH() {
			return switcH;
		}

		public void setSwitcH(String switcH) {
			this.switcH = switcH;
		}

		public String getHtml_url() {
			return html_url;
		}

		public void setHtml_url(String html_url) {
			this.html_url = html_url;
		}

		public String getText_content() {
			return text_content;
		}

		public void setText_content(String text_content) {
			this.text_content = text_content;
		}

	}

}
