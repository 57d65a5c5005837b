/*
 * Holds two static constants: an app id string and a debug flag set to false.
 */
package com.renlefen.util;

/**
 * 日志定位问题
 */

@SuppressWarnings("ALL")
public class BuglyConst {
    public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
    public static final boolean ENABLE_DEBUG = false;
}
