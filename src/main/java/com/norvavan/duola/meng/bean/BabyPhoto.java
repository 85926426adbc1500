/*
 * Holds the file path of one photo and an int imported flag, both read and written only through
 * plain accessors.
 */
package com.norvavan.duola.meng.bean;

// 相册选择中的一张本机照片：imported 1 = 已导入
public class BabyPhoto {
	private String path;
	private int imported;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getImported() {
		return imported;
	}

	public void setImported(int imported) {
		this.imported = imported;
	}
}
