package com.AlexanderZaytsev.RNI18n;

import com.facebook.react.EmptyReactPackage;

/**
 * Stand-in for react-native-i18n's package: it serves a JavaScript feature
 * that is not this project's job (and React Native's runtime can't run here), so it adds nothing.
 */
public class RNI18nPackage extends EmptyReactPackage {
}
