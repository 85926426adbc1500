/*
 * Holds one measurement upload or delete request. It carries gm_id, a time, a delete flag ("0"
 * upload, "1" delete) and an input_mode code, plus eight measurement values with uppercase names.
 * Every value is a string, so numbers must be converted before setting and parsed after reading.
 */
package com.norvavan.duola.meng.bean;

public class RecUploadData {

	private String gm_id; //个人ID
	private String time; //最后一次上传时间
	private String delete; // 0-上传 1-删除
	/**
	 * A string code; for example, a blood-sugar entry uses "3", compared with equals.
	 */
	private String input_mode;  //数据录入方式 0-收缩压，1-舒张压，2-脉搏 3-血糖，4-血氧，5-体温
	
	/**
	 * The fields below are all uppercase, and each setter assigns without this, relying on a
	 * parameter name that differs in case (hR versus HR). Renaming a parameter to the exact field
	 * name would turn the assignment into a self-assignment and leave the field null.
	 */
	private String HR;
	private String TEPM;
	private String FL;
	private String BPD;
	private String HC;
	private String AC;
	private String FUH;
	private String AFI;

	
	public String getHR() {
		return HR;
	}
	public void setHR(String hR) {
		HR = hR;
	}
	public String getTEPM() {
		return TEPM;
	}
	public void setTEPM(String tEPM) {
		TEPM = tEPM;
	}
	public String getFL() {
		return FL;
	}
	public void setFL(String fL) {
		FL = fL;
	}
	public String getBPD() {
		return BPD;
	}
	public void setBPD(String bPD) {
		BPD = bPD;
	}
	public String getHC() {
		return HC;
	}
	public void setHC(String hC) {
		HC = hC;
	}
	public String getAC() {
		return AC;
	}
	public void setAC(String aC) {
		AC = aC;
	}
	public String getFUH() {
		return FUH;
	}
	public void setFUH(String fUH) {
		FUH = fUH;
	}
	public String getAFI() {
		return AFI;
	}
	public void setAFI(String aFI) {
		AFI = aFI;
	}
	
	
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDelete() {
		return delete;
	}
	public void setDelete(String delete) {
		this.delete = delete;
	}
	public String getInput_mode() {
		return input_mode;
	}
	public void setInput_mode(String input_mode) {
		this.input_mode = input_mode;
	}
	
	
}
