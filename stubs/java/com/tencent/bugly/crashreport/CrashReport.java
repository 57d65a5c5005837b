/*
 * Writes the init call and each caught exception to Android's log and uploads nothing, and the
 * debug argument is ignored.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/** Stand-in for the crash reporting SDK: its server can't be reached, so reports go to the log. */
public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sAppId;
    private static UserStrategy sStrategy;

    public static class UserStrategy {
        private boolean mUploadProcess = true;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean upload) {
            mUploadProcess = upload;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
        Log.i(TAG, "init " + appId + ", upload " + strategy.mUploadProcess);
    }

    public static void postCatchedException(Throwable t) {
        Log.e(TAG, "app " + sAppId + ", upload " + (sStrategy == null || sStrategy.mUploadProcess), t);
    }
}
