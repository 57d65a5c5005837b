package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableType (RN's runtime can't run here): the JavaScript type of
 * a value.
 */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
