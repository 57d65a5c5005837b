package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 core downloader: the vendor's server can't be reached, so a "download"
 * loads the core at once, reporting to QbSdk's listener as a finished download would.
 */
public class TbsDownloader {
    private static boolean sDownloading;

    public static boolean isDownloading() {
        return sDownloading;
    }

    public static void startDownload(Context context) {
        sDownloading = true;
        QbSdk.log("download start");
        TbsListener l = QbSdk.sListener;
        if (l != null) {
            l.onDownloadProgress(100);
            l.onDownloadFinish(100);
            l.onInstallFinish(200);
        }
        QbSdk.sLoaded = true;
        sDownloading = false;
    }
}
