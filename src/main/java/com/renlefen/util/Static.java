/*
 * Static helpers and process-wide state for a React Native Android app, all held as static members
 * so any class can reach them without an instance. Bridge helpers turn JavaScript ReadableMap and
 * ReadableArray values into plain Java maps and lists, wrap operation results in a WritableMap and
 * push events to JavaScript listeners. Media helpers query MediaStore for pictures and for image
 * or video thumbnails; when no thumbnail exists, they ask the system to create one and query
 * again. initAppPath fills the three path fields, so it has to run before any code reads them,
 * because until then they are null. The rest are small string helpers: case-insensitive lookups,
 * an image extension check, chunked logging and MD5 hex digests.
 */
package com.renlefen.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.renlefen.MainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class Static {

    public static final String TAG = "Static";

    /**
     * A fixed-capacity queue of up to 50 maps shared across threads; once it is full, offer
     * returns false and put blocks until a consumer takes an entry.
     */
    public static ArrayBlockingQueue<HashMap<String,Object>> sBlockingQueue=new ArrayBlockingQueue<HashMap<String,Object>>(50);
    /**
     * Each of these three queues holds up to 50 operation id strings, under the same capacity
     * rules as sBlockingQueue.
     */
    public static ArrayBlockingQueue<String> sMessageContentOperationIdQueue=new ArrayBlockingQueue<String>(50);
    public static ArrayBlockingQueue<String> sMatchRemoteContactsOperationIdQueue=new ArrayBlockingQueue<String>(50);
    public static ArrayBlockingQueue<String> sSyncFolderMessageOperationIdQueue=new ArrayBlockingQueue<String>(50);

    /**
     * ConcurrentHashMap rejects null keys and values, so a put with either throws
     * NullPointerException.
     */
    public static ConcurrentHashMap<String, String[]> sActionMap = new ConcurrentHashMap<String, String[]>();

    //--是否在后台
    public static boolean back = false;
    public static boolean mIsDestroy=false;
    public static boolean sHasPermission = false;

    // 应用在手机上存储的路径 内存存储地址
    public static String sAppPath;

    // 应用log日志路径，SD卡存储路径
    public static String sAppLogPath;

    /**
     * Absolute directory from MainApplication.getICUDataFileDir, filled by initAppPath with a
     * trailing "/" appended when it is missing.
     */
    public static String sIcuDataDir;

    /**
     * Returns the key as it is spelled in the map, matched against key ignoring case, or null when
     * no key matches; for example, with "Path" stored, getKey(map, "PATH") gives "Path". If
     * several keys differ only in case, the one the HashMap iterates first wins. A null key
     * argument throws NullPointerException.
     */
    public static String getKey(HashMap<String,Object> map,String key){
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if(entry.getKey().toLowerCase().equals(key.toLowerCase())){
                return entry.getKey();
            }
        }
        return null;
    }

    //--判断字符串key是不是在数组keys里面存在
    public static boolean containsStr(String[] keys,String key){
        // The comparison is exact and case-sensitive, and a null element in keys throws
        // NullPointerException.
        for(String k :keys){
            if(k.equals(key)){
                return true;
            }

        }
        return false;
    }

    // 得到ArrayList<HashMap<String, Object>>中map的索引
    public static int getMapIndex(ArrayList<HashMap<String, Object>> maps,
                                  String search) {
        // Every map must carry a "path" entry, since toString on a missing value throws
        // NullPointerException; the first case-insensitive match wins, and -1 means no match.
        for (int i = 0; i < maps.size(); i++) {
            String path = maps.get(i).get("path").toString();
            Log.d(TAG, "getMapIndex path is:" + path);
            if (path.toLowerCase().equals(search.toLowerCase())) {
                return i;
            }
        }

        return -1;
    }
    //--生成缩略图
    public static void generateThumb(String origin){
        // Passing this check also guarantees that origin contains a dot, so dotIndex below is
        // never -1.
        if(!checkIsImg(origin)){
            Log.e(TAG,"the origin is not a picture.");
            return ;
        }
        Bitmap bmp = BitmapFactory.decodeFile(origin);
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp,Constant.THUMB_WIDTH,Constant.THUMB_HEIGHT);
        if(thumb == null){
            Log.e(TAG,"the origin file is not a picture.");
            return ;
        }
        // The thumbnail is written beside the original with ".thumb" inserted before the
        // extension; for example, "/sdcard/a/pic.png" becomes "/sdcard/a/pic.thumb.png".
        int dotIndex = origin.lastIndexOf(".");
        String extension = origin.substring(dotIndex);
        String pathWithoutExtension = origin.substring(0,dotIndex);
        String thumbpath = pathWithoutExtension + ".thumb" + extension;
        File f = new File(thumbpath);
        Log.d(TAG,"the thumb path = " + f.getAbsolutePath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // The data is always JPEG at quality 100, whatever extension the name keeps.
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //--字节数组转成字符串
    public static String byteToString(byte[] bs){
        // Reads bs as a zero-terminated buffer, appending one char per byte until the first zero
        // byte: {b1, b2, 0, b3} yields two characters, and a buffer that starts with 0 yields "".
        int len = bs.length;
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < len;i++){
            if(bs[i] !=0){
                sb.append((char)bs[i]);
            }else{
                break;
            }
        }
        return sb.toString();
    }

    //--简单判断是否图片
    public static boolean checkIsImg(String path){
        if(path == null) return false;
        int dotIndex = path.lastIndexOf(".");
        if(dotIndex == -1) return false;
        // Only the text after the last dot counts, lower-cased: "IMG.JPG" gives "jpg" and passes,
        // "photo.jpg.txt" gives "txt" and fails, and a name ending in "." gives "" and fails.
        String extension = path.substring(dotIndex + 1,path.length()).toLowerCase();
        if(extension.equals("jpg") || extension.equals("png") || extension.equals("gif") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("pic")){
            return true;
        }else{
            return false;
        }
    }

    // 向js发送事件
    public static void sendEvent(ReactContext reactContext,
                                 String eventName,
                                 WritableMap params) {
        Log.i(TAG, "eventName is:" + eventName);
        // Emits through RCTDeviceEventEmitter, so JavaScript code subscribed to eventName receives
        // params.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    // 日志过长时按4000字符分段打印
    public static void handleLog(String info){
        // Splits the text into slices of Constant.LOG_LENGTH characters. With a limit L and a
        // message of 2.5L characters, the loop logs [0,L), then [L,2L), then the short slice
        // [2L,2.5L). A message of exactly L characters is logged whole by the else branch.
        if(info.length() > Constant.LOG_LENGTH){
            for (int start = 0; start < info.length(); start += Constant.LOG_LENGTH) {
                int max = start + Constant.LOG_LENGTH;
                if (max >= info.length()) {
                    Log.d(TAG, info.substring(start,info.length()));
                } else {
                    Log.d(TAG,info.substring(start, max));
                }
            }
        }else{
            Log.d(TAG,info);
        }
    }

    public static WritableMap getResult(String operationId,String resultCode,Object data,String description){
        HashMap<String,Object> ret = new HashMap<String,Object>();
        ret.put("operationId", operationId);
        ret.put("code",resultCode);
        ret.put("description",description);
        // The "data" key is left out entirely when data is null, rather than being sent as null.
        if(data != null) {
            ret.put("data",data);
        }
        // makeNativeMap converts the HashMap into a WritableMap that can be sent over the bridge.
        return Arguments.makeNativeMap(ret);
    }

    // 查询手机中的图片
    // 返回的是当前手机中的图片信息
    // "image_id_path" 原图片id
    // "image_id"  原图片路径
    // "thumbnail_path" 缩略图路径
    public static ArrayList<HashMap<String,String>> getAllPictures(Activity activity) {

        // Works in two passes: the first lists rows of the image thumbnail table, and the second
        // looks up each row's original image file. As the code fills them, "image_id_path" holds
        // the numeric image id and "image_id" holds the original file path.
        ArrayList<HashMap<String,String>> ret = new ArrayList<HashMap<String,String>>();
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,
                            MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            // A null cursor throws here and lands in the catch, which returns whatever was
            // collected so far, possibly an empty list.
            if (cursor.moveToFirst()) {
                do {
                    // 创建一个HashMap
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("image_id_path",cursor.getInt(0) + "");
                    map.put("thumbnail_path",cursor.getString(1));
                    ret.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "查询所有图片失败" + e.getMessage());
            return ret;
        }

        for(int i = 0; i < ret.size();i++) {
            HashMap<String,String> map = ret.get(i);
            String imgId = map.get("image_id_path");
            try {
                // imgId is the text of the integer read in the first pass, so the selection is a
                // plain "_id=<number>" filter.
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},"_id=" + imgId,null,null);
                if (cursor.moveToFirst()) {
                    do {
                        // If several rows match, the last row's path is kept; ret.set stores the
                        // same map object that is already in the list.
                        map.put("image_id",cursor.getString(0));
                        ret.set(i,map);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                Log.e(TAG, "查询所有图片失败" + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Returns a thumbnail path for an image, falling back to origin. cursor must sit on a row that
     * has the MediaStore _ID column, since the thumbnail is generated for that id while both
     * lookups use originId.
     */
    public static String genThumbToCache(Activity activity,Cursor cursor,String origin,String originId) {
        String thumbPath = getThumbByOrigin(activity,originId);
        Log.i(TAG, "genThumbToCache thumbPath is:" + thumbPath);
        if(thumbPath == null) {
            Log.i(TAG, "thumbPath == null 开始生成缩略图");
            int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
            ContentResolver crThumb = activity.getContentResolver();
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // 让系统生成缩略图后再查询一次
            MediaStore.Images.Thumbnails.getThumbnail(crThumb, id, kind, null);
            thumbPath = getThumbByOrigin(activity, originId);
            return thumbPath != null ? thumbPath : origin;
        }else {
            Log.i(TAG, "thumbPath is not null 直接返回");
            return thumbPath;
        }
    }

    /**
     * Video counterpart of genThumbToCache, with the same cursor precondition and fallback to
     * origin, but it looks up and generates thumbnails in the video thumbnail table.
     */
    public static String getVedioThumbToCache(Activity activity,Cursor cursor,String origin,String originId) {
        String thumbPath = getVideoThumbByOrigin(activity,originId);
        Log.i(TAG, "genThumbToCache thumbPath is:" + thumbPath);
        if(thumbPath == null) {
            Log.i(TAG, "thumbPath == null 开始生成缩略图");
            int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
            ContentResolver crThumb = activity.getContentResolver();
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // 让系统生成缩略图后再查询一次
            MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, kind, null);
            thumbPath = getVideoThumbByOrigin(activity, originId);
            return thumbPath != null ? thumbPath : origin;
        }else {
            Log.i(TAG, "thumbPath is not null 直接返回");
            return thumbPath;
        }
    }


    /**
     * Returns the DATA path of the first thumbnail row whose IMAGE_ID equals originId, or null
     * when the query throws, returns no cursor or finds no row.
     */
    private static String getThumbByOrigin(Activity activity,String originId) {
        ContentResolver cr = activity.getContentResolver();
        String thumbPath = null;
        Cursor cursor;
        try {
            cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.DATA},
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=" + originId,
                    null,
                    null);
        } catch(Exception e) {
            Log.e(TAG, "查询缩略图失败" + e.getMessage());
            cursor = null;
        }
        if(cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            thumbPath = cursor.getString(dataColumn);
        }
        cursor.close();
        return thumbPath;
    }


    /**
     * Same as getThumbByOrigin, but it matches VIDEO_ID in the video thumbnail table.
     */
    private static String getVideoThumbByOrigin(Activity activity,String originId) {
        ContentResolver cr = activity.getContentResolver();
        String thumbPath = null;
        Cursor cursor;
        try {
            cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + originId,
                    null,
                    null);
        } catch(Exception e) {
            Log.e(TAG, "查询视频缩略图失败" + e.getMessage());
            cursor = null;
        }
        if(cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
            thumbPath = cursor.getString(dataColumn);
        }
        cursor.close();
        return thumbPath;
    }

    /**
     * Recursively copies a bridge map into a HashMap: nested maps and arrays become HashMaps and
     * ArrayLists, and a JavaScript null stays a null value under its key.
     */
    public static HashMap<String,Object> toHashMap(ReadableMap readableMap) {
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableMap.getType(key);
            switch(readableType){
                case Null:
                    hashMap.put(key,null);
                    break;
                case Boolean:
                    hashMap.put(key,readableMap.getBoolean(key));
                    break;
                case Number:
                    // Numbers are read with getInt, so every number is stored as an Integer.
                    hashMap.put(key,readableMap.getInt(key));
                    break;
                case String:
                    hashMap.put(key,readableMap.getString(key));
                    break;
                case Map:
                    // assertNotNull throws if getMap or getArray yields null for a key typed as
                    // Map or Array.
                    hashMap.put(key, toHashMap(Assertions.assertNotNull(readableMap.getMap(key))));
                    break;
                case Array:
                    hashMap.put(key,toArrayList(Assertions.assertNotNull(readableMap.getArray(key))));
                    break;
                default:
                    // Reached only for a ReadableType outside the six handled cases.
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }
        }
        return hashMap;
    }

    /**
     * An element-by-element mirror of toHashMap that keeps order and nulls; Number elements
     * likewise become Integer.
     */
    public static ArrayList<Object> toArrayList(ReadableArray readableArray) {
        ArrayList<Object> array = new ArrayList<Object>();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    array.add(null);
                    break;
                case Boolean:
                    array.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.add(readableArray.getInt(i));
                    break;
                case String:
                    array.add(readableArray.getString(i));
                    break;
                case Map:
                    array.add(toHashMap(readableArray.getMap(i)));
                    break;
                case Array:
                    array.add(toArrayList(readableArray.getArray(i)));
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object at index: " + i + ".");
            }
        }
        return array;
    }

    //--初始化应该显示的路径
    public static void initAppPath(Context context) {
        //--获取应用保存的内存路径
        sAppPath = context.getFilesDir().getPath();
        // The log path starts from the root of external storage, and "RenleFen/" is added below.
        sAppLogPath = Environment.getExternalStorageDirectory().getPath();
        // context must itself be a MainApplication, otherwise this cast throws ClassCastException.
        sIcuDataDir = ((MainApplication)context).getICUDataFileDir().getAbsolutePath();
        // Each path is made to end in "/" so callers can append file names directly. The log path
        // also gets this before "RenleFen/" is added, giving "<external storage>/RenleFen/"
        // without a double slash.
        if (!sAppPath.endsWith("/")) {
            sAppPath += "/";
        }
        if (!sAppLogPath.endsWith("/")) {
            sAppLogPath += "/";
        }
        if(!sIcuDataDir.endsWith("/")){
            sIcuDataDir += "/";
        }
        // 保存路径日志
        sAppLogPath += "RenleFen/";
        android.util.Log.i(TAG, "Static.sAppPath = " + sAppPath);
        android.util.Log.i(TAG,"Static.sAppLogPath = " + sAppLogPath);
    }

    /**
     * Returns "" for null or empty input, the 32-character lowercase hex MD5 of the input's bytes
     * otherwise, and secret itself unchanged if hashing throws. getBytes uses the platform default
     * charset, so non-ASCII input hashes according to that charset.
     */
    public static String getMD5Value(String secret){
        String md5Value=secret;
        try{
            if(TextUtils.isEmpty(secret)){
                return "";
            }
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(secret.getBytes());
            md5Value=byte2hex(md5Digest.digest());
        }catch (Exception e){
            Log.i(TAG,e.toString());
        }
        return md5Value;
    }

    /**
     * Hex-encodes each byte as two lowercase digits: 0x0A becomes "0a" through the zero pad, and a
     * negative byte such as -1 is masked with 0xFF to 255 and becomes "ff".
     */
    private static String byte2hex(byte[] b) // 二进制转字符串
    {
        // The capacity is only an initial size; the buffer grows to the 2 * b.length characters it
        // ends up holding.
        StringBuffer sb = new StringBuffer(b.length);
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            tmp = Integer.toHexString(b[n] & 0xFF);
            if (tmp.length() == 1)
                sb.append("0").append(tmp);
            else
                sb.append(tmp);
        }
        return sb.toString();
    }

}
