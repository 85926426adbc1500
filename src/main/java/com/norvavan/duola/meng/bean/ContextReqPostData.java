/*
 * Holds source, link_id and gm_id for a request, with four string constants for the source value.
 */
package com.norvavan.duola.meng.bean;

public class ContextReqPostData {

	private String source;
	private String link_id;
	private String gm_id;
	
	/**
	 * The constants are strings so they can be passed straight to setSource. The setter itself
	 * accepts any string, not only these four.
	 */
	public static final String SOURCE_PUSH = "0";//消息推送
	public static final String SOURCE_QUESTION = "1";//问答
	public static final String SOURCE_SEARCH = "2";//搜索
	public static final String SOURCE_COLLECTION = "3";//收藏
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getLink_id() {
		return link_id;
	}
	public void setLink_id(String link_id) {
		this.link_id = link_id;
	}
	public String getGm_id() {
		return gm_id;
	}
	public void setGm_id(String gm_id) {
		this.gm_id = gm_id;
	}
	
	
	
}
