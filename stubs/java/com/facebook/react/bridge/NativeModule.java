package com.facebook.react.bridge;

/**
 * Stand-in for React Native's NativeModule (RN's runtime can't run here): a module JavaScript
 * reaches by its name.
 */
public interface NativeModule {
    String getName();
}
