package com.facebook.react.modules.core;

import com.facebook.react.bridge.ReadableMap;

/**
 * Stand-in for React Native's DeviceEventManagerModule (RN's runtime can't run here): only its
 * JavaScript emitter interface, which ReactContext.getJSModule serves.
 */
public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, ReadableMap data);
    }
}
