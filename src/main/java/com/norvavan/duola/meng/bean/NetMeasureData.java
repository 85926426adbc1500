/*
 * Carries one measurement as sent over the network: gm_id, the measurement data, its time and a
 * show value. All four are kept as unparsed strings.
 */
package com.norvavan.duola.meng.bean;

public class NetMeasureData {
	private String gm_id;
	/**
	 * Stored exactly as received; nothing here splits or validates it.
	 */
	private String measure_data;//测量数据
	private String m_time;//测量时间
	private String show;
	
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	public String getMeasure_data() {
		return measure_data;
	}
	public void setMeasure_data(String measure_data) {
		this.measure_data = measure_data;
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

	
	
}
