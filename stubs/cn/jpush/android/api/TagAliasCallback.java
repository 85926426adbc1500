// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api.TagAliasCallback): the type of setAliasAndTags' last parameter.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
