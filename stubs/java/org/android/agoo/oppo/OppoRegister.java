package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

/** Stand-in for a phone maker's push channel (not served, and its server can't be reached). */
public class OppoRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("OppoRegister", "registered " + appId);
    }
}
