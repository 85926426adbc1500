/*
 * Holds nine lists of NetMeasureData, one per measurement kind, each with a plain getter and
 * setter. Each list is null until its setter is called.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

public class MyMeasureNetData {

/**
 * This is the only list with a lower-case name, and its setter uses this. because the parameter
 * has exactly the same name.
 */
private ArrayList<NetMeasureData> weight_array;
	
	private ArrayList<NetMeasureData> HR_array;
	
	private ArrayList<NetMeasureData> TEMP_array;
	
	private ArrayList<NetMeasureData> FL_array;
	
	private ArrayList<NetMeasureData> BPD_array;
	
	private ArrayList<NetMeasureData> AC_array;
	
	private ArrayList<NetMeasureData> HC_array;

	private ArrayList<NetMeasureData> FUH_array;
	
	private ArrayList<NetMeasureData> AFI_array;			

	public ArrayList<NetMeasureData> getWeight_array() {
		return weight_array;
	}

	public void setWeight_array(ArrayList<NetMeasureData> weight_array) {
		this.weight_array = weight_array;
	}

	public ArrayList<NetMeasureData> getHR_array() {
		return HR_array;
	}

	/**
	 * The setters for the upper-case fields assign without this. because the parameter differs in
	 * case, for example hR_array against HR_array. Java names are case-sensitive, so renaming a
	 * parameter to match its field exactly would turn the line into a self-assignment and leave
	 * the field unchanged.
	 */
	public void setHR_array(ArrayList<NetMeasureData> hR_array) {
		HR_array = hR_array;
	}

	public ArrayList<NetMeasureData> getTEMP_array() {
		return TEMP_array;
	}

	public void setTEMP_array(ArrayList<NetMeasureData> tEMP_array) {
		TEMP_array = tEMP_array;
	}

	public ArrayList<NetMeasureData> getFL_array() {
		return FL_array;
	}

	public void setFL_array(ArrayList<NetMeasureData> fL_array) {
		FL_array = fL_array;
	}

	public ArrayList<NetMeasureData> getBPD_array() {
		return BPD_array;
	}

	public void setBPD_array(ArrayList<NetMeasureData> bPD_array) {
		BPD_array = bPD_array;
	}

	public ArrayList<NetMeasureData> getAC_array() {
		return AC_array;
	}

	public void setAC_array(ArrayList<NetMeasureData> aC_array) {
		AC_array = aC_array;
	}

	public ArrayList<NetMeasureData> getHC_array() {
		return HC_array;
	}

	public void setHC_array(ArrayList<NetMeasureData> hC_array) {
		HC_array = hC_array;
	}

	public ArrayList<NetMeasureData> getFUH_array() {
		return FUH_array;
	}

	public void setFUH_array(ArrayList<NetMeasureData> fUH_array) {
		FUH_array = fUH_array;
	}

	public ArrayList<NetMeasureData> getAFI_array() {
		return AFI_array;
	}

	public void setAFI_array(ArrayList<NetMeasureData> aFI_array) {
		AFI_array = aFI_array;
	}
	
}
