package com.tencent.smtt.utils;

import android.content.Context;
import android.util.Log;

/** Stand-in for the X5 SDK's log client (no X5 SDK here): writes to the platform log. */
public class TbsLogClient {
    private static final String TAG = "TbsLogClient";

    public TbsLogClient(Context context) {
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void writeLog(String msg) {
        Log.i(TAG, msg);
    }

    public void showLog(String msg) {
        Log.i(TAG, msg);
    }
}
