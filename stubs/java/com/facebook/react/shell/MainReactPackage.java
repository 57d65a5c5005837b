package com.facebook.react.shell;

import com.facebook.react.EmptyReactPackage;

/**
 * Stand-in for React Native's core package: its modules serve JavaScript features that are not
 * this project's jobs and RN's runtime can't run here, so it adds none.
 */
public class MainReactPackage extends EmptyReactPackage {
}
