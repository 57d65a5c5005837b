package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManager (RN's JS engine and bridge are Android-only
 * native libraries): on first start it makes the context and every package's modules and view
 * managers, and hands the activity lifecycle to the context. No JavaScript runs.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactNative";
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSMainModuleName;
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private ReactApplicationContext mContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsMainModuleName) {
        mApplication = application;
        mPackages = packages;
        mJSMainModuleName = jsMainModuleName;
    }

    /** Makes the context, modules and view managers once; later calls do nothing. */
    void start(String moduleName) {
        if (mContext != null) {
            return;
        }
        Log.i(TAG, "starting " + moduleName + " (JS module " + mJSMainModuleName + ", no JS engine here)");
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        mContext = context;
        context.addNativeModule(new UIManagerModule(context));
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.addNativeModule(module);
            }
            mViewManagers.addAll(reactPackage.createViewManagers(context));
        }
        for (NativeModule module : context.getNativeModules()) {
            Log.i(TAG, "native module: " + module.getName());
        }
        for (ViewManager viewManager : mViewManagers) {
            Log.i(TAG, "view manager: " + viewManager.getName());
        }
    }

    /** Null until the first root view starts. */
    public ReactApplicationContext getCurrentReactContext() {
        return mContext;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public void onHostResume(Activity activity) {
        if (mContext != null) {
            mContext.onHostResume(activity);
        }
    }

    /** The paused activity stays current until another resumes or it is destroyed. */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (mContext != null) {
            mContext.onHostDestroy(activity);
        }
    }

    /** No JavaScript takes the back key here, so the activity's default back runs. */
    public void onBackPressed() {
        Activity activity = mContext == null ? null : mContext.getCurrentActivity();
        if (activity instanceof DefaultHardwareBackBtnHandler) {
            ((DefaultHardwareBackBtnHandler) activity).invokeDefaultOnBackPressed();
        }
    }
}
