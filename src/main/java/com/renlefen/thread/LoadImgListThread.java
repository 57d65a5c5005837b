/*
 * Builds the folder list for a media picker on a background thread. It scans MediaStore images and
 * then videos, newest first, and groups each existing file larger than Constant.MIN_SIZE by its
 * parent directory. The result is posted on the default EventBus as a list of maps with "path",
 * "pathFirst" (a preview from the first qualifying file found for that folder) and "number". When
 * any folder qualifies, a summary entry is put at the front. A missing activity or image cursor
 * posts the still-empty list and returns, so each exit posts a list.
 */
package com.renlefen.thread;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.renlefen.util.Constant;
import com.renlefen.util.Log;
import com.renlefen.util.Static;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoadImgListThread extends Thread {
    public static final String TAG = "LoadImgListThread";

    private Activity mActivity;

    public LoadImgListThread(Activity activity) {
        mActivity = activity;
    }

    /**
     * Images are scanned before videos, so a folder holding both gets its pathFirst from an image,
     * not a video.
     */
    public void run() {

        String fullPath = "";

        String recentImg = "";

        String recentVideo = "";

        String pathName = "";

        // Counts qualifying images and videos across all folders; it feeds only the summary
        // entry's count.
        int number = 0;

        ArrayList<HashMap<String, Object>> data = new ArrayList<>();

        HashMap<String, Object> folderEntry;

        if(mActivity == null) {
            EventBus.getDefault().post(data);
            return;
        }

        ContentResolver cr = mActivity.getContentResolver();
        Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.Media.DATA, Images.Media._ID},
                null, null, Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            EventBus.getDefault().post(data);
            return;
        }

        // DATE_MODIFIED DESC makes the first qualifying row seen for a folder its newest image.
        // That is why only the branch that creates a folder entry makes a thumbnail.
        while (cursor.moveToNext()) {
            fullPath = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
            Log.d(TAG, "fullPath is:" + fullPath);

            // The parent directory comes from cutting at the last slash, so
            // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". This string is the grouping
            // key, and LoadImgThread compares against it the same way.
            pathName = fullPath.substring(0, fullPath.lastIndexOf("/"));
            Log.d(TAG, "pathName is:" + pathName);

            File file = new File(fullPath);

            // Files missing on disk or no bigger than Constant.MIN_SIZE are skipped entirely: they
            // are neither counted nor given a folder.
            if (file.exists() && file.length() > Constant.MIN_SIZE) {
                number++;
                Log.d(TAG, "before recentImg is:" + recentImg);

                // Only the first qualifying image gets a thumbnail here. Given the newest-first
                // order, that is the newest image overall, and it becomes the summary entry's
                // preview.
                if (recentImg.equals("")) {
                    recentImg = Static.genThumbToCache(mActivity, cursor, fullPath, cursor.getString(cursor.getColumnIndex(Images.Media._ID)));
                }
                Log.d(TAG, "after recentImg is:" + recentImg);

                // -1 means no entry for this directory exists yet; otherwise that entry's count is
                // bumped in place.
                int index = Static.getMapIndex(data, pathName);

                if (index != -1) {
                    Log.d(TAG, "index != -1");
                    folderEntry = data.get(index);
                    folderEntry.put("number", (int) folderEntry.get("number") + 1);
                    data.set(index, folderEntry);
                } else {
                    Log.d(TAG, "index is -1");
                    folderEntry = new HashMap<>();
                    Log.d(TAG, "Constant.IMG_PATH pathName is:" + pathName);
                    folderEntry.put("path", pathName);
                    String imgFirstPath = Static.genThumbToCache(mActivity, cursor, fullPath, cursor.getString(cursor.getColumnIndex(Images.Media._ID)));
                    // When no thumbnail path comes back, the original file becomes the preview, so
                    // pathFirst is not left null.
                    if (imgFirstPath == null) {
                        imgFirstPath = fullPath;

                    }
                    Log.d(TAG, "Constant.IMG_FIRST_PATH is:" + imgFirstPath);
                    folderEntry.put("pathFirst", imgFirstPath);
                    folderEntry.put("number", 1);
                    data.add(folderEntry);
                }

                for (HashMap<String, Object> item : data) {
                    for (String key : item.keySet()) {
                        Log.d(TAG, "Key: " + key + " Value: " + item.get(key).toString());
                    }
                }
            }
        }

        cursor.close();

        // Videos go through the same grouping and merge into the image folders' entries by
        // directory. A folder with 3 images and 2 videos ends with number 5.
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = mActivity.getContentResolver();

        recentVideo = "";
        Cursor videoCursor = contentResolver.query(uri,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (null != videoCursor) {
            while (videoCursor.moveToNext()) {
                fullPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                Log.d(TAG, "fullPath is:" + fullPath);

                pathName = fullPath.substring(0, fullPath.lastIndexOf("/"));
                Log.d(TAG, "pathName is:" + pathName);

                File file = new File(fullPath);

                if (file.exists() && file.length() > Constant.MIN_SIZE) {
                    number++;
                    Log.d(TAG, "before recentImg is:" + recentVideo);

                    if (recentVideo.equals("")) {
                        recentVideo = Static.getVedioThumbToCache(mActivity, videoCursor, fullPath, videoCursor.getString(videoCursor.getColumnIndex(Images.Media._ID)));
                    }
                    Log.d(TAG, "after recentImg is:" + recentVideo);

                    int index = Static.getMapIndex(data, pathName);

                    if (index != -1) {
                        Log.d(TAG, "index != -1");
                        folderEntry = data.get(index);
                        folderEntry.put("number", (int) folderEntry.get("number") + 1);
                        data.set(index, folderEntry);
                    } else {
                        Log.d(TAG, "index is -1");
                        folderEntry = new HashMap<>();
                        Log.d(TAG, "Constant.IMG_PATH pathName is:" + pathName);
                        folderEntry.put("path", pathName);
                        // Video previews come from getVedioThumbToCache and likewise fall back to
                        // the video file itself.
                        String imgFirstPath = Static.getVedioThumbToCache(mActivity, videoCursor, fullPath, videoCursor.getString(videoCursor.getColumnIndex(Images.Media._ID)));
                        if (imgFirstPath == null) {
                            imgFirstPath = fullPath;
                        }
                        Log.d(TAG, "Constant.IMG_FIRST_PATH is:" + imgFirstPath);
                        folderEntry.put("pathFirst", imgFirstPath);
                        folderEntry.put("number", 1);
                        data.add(folderEntry);
                    }

                    for (HashMap<String, Object> item : data) {
                        for (String key : item.keySet()) {
                            Log.d(TAG, "Key: " + key + " Value: " + item.get(key).toString());
                        }
                    }
                }
            }
            videoCursor.close();
        }

        // This summary entry uses the name "recentImg", which LoadImgThread treats as every
        // folder. Its preview is the newest image thumbnail. Its count covers all qualifying
        // files, capped at 100, so 250 files give 100.
        folderEntry = new HashMap<>();
        folderEntry.put("path", "recentImg");
        folderEntry.put("pathFirst", recentImg);
        number = number >= Constant.RECENT_IMG_NUM ? Constant.RECENT_IMG_NUM : number;
        folderEntry.put("number", number);

        // The summary takes index 0, and the old first folder moves to the end of the list. When
        // no folder qualified, no summary is added and an empty list is posted.
        if (data.size() != 0) {
            data.add(data.get(0));
            data.set(0, folderEntry);
        }

        EventBus.getDefault().post(data);
    }
}
