package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableArray (RN's runtime can't run here): a JavaScript array.
 */
public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    boolean getBoolean(int index);

    int getInt(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);
}
