/*
 * An event aimed at one view tag: dispatch passes that tag, the name from
 * Constant.RN_SCALE_CHANGE_EVENT and the stored map to the emitter's receiveEvent.
 */
package com.renlefen.view.webview.event;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.renlefen.util.Constant;

/**
 * "onScaleChange" for one web view: carries the new zoom to that view's JS handler.
 */
public class ScaleChangeEvent extends Event<ScaleChangeEvent> {
    private final WritableMap mEventData;

    public ScaleChangeEvent(int viewId, WritableMap eventData) {
        // The id becomes the view tag that dispatch reads back through getViewTag.
        super(viewId);
        mEventData = eventData;
    }

    @Override
    public String getEventName() {
        return Constant.RN_SCALE_CHANGE_EVENT;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), mEventData);
    }
}
