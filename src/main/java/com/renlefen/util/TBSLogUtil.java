/*
 * TBS SDK log client that sends every level (i, d, w and e) to Log.i under the tag "TBS", with the
 * SDK's own tag in brackets, so tag "X5" and message "ok" become "[X5]:ok". writeLog and showLog
 * are logged the same way and are then still passed to the SDK's base handling.
 */
package com.renlefen.util;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

public class TBSLogUtil extends TbsLogClient {

    public final static String TAG = "TBS";

    public TBSLogUtil(Context context) {
        super(context);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(TAG, String.format("[%s]:%s", tag, msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.i(TAG, String.format("[%s]:%s", tag, msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.i(TAG, String.format("[%s]:%s", tag, msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.i(TAG, String.format("[%s]:%s", tag, msg));
    }

    @Override
    public void writeLog(String msg) {
        Log.i(TAG, String.format("[writeLog]:%s", msg));
        super.writeLog(msg);
    }

    @Override
    public void showLog(String msg) {
        Log.i(TAG, String.format("[showLog]:%s", msg));
        super.showLog(msg);
    }
}
