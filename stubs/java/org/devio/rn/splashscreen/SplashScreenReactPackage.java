package org.devio.rn.splashscreen;

import com.facebook.react.EmptyReactPackage;

/**
 * Stand-in for react-native-splash-screen's package: it serves a JavaScript feature
 * that is not this project's job (and React Native's runtime can't run here), so it adds nothing.
 */
public class SplashScreenReactPackage extends EmptyReactPackage {
}
