/*
 * Opens the one-key share panel with a title, the text and an optional local image.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {

	/** 一键分享：链接附在正文之后（分享组件没有单独的链接项）；comment 各调用处均为空，未用 */
	public static void onekeyShare(Context context, String image, String title, String text, String comment, String url) {
		OnekeyShare oks = new OnekeyShare(context);
		oks.disableSSOWhenAuthorize();
		oks.setNotification(context.getApplicationInfo().icon, "");
		oks.setTitle(title);
		// With text "Hello" and url "u", the shared text is "Hello u"; a null or empty url leaves
		// the text unchanged.
		oks.setText(StringUtils.isNotEmpty(url) ? text + " " + url : text);
		if (StringUtils.isNotEmpty(image)) {
			oks.setImagePath(image);
		}
		oks.show(context);
	}
}
