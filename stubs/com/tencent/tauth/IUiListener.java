// Stand-in for the Tencent QQ SDK's IUiListener (com.tencent.tauth.IUiListener), with exactly the three callbacks the app implements.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
