/*
 * Forwards new-mail data to JavaScript and closes without showing a view. The intent's "message"
 * bundle holds a SerializableMap under "map". Its map, with "code" set to "0", is sent as the
 * androidFirstEmailMsg event through the React context that RNBridge holds. With no React context
 * the event is dropped and only logged.
 */
package com.renlefen.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.renlefen.bridge.RNBridge;
import com.renlefen.util.Log;
import com.renlefen.util.SerializableMap;
import com.renlefen.util.Static;

import java.util.HashMap;

/**
 * 接收新邮件通知跳转activity
 */
public class ReveiveEmailActivity extends AppCompatActivity {
    public static final String TAG = "ReveiveEmailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "ReveiveEmailActivity start");
        Intent intent = getIntent();
        if(intent != null) {
            Log.i(TAG, "intent != null");
            Bundle messageBundle = intent.getBundleExtra("message");
            SerializableMap serializableMap = (SerializableMap) messageBundle.get("map");
            HashMap<String, Object> data = (HashMap) serializableMap.getMap();
            if(data != null) {
                data.put("code", "0");
                Log.d(TAG, "Constant.ACTION_FIRST_EMAIL_MESSAGE start");
                if (RNBridge.getReactContext() != null) {
                    // Arguments.makeNativeMap converts the HashMap into a map that React Native
                    // can pass to JavaScript.
                    Static.sendEvent(RNBridge.getReactContext(), "androidFirstEmailMsg", Arguments.makeNativeMap(data));
                } else {
                    Log.d(TAG, "RNBridge.getReactContext() == null");
                }
                Log.d(TAG, "Constant.ACTION_FIRST_EMAIL_MESSAGE end");
            } else {
                Log.d(TAG, "data is null");
            }
        } else {
            Log.d(TAG, "intent is null");
        }
        // Reached on every path, so the activity closes right after onCreate.
        finish();
    }
}
