/*
 * Static entry points, their parameters named with @Parameter, for device and file tasks. They
 * measure and clear the internal and external cache folders, read and record the user-agreement
 * state, open a file in FileBrowserActivity and share cache copies of files through a chooser.
 * They also list storage volumes and start the image-loading threads. Most methods that take an
 * Activity return -1 or a neutral value when it is null. Storage work that needs
 * WRITE_EXTERNAL_STORAGE goes through permissionsCheck, which runs its callback at once or defers
 * it to the React permission listener.
 */
package com.renlefen.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.renlefen.R;
import com.renlefen.activity.FileBrowserActivity;
import com.renlefen.thread.LoadImgListThread;
import com.renlefen.thread.LoadImgThread;
import com.renlefen.util.FileUtil;
import com.renlefen.util.Log;
import com.renlefen.util.Parameter;
import com.renlefen.util.SEFileShare;
import com.renlefen.util.Static;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class MidServices {

	public static final String TAG = "MidServices";

	/**
	 * Sums the internal cache folder and, only while external storage is mounted, the external
	 * cache folder, then formats the byte total; a null activity yields the formatted zero.
	 */
	public static String getCacheSize(@Parameter("activity")Activity activity){
		if(activity == null)
			return FileUtil.getFormatSize(0.0);
		long cacheSize = FileUtil.getFolderSize(activity.getCacheDir());
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += FileUtil.getFolderSize(activity.getExternalCacheDir());
		}
		return FileUtil.getFormatSize(cacheSize);
	}

	/**
	 * Returns -1 for a null activity and 0 otherwise, whatever deleteDir does; the external cache
	 * is touched only when storage is mounted, since getExternalCacheDir can return null when it
	 * is not.
	 */
	public static int clearCache(@Parameter("activity")Activity activity){
		if(activity == null)
			return -1;
		FileUtil.deleteDir(activity.getCacheDir());
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileUtil.deleteDir(activity.getExternalCacheDir());
		}
	    return 0;
    }

    /**
     * 检查用户协议
     */
    public static boolean checkFirst(@Parameter("activity")Activity activity){
		if(activity == null)
			return true;
    	String agreementStatus = SettingServices.getGlobalConfig("config.AgreementStatus");
		// True means the agreement still needs confirming: the global key is absent or holds "0";
		// any other value, such as the "1" that checkAgree passes on agreement, gives false.
		return agreementStatus == null || agreementStatus.equals("0");
	}

    /**
     * 是否确认用户协议
     */
	public static void checkAgree(@Parameter("activity")Activity activity, @Parameter("isAgree")boolean isAgree){
		if(activity == null)
			return;
    	MailServices.updateAgreementStatus(isAgree?"1":"0");
	}

    /**
     * 打开文件
     */
    public static int displayFile(@Parameter("activity")Activity activity, @Parameter("localPath")String localPath) {
		if(activity == null)
			return -1;
        if(localPath == null) {
            return -1;
        }
        File file = new File(localPath);
        // Missing files and directories are rejected with -1 before any activity starts; the path
        // itself, not a copy, is handed to FileBrowserActivity under the displayFilePath extra.
        if(!file.exists() || file.isDirectory()) {
            return -1;
        }
	    /*** 预览文件样式 **/
	    Intent intent = new Intent(activity, FileBrowserActivity.class);
	    intent.putExtra("displayFilePath", localPath);
	    activity.startActivity(intent);
        return 0;
    }

    /**
     * 外部传入路径 分享本地邮件附件
     * @param sharePaths 附件路径 (支持传多个,数组)
     */
    public static int shareFiles(@Parameter("activity")Activity activity, @Parameter("sharePaths") ArrayList<String> sharePaths) {
		if(activity == null)
			return -1;
        if (sharePaths == null || sharePaths.isEmpty()) {
        	return -1;
        }

        Log.i(TAG, "shareFile, path： "+ sharePaths);

		// One builder collects a stream per usable file; a path that is missing, is a directory,
		// or fails to copy into the cache is logged and skipped, so with paths [a, dir, b] only a
		// and b are shared.
		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
		ArrayList<String> localPaths = new ArrayList<>();
        for (int i = 0; i < sharePaths.size(); i++) {
	        File shareFile = new File(sharePaths.get(i));
	        if (!shareFile.exists() || shareFile.isDirectory()) {
		        Log.w(TAG, "share file not exists or is directory.");
		        continue;
	        }

	        /*** 复制文件到 cache目录下 ***/
			File cacheFile = FileUtil.copyFileToCache(activity, shareFile);
			if (cacheFile == null) {
				Log.w(TAG, "copyFileToCache is fail : " + shareFile.getName());
				continue;
			}
			// Only copied files are shared, and their cache paths, not the originals, feed the
			// MIME type lookup below.
			localPaths.add(cacheFile.getAbsolutePath());

			/*** 传入共享文件Uri ***/
	        Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(activity, "com.renlefen.hearing.provider", cacheFile);
			} else {
				uri = Uri.fromFile(cacheFile);
			}
			builder.addStream(uri);
        }

        // If every path was skipped the chooser still starts, with no streams and a type derived
        // from an empty list. Failures here, such as no app accepting the intent, are logged and
        // reported as -1.
        try {
	        /*** mime 类型 ***/
            String mimeType = FileUtil.getShareFileMimeType(localPaths);
            builder.setType(mimeType);

	        /*** 应用内选择器 **/
			builder.setChooserTitle(R.string.create_chooser);
			builder.startChooser();
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "shareFile: Has Not Activity Respond." + e.toString());
            return -1;
        }
    }

    /**
     * 预览文件
     */
    private static void openFileWithTbs(@Parameter("activity")Activity activity, @Parameter("localPath")String localPath) {
		// Same launch as displayFile but with no null or existence checks, so the caller must
		// supply a valid activity and path.
		Intent intent = new Intent(activity, FileBrowserActivity.class);
		intent.putExtra("displayFilePath", localPath);
        activity.startActivity(intent);
	}

    public static String getDeviceBrand() {
    	// Reports Build.MANUFACTURER, which can differ from Build.BRAND on some devices.
    	return Build.MANUFACTURER;
    }
	/**
	 * appinit
	 */
	public static void appInit(){
        // Spins on the calling thread until another thread sets Static.sHasPermission, so native
        // init never starts before that flag is true; it must not be called on the thread that
        // sets the flag.
        while (!Static.sHasPermission) {}

        Log.d(TAG, "Static.sAppPath = "+Static.sAppPath);
        Log.d(TAG, "Static.sAppLogPath = "+Static.sAppLogPath);
        Log.d(TAG, "Static.sIcuDataDir = "+Static.sIcuDataDir);
		AppInitServices.init(Static.sAppPath, Static.sAppLogPath, Static.sAppLogPath, Static.sIcuDataDir);

		// SEFileShare is notified only after AppInitServices.init has returned.
		SEFileShare.getInstance().onAppInitSuccess();
	}

	public static void backToHome(@Parameter("activity")Activity activity) {
    	if(activity == null)
    		return;
    	Log.i(TAG, "backToHome start");
		// moveTaskToBack(true) sends the whole task to the background even when this is not the
		// root activity, leaving it alive rather than finishing it.
		activity.moveTaskToBack(true);
	}

	public static String[] getRootDir(@Parameter("activity")Activity activity){
		// The callback does nothing, so this only requests the permission when missing; the volume
		// lookup below runs at once without waiting for the answer. activity must not be null
		// here.
		permissionsCheck(activity, Collections.singletonList("android.permission.WRITE_EXTERNAL_STORAGE"), new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				return null;
			}
		});
		StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
		String path[] = null;
 		try {
			// getVolumePaths is reached by reflection because it is not part of the public SDK;
			// the array it returns is passed back as is.
			path = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
			Log.i(TAG, "path = "+Arrays.toString(path));
		} catch (IllegalAccessException e) {
			// Each reflection failure, and a null result below, falls back to a one-element array
			// holding the primary external storage path.
			path = new String[1];
			path[0] = Environment.getExternalStorageDirectory().getPath();
			return path;
		} catch (InvocationTargetException e) {
			path = new String[1];
			path[0] = Environment.getExternalStorageDirectory().getPath();
			return path;
		} catch (NoSuchMethodException e) {
			path = new String[1];
			path[0] = Environment.getExternalStorageDirectory().getPath();
			return path;
		}
		if(path == null){
			path = new String[1];
			path[0] = Environment.getExternalStorageDirectory().getPath();
			return path;
		}

		return path;
	}

	public static void back(){
		// Sets the shared Static.back flag; nothing in this class resets it.
		Static.back = true;
	}
	public static void loadFoldersList(@Parameter("activity")final Activity activity){
		// The folder scan thread starts only once storage write permission is held, either at once
		// or from the permission result listener.
		permissionsCheck(activity, Collections.singletonList("android.permission.WRITE_EXTERNAL_STORAGE"), new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				LoadImgListThread loadImgListThread = new LoadImgListThread(activity);
				loadImgListThread.start();
				return null;
			}
		});
	}

	public static void loadFolderContent(@Parameter("activity")Activity activity, @Parameter("folderPath")String folderPath, @Parameter("pageSize")int pageSize){
		// Starts a new LoadImgThread on every call, with no permission check of its own.
		LoadImgThread loadImgThread = new LoadImgThread(activity, folderPath, pageSize);
		loadImgThread.start();
	}

	/**
	 * Only ungranted permissions are requested. When some are missing, activity must implement
	 * PermissionAwareActivity or the cast throws, and callback runs later from the listener;
	 * otherwise it runs synchronously before this method returns. Exceptions from callback are
	 * logged and dropped.
	 */
	private static void permissionsCheck(final Activity activity, final List<String> permissions, final Callable<Void> callback) {
		List<String> requestPermissions = new ArrayList<>();
		for (String permission : permissions) {
			if(ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions.add(permission);
			}
		}
		if (!requestPermissions.isEmpty()) {
			((PermissionAwareActivity) activity).requestPermissions(
					requestPermissions.toArray(new String[requestPermissions.size()]),
					1,
					new PermissionListener() {
						@Override
						public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
							// Request code 1 matches the one passed above; any denied entry stops
							// the callback, while an empty result array lets it run.
							if (requestCode == 1) {
								for (int grantResult : grantResults) {
									if (grantResult == PackageManager.PERMISSION_DENIED) {
										Log.w(TAG, "Required permission missing");
										return true;
									}
								}
								try {
									callback.call();
								} catch (Exception e) {
									Log.w(TAG, "Unknown error");
								}
							}
							return true;
						}
					});
			return;
		}

		try {
			callback.call();
		} catch (Exception e) {
			Log.w(TAG, "Unknown error");
		}
	}

	/**
	 * RN 分享监听已注册
	 */
	public static void shareOpenListenerReady() {
		Log.i(TAG, "shareOpenListenerReady is call.");
		// Lets SEFileShare begin listening for share events only once the React Native side
		// reports its listener as registered.
		SEFileShare.getInstance().startListenFileShareEvent();
	}
}
