package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableMap (RN's runtime can't run here): a JavaScript object
 * being filled.
 */
public interface WritableMap extends ReadableMap {
    void putDouble(String key, double value);
}
