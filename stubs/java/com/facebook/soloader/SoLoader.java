package com.facebook.soloader;

import android.content.Context;

/**
 * Stand-in for SoLoader: the served one fails under Robolectric, and React Native's native
 * libraries it would load don't exist here. It only keeps the context.
 */
public class SoLoader {
    private static Context sContext;

    public static void init(Context context, boolean nativeExopackage) {
        sContext = context;
    }
}
