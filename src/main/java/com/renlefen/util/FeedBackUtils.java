/*
 * Packs the app's diagnostic logs into a timestamped zip on external storage and can hand that zip
 * to a share flow. exportLog builds the file name, creates the file through createLogFile and
 * fills it with zipLogs, then reports success or one of the EXPORT_LOG_PACK codes through a
 * one-slot array. shareLogZip runs exportLog on an AsyncTask, then on the main thread reports the
 * code to a callback before sharing. While holding the class lock, zipLogs writes crash dumps, the
 * Log directory, an optional logcat capture and a device-info entry, in that order. Many I/O
 * failures inside the helpers are only logged, so a zip can be produced with some parts absent.
 */
package com.renlefen.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.renlefen.callback.Callback;
import com.renlefen.jni.MidServices;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FeedBackUtils {

    private static final String TAG = "FeedBackUtils";
    /**
     * The three placeholders are filled in exportLog with the device model, the API level and the
     * timestamp.
     */
    private static final String ZIP_LOG_NAME = "android-RenleFen-Log-%s-%s-%s.zip";
    /**
     * First choice of root; createLogFile falls back to the external storage directory when this
     * path is not writable.
     */
    private static String DEFAULT_LOG_ROOT_PATH = "/sdcard/";
    /**
     * Appended to the chosen root, so the zip lands in RenleFen/FeedBack under it.
     */
    public static final String LOG_DIR = File.separator +"RenleFen/FeedBack/";

    /**
     * These codes are written to the out-array of exportLog and passed on as "code" by
     * shareLogZip.
     */
    public final static int EXPORT_LOG_PACK_SUCCESS = 0;
    public final static int EXPORT_LOG_PACK_SDCARD_FAIL = -1;
    public final static int EXPORT_LOG_PACK_FAIL = -2;

    /**
     * Bit in the flag of zipLogs that adds a logcat.log entry; the one-argument zipLogs sets it.
     */
    public static final int PULL_LOG_FLAG_UPLOAD_LOGCAT_DATA = 1;

    /**
     * Appends to toFile a CRLF-wrapped line with inFile's name, then at most the last totalSize
     * bytes of inFile; e.g. a 100 KB file with totalSize 64 KB is read from offset 36 KB. A
     * failure is only logged.
     */
    private static void copyContentFile2File(String toFile, File inFile, int totalSize) {
        try {
            RandomAccessFile random = new RandomAccessFile(inFile.getAbsolutePath(), "r");

            // A file shorter than totalSize gives a negative offset, which is clamped to 0 so the
            // whole file is copied.
            long offset = random.length() - totalSize;
            if (offset < 0) {
                offset = 0;
            }
            random.seek(offset);

            byte[] content = new byte[1024];
            int count;
            // Append mode lets each source file add its own section after the previous ones.
            FileOutputStream os = new FileOutputStream(toFile, true);
            os.write(("\r\n" + inFile.getName() + "\r\n").getBytes());
            while ((count = random.read(content)) != -1) {
                os.write(content, 0, count);
            }
            os.flush();
            os.close();
            random.close();
        } catch (Exception e) {
            Log.e(TAG, "readUpdateContentFromFile failed. msg:" + e);
        }
    }

    /**
     * Replaces path with a one-shot dump of the logcat buffer in threadtime format, where -d makes
     * logcat exit after dumping, and waits for the process to finish. Success is judged only by
     * the file existing with content afterwards, so an exception and a failed command both yield
     * false.
     */
    private static boolean writeLogcat(String path) {
        try {
            File file = new File(path);
            // Deleting first keeps a capture from an earlier export from being taken as success.
            if (file.exists()) {
                file.delete();
            }

            String[] strCmd = {"logcat", "-d", "-v", "threadtime", "-f", path};

            Runtime.getRuntime().exec(strCmd).waitFor();
        } catch (Exception e) {
            Log.e(TAG, "writeLogcat failed. msg:" + e);
        }

        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * Cap for logcat.log, enforced by cropFileSize, and also the total budget that
     * copyProcessInfo2Logcat shares out.
     */
    private static final int MAX_LOGCAT_LENGTH = 256 * 1024;//256KB

    private static void copyProcessInfo2Logcat(String to) {
        // 将Log目录下每个文件的末尾部分追加到logcat.log中
        String path = Static.sAppPath + "Log/";
        File dir = new File(path);
        File[] entries = dir.listFiles();

        if (entries != null && entries.length > 0) {
            for (File file : entries) {
                if (file.exists() && !file.isDirectory()) {
                    // Each entry gets an equal slice of the budget, counting every listed entry
                    // including directories; e.g. 4 entries give 65536 bytes each.
                    copyContentFile2File(to, file, MAX_LOGCAT_LENGTH / entries.length);
                }
            }
        }
    }

    /**
     * Keeps only the last maxSize bytes of path/fileName. The file is renamed to a timestamped
     * temp file, a fresh empty file takes its name, and the tail of the temp file is copied in
     * before the temp file is deleted. For example, a 300 KB logcat.log with maxSize 256 KB is
     * read from offset 44 KB. Files at or under maxSize are left untouched.
     */
    private static void cropFileSize(String path, String fileName, int maxSize) throws IOException {
        String filepath = path + "/" + fileName;
        File file = new File(filepath);
        long fileSize = file.length();
        if (fileSize <= maxSize) { // 不需要裁减
            return;
        }

        String tmpFile = path + "/tmp_" + System.currentTimeMillis();
        File tmp = new File(tmpFile);
        // After the rename the original name is free, so the next lines create an empty file to
        // receive the tail.
        file.renameTo(tmp);

        file = new File(filepath);
        if (!file.exists()) {
            file.createNewFile();
        }

        RandomAccessFile ra = new RandomAccessFile(tmpFile, "r");

        long offset = ra.length() - maxSize;
        if (offset < 0) {
            offset = 0;
        }
        ra.seek(offset);

        FileOutputStream os = null;
        byte[] content = new byte[1024];
        int count;
        try {
            os = new FileOutputStream(file);
            while ((count = ra.read(content)) != -1) {
                os.write(content, 0, count);
            }
            os.flush();
        }catch (Exception e){
            // A copy error reaches zipLogs as a bare IOException, and zipLogs rethrows it to its
            // caller.
            throw new IOException();
        } finally {
            closeQuietly(os);

            // The finally block removes the temp file whether or not the copy succeeded.
            ra.close();
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    /**
     * Same as zipLogs with the logcat flag set.
     */
    public static void zipLogs(File zipName) throws IOException {
        zipLogs(zipName, PULL_LOG_FLAG_UPLOAD_LOGCAT_DATA);
    }

    /**
     * Overwrites zipName with the collected logs, and returns without writing when external
     * storage is not mounted. IOExceptions from opening the zip, cropping logcat.log or writing
     * the device-info entry are logged and rethrown, while zipFile and zipFiles swallow their own
     * failures.
     */
    public static void zipLogs(File zipName, int flag) throws IOException {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        String path = Static.sAppLogPath + "Log/";
        String dmpPath = Static.sAppLogPath + "Crash/";
        ZipOutputStream zos = null;
        OutputStream os = null;

        try {
            // The class lock serialises exports, which all write the same logcat.log path.
            synchronized (FeedBackUtils.class) {
                os = new FileOutputStream(zipName, false);
                zos = new ZipOutputStream(new BufferedOutputStream(os));
                Log.i(TAG, "start zip dmp");
                File dmpFile = new File(dmpPath);
                if (dmpFile.exists()) {
                    // With an empty prefix the crash files appear under "Crash/" in the zip, and
                    // only .log, .dmp and .xlog files up to 10 MB are taken.
                    zipFile(zos, dmpFile, "");
                }
                Log.i(TAG, "end zip dmp");

                Log.i(TAG, "start zip xlog");
                File logFile = new File(path);
                if (logFile.exists()) {
                    // zipFiles adds every file directly in Log under the prefix "/Log/" with no
                    // extension or size filter; only its subdirectories pass through that filter.
                    zipFiles(zos, logFile, "");
                }
                Log.i(TAG, "end zip xlog");

                if ((flag & PULL_LOG_FLAG_UPLOAD_LOGCAT_DATA) != 0) {
                    // 生成1个logcat.log文件，里面收集实时日志
                    String sFile = Static.sAppLogPath + "/logcat.log";
                    if (!writeLogcat(sFile)) {
                        // logcat不可用时，改为从Log目录下的日志文件中拷贝内容
                        copyProcessInfo2Logcat(sFile);
                    }

                    // Cropping runs after either source, so the entry stays within 256 KB whether
                    // logcat wrote it or the fallback appended to it.
                    cropFileSize(Static.sAppLogPath, "logcat.log", MAX_LOGCAT_LENGTH);
                    zipFile(zos, new File(sFile), "");
                }

                String info = getDeviceInfo();
                // Device info is written from memory as its own entry, not read from a file.
                zos.putNextEntry(new ZipEntry("DeviceInfo.log"));
                zos.write(info.getBytes());
                zos.flush();
                zos.closeEntry();
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to get device info. msg:" + e);
            throw e;
        } finally {
            if (zos != null) {
                //这里一定要先关闭zos再关闭os
                zos.finish();
                zos.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Runs exportLog off the main thread. Back on the main thread it always reports action
     * "shareLogToOthers" with the code to callback, and it hands that single zip to
     * MidServices.shareFiles only when the code is success and the path is non-empty. A throwing
     * callback is logged and does not stop the share.
     */
    public static void shareLogZip(final Activity activity, final Callback callback) {
        new AsyncTask<Void, Void, Pair<Integer, String>>() {
            @Override
            protected Pair<Integer, String> doInBackground(Void... params) {
                // The one-slot array serves as the out-parameter that exportLog fills with its
                // status.
                int[] errCode = new int[1];
                String logPath = exportLog(errCode);
                return new Pair<>(errCode[0], logPath);
            }
            @Override
            protected void onPostExecute(Pair<Integer, String> result) {
                super.onPostExecute(result);
                int errCode = result.first;
                String logPath = result.second;
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("action", "shareLogToOthers");
                    params.put("code", errCode);
                    callback.callback(params);
                } catch (Exception e) {
                    Log.e(TAG, "callback error. action shareLogToOthers not found. msg:" + e);
                }
                if (errCode == EXPORT_LOG_PACK_SUCCESS && !TextUtils.isEmpty(logPath)) {
                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(logPath);
                    MidServices.shareFiles(activity, pathList);
                }
            }
        }.execute();
    }

    /**
     * Returns the zip's path and sets foutErrcode[0] to EXPORT_LOG_PACK_SUCCESS. It returns null
     * with EXPORT_LOG_PACK_FAIL when the file cannot be created or zipping throws, and null with
     * EXPORT_LOG_PACK_SDCARD_FAIL when external storage is not mounted. foutErrcode needs at least
     * one slot.
     */
    public static String exportLog(int[] foutErrcode) {
        String datetime = null;
        Calendar calendar = Calendar.getInstance();
        // The timestamp has one-second resolution, so two exports in the same second share a name
        // and the later one overwrites the zip.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        datetime = df.format(calendar.getTime());

        // All whitespace is stripped from the name; e.g. model "Foo Bar" on API 30 gives
        // "android-RenleFen-Log-FooBar-30-yyyyMMdd_HHmmss.zip".
        String fileName = String.format(ZIP_LOG_NAME, Build.MODEL, Build.VERSION.SDK_INT, datetime).replaceAll("\\s*", "");
        String status = Environment.getExternalStorageState();

        Log.d(TAG, String.format("external storage state:%s.", status));

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Log.i(TAG, "begin to export log.");
            File logFile = createLogFile(fileName);

            if (logFile == null) {
                foutErrcode[0] = EXPORT_LOG_PACK_FAIL;
                return null;
            }

            String pathName = logFile.toString();
            Log.i(TAG, String.format("export path name:%s.", pathName));

            try {
                zipLogs(logFile);

            } catch (IOException e) {
                Log.w(TAG, "ExportLog failed! Fail to export log:IOException. exception: " + e);

                foutErrcode[0] = EXPORT_LOG_PACK_FAIL;
                return null;
            }

            // Size is shown in whole KB by integer division; e.g. 1500 bytes shows as 1KB.
            Log.i(TAG, "exportLog succ,zipfile size:" + (logFile.length() / 1024) + "KB");
            foutErrcode[0] = EXPORT_LOG_PACK_SUCCESS;
            return pathName;
        }
        Log.w(TAG, "can not opration sdcard");
        foutErrcode[0] = EXPORT_LOG_PACK_SDCARD_FAIL;
        return null;
    }

    /**
     * Creates the named file, or reuses an existing one, in LOG_DIR under the first writable root,
     * making the directory as needed. It returns null for an empty name, for a file still missing
     * afterwards, or on any exception.
     */
    private static File createLogFile(String logFileName) {
        if (TextUtils.isEmpty(logFileName)) {
            Log.e(TAG, "createLogFile failed! fileName is empty");
            return null;
        }

        try {
            String rootPath = DEFAULT_LOG_ROOT_PATH;
            if (!new File(rootPath).canWrite()) {
                rootPath = Environment.getExternalStorageDirectory().toString();
            }
            File dir = new File(rootPath + LOG_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(rootPath + LOG_DIR, logFileName);
            // An existing file of the same name is kept, and zipLogs truncates it later.
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                return file;
            }
            Log.w(TAG, "createLogFile failed! file:" + file.getAbsolutePath());
        } catch (Exception e) {
            Log.w(TAG, "CreateLogFile failed! fileName:" + logFileName + ", exception:" + e);
        }
        return null;
    }

    /**
     * Plain-text summary of build fields, one per line, written as the DeviceInfo.log entry.
     */
    public static String getDeviceInfo() {
        return String.format(Locale.getDefault(), "Android version: %s(%s), API: %d\n"
                        + "Manufacturer:    %s\nModel:           %s\nProduct:         %s\n"
                        + "ID:              %s\nBoard/CPU:       %s/%s\n",
                Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.VERSION.SDK_INT,
                Build.MANUFACTURER, Build.MODEL, Build.PRODUCT,
                Build.ID, Build.BOARD, Build.CPU_ABI);
    }

    /**
     * Null-safe close that ignores IOException, so cleanup in finally blocks cannot throw.
     */
    public static void closeQuietly(InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ioe) {
        }
    }

    public static void closeQuietly(OutputStream output) {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * Adds each direct child of directory inFile with the prefix inZipPath + "/" + its name + "/";
     * with an empty inZipPath that is "/Log/". Child files are zipped without the filter that
     * zipFile applies inside directories. A missing, non-directory or empty inFile is logged and
     * skipped.
     */
    private static void zipFiles(ZipOutputStream out, File inFile, String inZipPath) {
        Log.i(TAG, "zipFiles " + inFile.getPath() + " inZipPath:" + inZipPath);

        try {
            if (!inFile.exists() || !inFile.isDirectory()) {
                Log.e(TAG, "file:" + inFile.getAbsolutePath() + " doesn't exist or isn't dir.");
                return;
            }

            File[] entries = inFile.listFiles();

            if (entries == null || entries.length == 0) {
                Log.e(TAG, "entries == null or entries.length == 0");
                return;
            }

            for (int i = 0; i < entries.length; i++) {
                zipFile(out, entries[i], inZipPath + "/" + inFile.getName() + "/");
            }
        } catch (IOException ex) {
            Log.e(TAG, "zip process Logs failed. msg:" + ex);
        }
    }

    //将文件或目录写入zip输出流,inZipPath为其在zip中的路径前缀
    private static void zipFile(ZipOutputStream out, File inFile, String inZipPath) throws IOException {
        // A file becomes one entry named inZipPath + its name, copied in 8 KB chunks, and a
        // directory recurses with inZipPath + its name + "/". IOExceptions, including a rejected
        // duplicate entry name, are printed and swallowed so the rest of the zip continues, and
        // the input stream is closed in finally.
        FileInputStream in = null;

        try {
            if (!inFile.exists()) {
                return;
            }

            
            
            if (!inFile.isDirectory()) {
            	byte[] buf = new byte[1024 * 8]; // 8K memory cache
            	int read;
            	in = new FileInputStream(inFile);
            	out.putNextEntry(new ZipEntry(inZipPath + inFile.getName()));
            	while ((read = in.read(buf)) != -1) {
            		out.write(buf, 0, read);
            	}
            	out.flush();
            	out.closeEntry();
            } else {
                File[] entries = inFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Only these extensions pass, so a subdirectory is descended into only
                        // when its name ends in one of them; e.g. a directory named "a.log" is
                        // walked but one named "old" is not.
                        if (name.endsWith(".log") || name.endsWith(".dmp") || name.endsWith(".xlog")) {
                            long fileSize = new File(dir, name).length();
                            // 10L keeps the product in long; files over 10485760 bytes are left
                            // out.
                            if (fileSize > 10L * 1024 * 1024) {
                                Log.i(TAG, String.format(Locale.getDefault(), "file size:%d exceed 10MB,ignore file:%s/%s", fileSize, dir.getAbsolutePath(), name));
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }
                });
                if (entries != null) {
                    for (int i = 0; i < entries.length; i++) {
                        zipFile(out, entries[i], inZipPath + inFile.getName() + "/");
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(in);
        }
    }
}
