/*
 * React Native activity delegate that logs each lifecycle step (create, pause, resume, destroy)
 * and each key and back event under the tag "EmailReactActivity". It then hands the call to the
 * standard delegate unchanged. Each log line is written before the superclass runs, so a failure
 * inside React Native still shows which step it was in.
 */
package com.renlefen.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivityDelegate;
import com.renlefen.util.Log;

import javax.annotation.Nullable;

public class EmailReactActivityDelegate extends ReactActivityDelegate {
    public static final String TAG = "EmailReactActivity";

    public EmailReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate ....");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause ....");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume ....");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy ....");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown ....");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyUp ....");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onBackPressed() {
        Log.i(TAG, "onBackPressed ....");
        boolean handled = super.onBackPressed();
        // handled is the superclass result and is returned as is; the log shows whether the
        // delegate consumed the back press.
        Log.i(TAG, "onBackPressed ....s:" + handled);
        return handled;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyLongPress ....");
        return super.onKeyLongPress(keyCode, event);
    }
}
