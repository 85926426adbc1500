// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare): no social network can be reached
// here, so show() only shows what would be shared in a plain dialog.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
	private int icon;
	private String title;
	private String text;
	private String imagePath;

	public OnekeyShare(Context context) {
	}

	// 本地没有客户端可用，SSO 设置不起作用
	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
				.setMessage(text + (imagePath == null ? "" : "\n" + imagePath))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
