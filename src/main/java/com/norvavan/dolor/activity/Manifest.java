/*
 * Holds permission name strings as constants in a nested class, so other code can refer to them by
 * field name.
 */
package com.norvavan.dolor.activity;

public final class Manifest {
	
    public static final class permission {
        //极光推送权限
        public static final String JPUSH_MESSAGE = "com.norvavan.dolor.permission.JPUSH_MESSAGE";
        //百度定位权限
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
