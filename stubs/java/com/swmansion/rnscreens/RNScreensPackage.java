package com.swmansion.rnscreens;

import com.facebook.react.EmptyReactPackage;

/**
 * Stand-in for react-native-screens's package: it serves a JavaScript feature
 * that is not this project's job (and React Native's runtime can't run here), so it adds nothing.
 */
public class RNScreensPackage extends EmptyReactPackage {
}
