// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push server can be reached here; it only keeps the alias.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	static String alias;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		Log.i("JPush", "alias " + alias);
	}
}
