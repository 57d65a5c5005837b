package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for React Native's ReactContext (RN's runtime can't run here): keeps the modules by
 * name and the current activity (shared with the contexts made from it), and serves the
 * JavaScript emitters, whose events go to JSEventLog.
 */
public class ReactContext extends ContextWrapper {
    private final ReactContext mShared;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
        mShared = this;
    }

    /** A context on base that shares the modules and activity of shared. */
    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        mShared = shared.mShared;
    }

    public void addNativeModule(NativeModule module) {
        mShared.mModules.put(module.getName(), module);
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(mShared.mModules.values());
    }

    public <T> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : mShared.mModules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        Object module;
        if (jsInterface == RCTDeviceEventEmitter.class) {
            module = (RCTDeviceEventEmitter) (name, data) -> JSEventLog.add(name, -1, data);
        } else if (jsInterface == RCTEventEmitter.class) {
            module = (RCTEventEmitter) (tag, name, data) -> JSEventLog.add(name, tag, data);
        } else {
            throw new IllegalArgumentException("no JavaScript module " + jsInterface.getName());
        }
        return jsInterface.cast(module);
    }

    public Activity getCurrentActivity() {
        return mShared.mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mShared.mCurrentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (mShared.mCurrentActivity == activity) {
            mShared.mCurrentActivity = null;
        }
    }
}
