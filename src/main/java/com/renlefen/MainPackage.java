/*
 * Supplies the app's own native modules and its web view manager to React Native.
 * createNativeModules builds an RNBridge, an SELog and a PrivacyProtocolModule for the given
 * context.
 */
package com.renlefen;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.renlefen.bridge.RNBridge;
import com.renlefen.bridge.SELog;
import com.renlefen.react.module.PrivacyProtocolModule;
import com.renlefen.view.webview.CustomWebViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainPackage implements ReactPackage {

    /**
     * Replaced on each createNativeModules call; getRnBridge returns null until React Native has
     * called it at least once.
     */
    private RNBridge mRnBridge;

    private SELog seLog;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        mRnBridge = new RNBridge(reactContext);
        seLog = new SELog(reactContext);
        modules.add(mRnBridge);
        modules.add(seLog);
        modules.add(new PrivacyProtocolModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
              new CustomWebViewManager()
        );
    }

    public RNBridge getRnBridge() {
        return mRnBridge;
    }
}
