/*
 * Exposes two React Native methods under the module name "PrivacyProtocol". Each opens
 * DisclaimerActivity from the current activity. They differ only in the LOAD_TYPE extra,
 * USER_AGREENMENT or PRIVACY_POLICY, which selects the document the activity shows.
 */
package com.renlefen.react.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renlefen.DisclaimerActivity;
import com.renlefen.util.Log;

public class PrivacyProtocolModule extends ReactContextBaseJavaModule {

    private static final String TAG = "PrivacyProtocolModule";

    public PrivacyProtocolModule (ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PrivacyProtocol";
    }

    @ReactMethod
    public void openUserProtocol() {
        Activity activity = getCurrentActivity();
        // getCurrentActivity is null when no activity is attached to the React context. The call
        // then only logs and returns, so nothing opens and the JS caller gets no signal.
        if (activity == null){
            Log.e(TAG, "current activity is null.");
            return;
        }
        Log.i(TAG, "openUserProtocol call, will open DisclaimerActivity.");
        Intent intent = new Intent(activity, DisclaimerActivity.class);
        intent.putExtra("LOAD_TYPE", DisclaimerActivity.TYPE.USER_AGREENMENT);
        activity.startActivity(intent);
    }

    @ReactMethod
    public void openPrivacyPolicy() {
        Activity activity = getCurrentActivity();
        if (activity == null){
            Log.e(TAG, "current activity is null.");
            return;
        }
        Log.i(TAG, "openPrivacyPolicy call, will open DisclaimerActivity.");
        Intent intent = new Intent(activity, DisclaimerActivity.class);
        intent.putExtra("LOAD_TYPE", DisclaimerActivity.TYPE.PRIVACY_POLICY);
        activity.startActivity(intent);
    }
}
