/*
 * Exposes native logging to JavaScript through the React Native bridge: each @ReactMethod
 * normalizes its tag and message and then calls one level of com.renlefen.util.Log, and getName
 * fixes the name the bridge registers.
 */
package com.renlefen.bridge;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renlefen.util.Log;

/**
 * React Native module registered as "SELog"; each method forwards one level to
 * com.renlefen.util.Log.
 */
public class SELog extends ReactContextBaseJavaModule {

    public static final String TAG = "SELog";
    /**
     * Static, so each new SELog instance overwrites the context held for all callers.
     */
    public static ReactContext mReactContext;

    public SELog(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @ReactMethod
    public void debug(String tag, String message) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so a null tag or
        // message reaches Log as ""; the other four methods repeat this step.
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.d(tag, message);
    }

    @ReactMethod
    public void info(String tag, String message) {
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.i(tag, message);
    }

    @ReactMethod
    public void warn(String tag, String message) {
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.w(tag, message);
    }

    @ReactMethod
    public void error(String tag, String message) {
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.e(tag, message);
    }

    @ReactMethod
    public void fatal(String tag, String message) {
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        message = TextUtils.isEmpty(message) ? "" : message;
        Log.f(tag, message);
    }

    @Override
    public String getName() {
        // Must stay equal to the name JavaScript uses to look up this module.
        return "SELog";
    }
}
