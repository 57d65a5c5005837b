// Stand-in for the mailcore2 binding's main-thread helper, which can't be had (only what the app calls).
package com.libmailcore;

import android.os.Handler;
import android.os.Looper;

/** One instance, bound to the main looper. */
public class MainThreadUtils {

    private static MainThreadUtils sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized MainThreadUtils singleton() {
        if (sInstance == null) sInstance = new MainThreadUtils();
        return sInstance;
    }
}
