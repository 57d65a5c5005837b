package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/**
 * Stand-in for React Native's RCTEventEmitter (RN's runtime can't run here): JavaScript's
 * receiver of view events, served by ReactContext.getJSModule.
 */
public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
