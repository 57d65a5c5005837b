package com.tencent.smtt.sdk;

/** Stand-in for the X5 SDK's download listener (no X5 core can be had here). */
public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
