package com.facebook.react.uimanager.events;

/**
 * Stand-in for React Native's Event (RN's runtime can't run here): a view's event, which sends
 * itself to JavaScript.
 */
public abstract class Event<T extends Event> {
    private final int mViewTag;

    protected Event(int viewTag) {
        mViewTag = viewTag;
    }

    public int getViewTag() {
        return mViewTag;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
