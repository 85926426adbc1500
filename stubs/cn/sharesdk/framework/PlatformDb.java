// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the signed-in user of a local Platform stand-in.
package cn.sharesdk.framework;

public class PlatformDb {
	String userName;
	String userId;
	String userIcon;

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
