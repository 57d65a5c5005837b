package com.github.wumke.RNExitApp;

import com.facebook.react.EmptyReactPackage;

/**
 * Stand-in for react-native-exit-app's package: it serves a JavaScript feature
 * that is not this project's job (and React Native's runtime can't run here), so it adds nothing.
 */
public class RNExitAppPackage extends EmptyReactPackage {
}
