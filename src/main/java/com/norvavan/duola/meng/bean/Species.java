/*
 * Describes one kind of value with a key, description, image resource, unit, integer flag and a
 * min/max range, mapped for xUtils database storage. The id field is the mapped primary key, and
 * the remaining fields are plain data.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

public class Species {
	@Id(column = "id")
	private long id;
	private int isInteger;
	private String describle;
	private String key;
	private String img_resource;
	private String unit;
	/**
	 * Both bounds are plain ints with no check that min is at most max; a range like min 10, max 5
	 * is stored as given.
	 */
	private int min,max;
	public int getIsInteger() {
		return isInteger;
	}
	public void setIsInteger(int isInteger) {
		this.isInteger = isInteger;
	}
	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Needed explicitly: once the seven-argument constructor exists, Java gives no implicit no-arg
	 * one, so new Species() would not compile without it. All fields start at defaults (id 0, ints
	 * 0, strings null).
	 */
	public Species(){
		
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getImg_resource() {
		return img_resource;
	}
	public void setImg_resource(String img_resource) {
		this.img_resource = img_resource;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getDescrible() {
		return describle;
	}
	public void setDescrible(String describle) {
		this.describle = describle;
	}
	/**
	 * Sets every field except id, which stays 0. Note that describle is the third argument, not
	 * the first, and is_integer lands in isInteger.
	 */
	public Species(String img_resource, String key, String describle,
			String unit,int is_integer,int min,int max) {
		super();
		this.img_resource = img_resource;
		this.key = key;
		this.unit = unit;
		this.isInteger = is_integer;
		this.describle = describle;
		this.min = min;
		this.max = max;
	}

}
