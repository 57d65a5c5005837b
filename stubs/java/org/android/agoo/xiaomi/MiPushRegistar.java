package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

/** Stand-in for a phone maker's push channel (not served, and its server can't be reached). */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "registered " + appId);
    }
}
