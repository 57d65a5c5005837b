package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the push vendor's configuration (its server can't be reached): keeps the key. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /** The app key given to init; null before. */
    public static String sAppKey;

    public static void init(Context context, String appKey, String channel, int deviceType, String secret) {
        sAppKey = appKey;
    }
}
