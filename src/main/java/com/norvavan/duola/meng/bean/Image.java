/*
 * Pairs a local storage path with a server URL for one picture, and either may be null on its own.
 */
package com.norvavan.duola.meng.bean;

public class Image{
	private String locPath;// SD本地路径
	private String url;// 服务器网络路径

	public String getLocPath() {
		return locPath;
	}

	public void setLocPath(String locPath) {
		this.locPath = locPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
