/*
 * Stores one pending community post, keyed in its table by the xUtils @Id field id. It carries the
 * owner's gm_id, an int key, the content, a time string and a long t, the title, url, paths and
 * photoId strings, a data_key, a topic class, and the two int flags isUploading and upOk. It has
 * no logic; every field is read and written through plain accessors, and any joining or splitting
 * of list text is left to the code that fills and reads it.
 */
package com.norvavan.duola.meng.bean;

import com.lidroid.xutils.db.annotation.Id;

// 本地待上传的提问/话题草稿（key 为类型），title/url/photoId/paths 存放拼接的列表
public class CommunityDatas {
	@Id(column = "id")
	private long id;
	private String gm_id;
	private int key;
	private String content;
	private String time;
	private long t;
	private String title;
	private String url;
	private String paths;
	private String photoId;
	private String data_key;
	private String topicClass;
	/**
	 * The upload state is held as ints rather than booleans, so callers compare numeric values.
	 */
	private int isUploading;
	private int upOk;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGm_id() {
		return gm_id;
	}

	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getT() {
		return t;
	}

	public void setT(long t) {
		this.t = t;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPaths() {
		return paths;
	}

	public void setPaths(String paths) {
		this.paths = paths;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getData_key() {
		return data_key;
	}

	public void setData_key(String data_key) {
		this.data_key = data_key;
	}

	public String getTopicClass() {
		return topicClass;
	}

	public void setTopicClass(String topicClass) {
		this.topicClass = topicClass;
	}

	public int getIsUploading() {
		return isUploading;
	}

	public void setIsUploading(int isUploading) {
		this.isUploading = isUploading;
	}

	public int getUpOk() {
		return upOk;
	}

	public void setUpOk(int upOk) {
		this.upOk = upOk;
	}
}
