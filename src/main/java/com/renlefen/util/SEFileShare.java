/*
 * Holds files shared into the app until a listener is present, then hands the first one over as an
 * event. didReceiveShareFileIntent resolves each stream of a share, mail or view intent to a file
 * path and keeps only existing regular files outside the app's own data directory.
 * startListenFileShareEvent marks a listener as present and flushes anything pending. Login is
 * checked only after onAppInitSuccess; before that, files are kept and later dropped if no account
 * is available. setContext must run before intents arrive, because path resolution and the
 * data-directory check read the context.
 */
package com.renlefen.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.renlefen.bridge.RNBridge;
import com.renlefen.jni.AccountServices;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SEFileShare {
    private final static String TAG = "SEFileShare";
    private final static SEFileShare INSTANCE = new SEFileShare();

    private Context mContext;
    private List<File> mShareFileList;
    private boolean isEventHaveListener;

    private boolean isAppInitSuccess;

    private SEFileShare() {
        mShareFileList = new ArrayList<>();
        isEventHaveListener = false;
    }

    public void setContext(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static SEFileShare getInstance() {
        return INSTANCE;
    }

    public void onAppInitSuccess() {
        isAppInitSuccess = true;
        if (!checkAccountLogin()) {
            clearShareFileList();
        }
    }

    public void startListenFileShareEvent() {
        isEventHaveListener = true;
        checkAndSendShareFileEvent();
    }

    private void checkAndSendShareFileEvent() {
        if (!mShareFileList.isEmpty()) {
            sendShareFileEvent();
        }
    }

    private void clearShareFileList() {
        mShareFileList.clear();
    }

    public void didReceiveShareFileIntent(Intent intent) {
        if (intent == null) {
            Log.w(TAG, "didReceiveShareFileIntent, intent is null. do no thing.");
            return;
        }
        IntentReader intentReader = IntentReader.from(intent);
        if(!intentReader.isShareIntent() && !intentReader.isMailIntent() && !intentReader.isViewIntent()) {
            Log.w(TAG, "not shareIntent.");
            return;
        }
        // Each new intent replaces the previous pending list, even if it turns out to hold no
        // usable file.
        clearShareFileList();

        if (isAppInitSuccess && !checkAccountLogin()) {
            Log.w(TAG, "SFFileShare: user not login, do no thing.");
            return;
        }

        int streamCount = intentReader.getStreamCount();
        for(int i = 0; i < streamCount; i++ ) {
            Uri tempUri = intentReader.getStream(i);
            try {
                // A failure resolving one Uri skips only that stream; the remaining streams are
                // still read.
                String filePath = FileUtil.getRealPathFromURI(mContext, tempUri);
                File tempFile = new File(filePath);
                if (tempFile.exists() && !tempFile.isDirectory() && !isInAppDataDir(tempFile)) {
                    mShareFileList.add(tempFile);
                }
            } catch (Exception e) {
                Log.e(TAG, "get file path from Uri is error. msg: " + e);
            }
        }

        if (mShareFileList.isEmpty()) {
            Log.w(TAG, "SFFileShare: shareFileList is empty, do no thing.");
            return;
        }
        // Without a listener, the files wait in the list until startListenFileShareEvent is
        // called.
        if (isEventHaveListener) {
            sendShareFileEvent();
        }
    }

    private void sendShareFileEvent() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        try {
            // Only the first file is sent, and the whole list is cleared afterwards, so extra
            // files from a multi-file share are discarded.
            File file = mShareFileList.get(0);
            data.put("path", file.getPath());
            data.put("size", file.length());
            map.put("data", data);
        } catch (Exception e) {
            Log.w(TAG, "error, msg:" + e.toString());
        }
        // If building the data map fails, the event is still sent, just without a "data" entry.
        Static.sendEvent(RNBridge.getReactContext(), "openWriteEmailWithFileNotification", Arguments.makeNativeMap(map));
        clearShareFileList();
    }

    private boolean checkAccountLogin() {
        return AccountServices.checkAvailableAccount();
    }

    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(mContext.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // Canonical paths resolve symlinks and ".." first. The separator suffix prevents
            // prefix matches: with dataDir "/data/user/0/pkg", "/data/user/0/pkg/files/a" matches
            // but "/data/user/0/pkgx/a" does not.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as inside the data directory, so the file is
            // excluded.
            return true;
        }
    }
}
