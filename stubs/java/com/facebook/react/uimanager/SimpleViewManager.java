package com.facebook.react.uimanager;

import android.view.View;

/**
 * Stand-in for React Native's SimpleViewManager (RN's runtime can't run here): a view manager
 * for a leaf view.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
