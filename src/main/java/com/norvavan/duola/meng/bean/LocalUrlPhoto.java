/*
 * Records one photo's local path, URL, large-image value, keys, owner gm_id, ordering number, type
 * and upload flag. The id field carries the xUtils @Id annotation, which marks it as the key
 * column named id.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

public class LocalUrlPhoto {

	@Id(column = "id")
	private long id;
	private String path;
	private String photo_key;
	private String url;
	private String photoBig;//大图
	private String data_key;
	private String gm_id;
	/**
	 * The fields no, type and isUploaded are primitive ints, so each reads 0 on an object where it
	 * was never set.
	 */
	private int no;
	private int type;
	/**
	 * This is an int rather than a boolean, and nothing in this class limits it to particular
	 * values.
	 */
	private int isUploaded;//是否上传过
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getData_key() {
		return data_key;
	}
	public void setData_key(String data_key) {
		this.data_key = data_key;
	}
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public String getPhoto_key() {
		return photo_key;
	}
	public void setPhoto_key(String photo_key) {
		this.photo_key = photo_key;
	}
	public int getIsUploaded() {
		return isUploaded;
	}
	public void setIsUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}
	public String getPhotoBig() {
		return photoBig;
	}
	public void setPhotoBig(String photoBig) {
		this.photoBig = photoBig;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	
}
