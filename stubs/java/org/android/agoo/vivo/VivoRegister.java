package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

/** Stand-in for a phone maker's push channel (not served, and its server can't be reached). */
public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "registered " + context.getPackageName());
    }
}
