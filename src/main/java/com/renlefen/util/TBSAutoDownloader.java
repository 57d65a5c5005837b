/*
 * Keeps trying until the X5 web core can load. If it cannot load yet, this registers a listener
 * and starts a background thread that every 60 seconds asks the SDK to download the core, unless a
 * download is already in progress. The thread stops only once QbSdk.canLoadX5 returns true. The
 * listener logs progress and, after a successful install, sets up the X5 environment. Through
 * mDownloadThread, each downloader instance runs at most one such thread at a time.
 */
package com.renlefen.util;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

public class TBSAutoDownloader {
    private static final String TAG = "TBSAutoDownloader";
    private Context mAppContext = null;
    private TBSDownloadThread mDownloadThread = null;

    public TBSAutoDownloader(Context context) {
        mAppContext = context;
    }

    public void startDownloadTBSIfNeed() {
        if (QbSdk.canLoadX5(mAppContext)) {
            android.util.Log.i(TAG, "tbs has download!");
            return;
        }
        // The listener is set on every call that gets past the first check, even when the thread
        // is already running.
        QbSdk.setTbsListener(mTbsListener);
        // A thread that has finished is not reused; a new one takes its place.
        if (mDownloadThread != null && mDownloadThread.isAlive()) {
            android.util.Log.i(TAG, "thread is running...");
            return;
        }
        android.util.Log.i(TAG, "start Download tbs thread");
        mDownloadThread = new TBSDownloadThread(mAppContext);
        mDownloadThread.start();
    }

    private TbsListener mTbsListener = new TbsListener() {
        @Override
        public void onDownloadFinish(int code) {
            android.util.Log.i(TAG, "onDownloadFinish....i:" + code);
        }

        @Override
        public void onInstallFinish(int code) {
            android.util.Log.i(TAG, "onInstallFinish....i:" + code);
            // The code treats 200 as a successful install; any other code is only logged.
            if (code == 200) {
                android.util.Log.i(TAG, "install tbs success!");
                if (!QbSdk.canLoadX5(mAppContext)) {
                    android.util.Log.i(TAG, "initX5Environment....");
                    QbSdk.initX5Environment(mAppContext, null);
                }
            }
        }

        @Override
        public void onDownloadProgress(int percent) {
            android.util.Log.i(TAG, "onDownloadProgress....i:" + percent);
        }
    };

    /**
     * Static, so it holds its own context reference and no reference to the outer downloader.
     */
    private static final class TBSDownloadThread extends Thread {
        private Context mAppContext = null;

        private TBSDownloadThread(Context context) {
            mAppContext = context;
        }

        @Override
        public void run() {
            // The first download attempt comes only after a 60-second sleep; an interrupt is
            // logged and the loop keeps going.
            while (!QbSdk.canLoadX5(mAppContext)) {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    android.util.Log.w(TAG, e);
                }
                if (TbsDownloader.isDownloading()) {
                    android.util.Log.i(TAG, "tbs is downloading...");
                    continue;
                }
                // Checked again after the sleep because the core may have become loadable in the
                // meantime.
                if (!QbSdk.canLoadX5(mAppContext)) {
                    android.util.Log.i(TAG, "startDownload...tbs");
                    TbsDownloader.startDownload(mAppContext);
                }
            }
            android.util.Log.i(TAG, "tbs has installed...");

        }
    }

}
