/*
 * Loads the media items of one folder, or of every folder when the path is "recentImg", and
 * delivers them in pages over the default EventBus. It walks MediaStore images and then videos,
 * newest first, keeping existing files larger than Constant.MIN_SIZE whose parent directory equals
 * the requested path exactly. Each item is a map with "path", "pathThumb", "size" and "type". A
 * page is posted whenever mPageSize items collect, and the rest is posted at the end. The shared
 * Static.back flag is cleared at start; once it reads true, both scans stop and the partial page
 * is still posted.
 */
package com.renlefen.thread;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import com.renlefen.util.Constant;
import com.renlefen.util.FileUtil;
import com.renlefen.util.Log;
import com.renlefen.util.Static;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoadImgThread extends Thread {
    public static final String TAG = "LoadImgThread";

    private Activity mActivity;

    private String mFolderPath;

    private int mPageSize;

    public LoadImgThread(Activity activity, String folderPath, int pageSize) {
        mActivity = activity;
        mFolderPath = folderPath;
        mPageSize = pageSize;
    }

    public void run() {
        ArrayList<HashMap<String, Object>> selectedImages = new ArrayList<>();
        // Resetting here means a stop request made before this run started does not cancel it.
        Static.back = false;
        if (mActivity == null) {
            Log.e(TAG, "the activity of loadFolderContent is wrong.");
            EventBus.getDefault().post(selectedImages);
            return;
        }

        Log.d(TAG, "old mFolderPath is:" + mFolderPath);
        // A trailing slash is dropped because folder keys are made by cutting a file path at its
        // last slash. For example, "/sdcard/DCIM/" must become "/sdcard/DCIM" to match.
        if (mFolderPath.endsWith("/")) {
            mFolderPath = mFolderPath.substring(0, mFolderPath.length() - 1);
        }
        Log.d(TAG, "mFolderPath is:" + mFolderPath);
        Log.d(TAG, "this.mPageSize is:" + mPageSize);

        ContentResolver cr = mActivity.getContentResolver();
        // Only the file path and the row id are read; the id is passed on to the thumbnail helper.
        Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.Media.DATA, Images.Media._ID},
                null, null, Images.Media.DATE_MODIFIED + " DESC");
        if (null == cursor) {
            Log.e(TAG, "get cursor error.");
            EventBus.getDefault().post(selectedImages);
            return;
        }

        int number = 0;

        // Static.back is read before every row, so setting it from another thread ends the scan
        // after the current row.
        while (cursor.moveToNext() && !Static.back) {
            String fullPath = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
            File file = new File(fullPath);
            if (file.exists() && file.length() > Constant.MIN_SIZE) {
                // The "recentImg" key, the summary entry built by LoadImgListThread, takes every
                // qualifying image regardless of folder. Both branches build the same item map.
                if (mFolderPath.equals("recentImg")) {
                        // Unlike the folder list, every image placed in a page gets its own cached
                        // thumbnail.
                        String thumbPath = Static.genThumbToCache(mActivity, cursor, fullPath, cursor.getString(cursor.getColumnIndex(Images.Media._ID)));

                        String type = "";
                        if (!TextUtils.isEmpty(fullPath)) {
                            type = FileUtil.getFileType(fullPath);
                            Log.i(TAG, "type is:" + type);
                        }

                        HashMap<String, Object> img = new HashMap<>();
                        Log.d(TAG, "image path is:" + fullPath);
                        Log.d(TAG, "image thumbPath is:" + thumbPath);
                        img.put("path", fullPath);
                        img.put("pathThumb", thumbPath);
                        // size is the on-disk length read from File, stored as a long.
                        img.put("size", file.length());

                        // A null or empty type from FileUtil.getFileType is stored as "", so
                        // "type" always holds a string.
                        if (TextUtils.isEmpty(type)) {
                            img.put("type", "");
                        } else {
                            img.put("type", type);
                        }

                        selectedImages.add(img);
                        number++;
                        // Paging example: with mPageSize 20 and 45 matching items, pages of 20 and
                        // 20 are posted here and the last 5 at the end of run(). With exactly 40
                        // items, the final post is an empty list. After each post the list is
                        // cleared and the counter reset for the next page.
                        if (number >= mPageSize) {
                            EventBus.getDefault().post(selectedImages);
                            selectedImages.clear();
                            number = 0;
                        }
                } else {
                    // Only files directly inside the folder match; a file in "/sdcard/DCIM/Camera"
                    // does not match a request for "/sdcard/DCIM".
                    if (fullPath.substring(0, fullPath.lastIndexOf("/")).equals(mFolderPath)) {
                        String thumbPath = Static.genThumbToCache(mActivity, cursor, fullPath, cursor.getString(cursor.getColumnIndex(Images.Media._ID)));

                        String type = "";
                        if (!TextUtils.isEmpty(fullPath)) {
                            type = FileUtil.getFileType(fullPath);
                            Log.i(TAG, "type is:" + type);
                        }

                        HashMap<String, Object> img = new HashMap<String, Object>();
                        Log.d(TAG, "image path is:" + fullPath);
                        Log.d(TAG, "image thumbPath is:" + thumbPath);
                        img.put("path", fullPath);
                        img.put("pathThumb", thumbPath);
                        img.put("size", file.length());

                        if (TextUtils.isEmpty(type)) {
                            img.put("type", "");
                        } else {
                            img.put("type", type);
                        }

                        selectedImages.add(img);
                        number++;
                        if (number >= mPageSize) {
                            EventBus.getDefault().post(selectedImages);
                            selectedImages.clear();
                            number = 0;
                        }

                    }
                }

            }
        }
        cursor.close();

        // number is reset to 0 after every full page, so it is below any positive mPageSize here
        // and the video pass runs. Videos keep filling the page the images left partly full.
        if (number < mPageSize) {
            Log.d(TAG, "need load vedio image");
            ContentResolver contentResolver = mActivity.getContentResolver();

            Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID},
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            // A null video cursor still posts the images gathered so far before returning.
            if (null == videoCursor) {
                Log.e(TAG, "get videoCursor error.");
                EventBus.getDefault().post(selectedImages);
                return;
            }
            while (videoCursor.moveToNext() && !Static.back) {
                String videoPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                File file = new File(videoPath);
                if (file.exists() && file.length() > Constant.MIN_SIZE) {
                    // Videos follow the same rule as images: everything for "recentImg", otherwise
                    // an exact parent-folder match.
                    if (mFolderPath.equals("recentImg")) {
                            String type = "";
                            if (!TextUtils.isEmpty(videoPath)) {
                                type = FileUtil.getFileType(videoPath);
                                Log.d(TAG, "vedioPath" + type);
                            }
                            Log.d(TAG, "path is:" + videoPath);
                            Log.d(TAG, "thumbPath is:" + videoPath);

                            HashMap<String, Object> video = new HashMap<>();
                            video.put("path", videoPath);
                            // Videos get no cached thumbnail: pathThumb is the video's own path.
                            video.put("pathThumb", videoPath);
                            video.put("size", file.length());

                            if (TextUtils.isEmpty(type)) {
                                video.put("type", "");
                            } else {
                                video.put("type", type);
                            }

                            selectedImages.add(video);
                            number++;
                            if (number >= mPageSize) {
                                EventBus.getDefault().post(selectedImages);
                                selectedImages.clear();
                                number = 0;
                            }
                    } else {
                        if (videoPath.substring(0, videoPath.lastIndexOf("/")).equals(mFolderPath)) {
                            String type = "";
                            if (!TextUtils.isEmpty(videoPath)) {
                                type = FileUtil.getFileType(videoPath);
                                Log.d(TAG, "vedioPath" + type);
                            }
                            Log.d(TAG, "path is:" + videoPath);
                            Log.d(TAG, "thumbPath is:" + videoPath);

                            HashMap<String, Object> video = new HashMap<>();
                            video.put("path", videoPath);
                            video.put("pathThumb", videoPath);
                            video.put("size", file.length());

                            if (TextUtils.isEmpty(type)) {
                                video.put("type", "");
                            } else {
                                video.put("type", type);
                            }

                            selectedImages.add(video);
                            number++;
                            if (number >= mPageSize) {
                                EventBus.getDefault().post(selectedImages);
                                selectedImages.clear();
                                number = 0;
                            }
                        }
                    }

                }
            }
            videoCursor.close();
        }

        // The final post carries the last partial page, which may be empty, whether the scans ran
        // out or were stopped by Static.back.
        EventBus.getDefault().post(selectedImages);
    }
}
