package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

/**
 * Stand-in for the X5 (TBS) SDK entry point: the X5 core comes from the vendor's server at run
 * time, which can't be reached here. It keeps whether the core is loaded (not at first).
 */
public class QbSdk {
    static boolean sLoaded;
    static TbsListener sListener;
    private static TbsLogClient sLog = new TbsLogClient(null);

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean loaded);
    }

    /** Loads the core and tells cb (may be null). */
    public static void initX5Environment(Context context, PreInitCallback cb) {
        sLoaded = true;
        log("X5 core loaded");
        if (cb != null) {
            cb.onCoreInitFinished();
            cb.onViewInitFinished(true);
        }
    }

    public static boolean canLoadX5(Context context) {
        return sLoaded;
    }

    public static boolean canLoadX5FirstTimeThirdApp(Context context) {
        return sLoaded;
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
        log("download without wifi: " + allowed);
    }

    public static void setTbsLogClient(TbsLogClient client) {
        sLog = client;
    }

    public static void setTbsListener(TbsListener listener) {
        sListener = listener;
    }

    static void log(String msg) {
        sLog.i("QbSdk", msg);
    }
}
