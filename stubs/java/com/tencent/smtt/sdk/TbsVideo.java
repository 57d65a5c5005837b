package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Stand-in for the X5 video player (no X5 core here): hands the video to a view intent. */
public class TbsVideo {
    public static boolean canUseTbsPlayer(Context context) {
        return QbSdk.sLoaded;
    }

    public static void openVideo(Context context, String url) {
        Uri uri = url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url));
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
