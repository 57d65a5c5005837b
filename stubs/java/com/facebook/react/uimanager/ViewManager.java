package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/**
 * Stand-in for React Native's ViewManager (RN's runtime can't run here): makes the native view
 * for a JavaScript component, as RN's UI manager does when JavaScript renders one.
 */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    /** Direct events this manager sends to JavaScript, or null. */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
