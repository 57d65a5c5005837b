package com.facebook.react;

/**
 * Stand-in for React Native's ReactApplication (RN's runtime can't run here): the application
 * that owns the React Native host.
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
