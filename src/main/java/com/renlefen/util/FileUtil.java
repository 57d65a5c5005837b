package com.renlefen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * File names, types, sizes and copies.
 */
public class FileUtil {
    public static final String TAG = "FileUtil";

    /** The lower-case extension with its dot, e.g. ".pdf"; "" when the name has none. */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** The MIME type for the file's extension, the wildcard type when unknown. */
    public static String getMimeType(File file) {
        String type = getFileType(file.getName());
        String mime = type.length() > 1 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.substring(1)) : null;
        return mime == null ? "*/*" : mime;
    }

    /** The type all files share, else "major/*" when their major types agree, else the wildcard. */
    public static String getShareFileMimeType(List<String> paths) {
        String common = null;
        for (String path : paths) {
            String mime = getMimeType(new File(path));
            if (common == null || common.equals(mime)) {
                common = mime;
                continue;
            }
            String major = mime.substring(0, mime.indexOf('/'));
            if (!major.equals(common.substring(0, common.indexOf('/')))) {
                return "*/*";
            }
            common = major + "/*";
        }
        return common == null || common.startsWith("*") ? "*/*" : common;
    }

    /** The size in B, KB, MB or GB, e.g. "1.50MB". */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, i == 0 ? "%.0f%s" : "%.2f%s", size, units[i]);
    }

    /** The total size of the files under the folder, 0 for null or missing. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** Deletes the folder with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete() || !dir.exists();
    }

    /**
     * A copy of the file under the same name, in a cache dir folder of its own that repeats the
     * file's folder path (cache/share/<folder>/<name>), so same-named files stay apart. Null on failure.
     */
    public static File copyFileToCache(Context context, File file) {
        try {
            File target = new File(new File(context.getCacheDir(), "share" + file.getCanonicalFile().getParent()), file.getName());
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(file)) {
                copy(in, target);
            }
            return target;
        } catch (Exception e) {
            Log.e(TAG, "copyFileToCache fail: " + e);
            return null;
        }
    }

    /** Makes the folder and its parents; true when it exists. */
    public static boolean checkAndCreateChildDirectory(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * A file: Uri's path. For content: the provider's file path when it gives an existing one, else a
     * copy of the stream in the external cache dir (the internal one when there is none). Null for
     * other schemes or on failure.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String data = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(data) && new File(data).isFile()) {
            return data;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        name = TextUtils.isEmpty(name) ? "share_file" : new File(name).getName();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, target);
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "copy " + uri + " fail: " + e);
            return null;
        }
    }

    /** One column of the Uri's first row, null when the provider doesn't give it. */
    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            Log.w(TAG, "query " + column + " fail: " + e);
        }
        return null;
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
