package com.swmansion.gesturehandler.react;

import com.facebook.react.EmptyReactPackage;

/**
 * Stand-in for react-native-gesture-handler's package: it serves a JavaScript feature
 * that is not this project's job (and React Native's runtime can't run here), so it adds nothing.
 */
public class RNGestureHandlerPackage extends EmptyReactPackage {
}
