/*
 * Holds one record of eight String fields (gm_id, app_id, download_time, c_time, m_weight, m_time,
 * show, type) behind plain accessors. It shares c_time, m_weight and show with SendRoleInfoEntity,
 * but the two are separate types with no shared base, so values must be copied by hand between
 * them.
 */
package com.norvavan.duola.meng.bean;

public class SendTestDataAndUserInfoEntity {
		private String gm_id;
		private String app_id;
		private String download_time;
		/**
		 * c_time, m_time and download_time are independent strings; no ordering or format between
		 * them is enforced here.
		 */
		private String c_time;
		private String m_weight;
		private String m_time;
		private String show;
		private String type;
		public String getGm_id() {
			return gm_id;
		}
		public void setGm_id(String gm_id) {
			this.gm_id = gm_id;
		}
		public String getApp_id() {
			return app_id;
		}
		public void setApp_id(String app_id) {
			this.app_id = app_id;
		}
		public String getDownload_time() {
			return download_time;
		}
		public void setDownload_time(String download_time) {
			this.download_time = download_time;
		}
		public String getC_time() {
			return c_time;
		}
		public void setC_time(String c_time) {
			this.c_time = c_time;
		}
		public String getM_weight() {
			return m_weight;
		}
		public void setM_weight(String m_weight) {
			this.m_weight = m_weight;
		}
		public String getM_time() {
			return m_time;
		}
		public void setM_time(String m_time) {
			this.m_time = m_time;
		}
		public String getShow() {
			return show;
		}
		public void setShow(String show) {
			this.show = show;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
		
}
