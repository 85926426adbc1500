/*
 * Holds one article from a list: its c_id, title, click count and has_read flag, all strings, plus
 * a list of Picture entries that each carry only a file_src.
 */
package com.norvavan.duola.meng.bean;

import java.util.ArrayList;

// 资讯列表中的一篇文章：has_read "1" = 已读
public class InformationData {
	private String c_id;
	private String title;
	/**
	 * Kept as text, so it must be parsed before any arithmetic.
	 */
	private String clicknum;
	private String has_read;
	private ArrayList<Picture> picture;

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClicknum() {
		return clicknum;
	}

	public void setClicknum(String clicknum) {
		this.clicknum = clicknum;
	}

	public String getHas_read() {
		return has_read;
	}

	public void setHas_read(String has_read) {
		this.has_read = has_read;
	}

	public ArrayList<Picture> getPicture() {
		return picture;
	}

	public void setPicture(ArrayList<Picture> picture) {
		this.picture = picture;
	}

	/**
	 * Static, so entries can be created without an enclosing InformationData, which filling the
	 * picture list by reflection requires.
	 */
	public static class Picture {
		private String file_src;

		public String getFile_src() {
			return file_src;
		}

		public void setFile_src(String file_src) {
			this.file_src = file_src;
		}
	}
}
