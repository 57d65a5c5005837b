package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

/**
 * Stand-in for React Native's EventDispatcher (RN's runtime can't run here): hands each event to
 * JavaScript's event emitter at once.
 */
public class EventDispatcher {
    private final ReactContext mReactContext;

    public EventDispatcher(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
    }
}
