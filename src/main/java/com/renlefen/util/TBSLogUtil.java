package com.renlefen.util;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

/**
 * Sends TBS SDK log calls to the app's Log under tag "TBS", prefixed with the SDK's own tag. Every
 * level, including w and e, is written at info level.
 */
public class TBSLogUtil extends TbsLogClient {

    public final static String TAG = "TBS";

    public TBSLogUtil(Context context) {
        super(context);
    }

    @Override
    public void i(String s, String s1) {
        Log.i(TAG, String.format("[%s]:%s", s, s1));
    }

    @Override
    public void d(String s, String s1) {
        Log.i(TAG, String.format("[%s]:%s", s, s1));
    }

    @Override
    public void w(String s, String s1) {
        Log.i(TAG, String.format("[%s]:%s", s, s1));
    }

    @Override
    public void e(String s, String s1) {
        Log.i(TAG, String.format("[%s]:%s", s, s1));
    }

    @Override
    public void writeLog(String s) {
        Log.i(TAG, String.format("[writeLog]:%s", s));
        // Only writeLog and showLog also pass the message on to the superclass. The level methods
        // don't.
        super.writeLog(s);
    }

    @Override
    public void showLog(String s) {
        Log.i(TAG, String.format("[showLog]:%s", s));
        super.showLog(s);
    }
}
