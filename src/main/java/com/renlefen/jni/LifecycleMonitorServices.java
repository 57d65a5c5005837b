/*
 * Declares native calls reporting the app moving to background or foreground.
 */
package com.renlefen.jni;

public class LifecycleMonitorServices {

    public static native void becomeBack();

    public static native void becomeFront();

}
