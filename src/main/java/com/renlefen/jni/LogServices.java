/*
 * Sets up native xlog logging and shares log files. initXlog normalizes the application and log
 * paths from Static, creates their log directories, and then hands both paths to the private
 * native initXlog. shareLogToOthers checks storage write permission before zipping and sharing the
 * logs.
 */
package com.renlefen.jni;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renlefen.callback.Callback;
import com.renlefen.util.DialogUtils;
import com.renlefen.util.FeedBackUtils;
import com.renlefen.util.FileUtil;
import com.renlefen.util.Parameter;
import com.renlefen.util.Static;

public class LogServices {

	public static final String TAG = "LogServices";

	public static native void log(int logLevel, String timeTag, String filename,
	                              String funcname, int line, String content);


    private static native void initXlog(String rootPath, String xLogPath);

    public static void initXlog() {
        // Static.sAppPath and Static.sAppLogPath must be set before this runs, or endsWith throws.
        String rootPath = Static.sAppPath;
        String xLogPath = Static.sAppLogPath;
        // Appending a slash keeps later concatenation valid; for example, "/data/app" becomes
        // "/data/app/" and then "/data/app/Log/".
        if (!rootPath.endsWith("/")) rootPath = rootPath + "/";
        if (!xLogPath.endsWith("/")) xLogPath = xLogPath + "/";

        //Create xLog root directory
        boolean createRootPath = FileUtil.checkAndCreateChildDirectory(rootPath + "Log/");
        //Create xLog output log directory
        boolean createLogPath = FileUtil.checkAndCreateChildDirectory(xLogPath + "xLog/");

        // A failed directory creation is only logged, and initialization continues.
        if (!createLogPath || !createRootPath) {
            Log.e(TAG, "Create Log Directory failed. createLogPath = " + createLogPath + " createrootPath = " + createRootPath);
        } else {
            Log.i(TAG, "Create Log Directory success");
        }
        // Exceptions from exec or the sleep are printed and swallowed, so the native initXlog call
        // below still runs.
        try {
            Runtime.getRuntime().exec(String.format("mkdir  %s ; mkdir  %s ", xLogPath, xLogPath + "Log/"));
            Runtime.getRuntime().exec(String.format("mkdir  %s ; mkdir  %s ", rootPath, rootPath + "xLog/"));
            // exec returns without waiting for the commands, so this pause gives them time before
            // native init uses the directories.
            Thread.sleep(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initXlog(rootPath, xLogPath);
    }

    public static void shareLogToOthers(@Parameter("activity")final Activity activity, @Parameter("callback")final Callback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            FeedBackUtils.shareLogZip(activity, callback);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //Give tips to open permission
            DialogUtils.showPermissionDialog(activity);
        } else {
            // Request code 0 identifies this request when the activity receives the permission
            // result.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

}
