package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

/** Stand-in for a phone maker's push channel (not served, and its server can't be reached). */
public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "registered " + application.getPackageName());
    }
}
