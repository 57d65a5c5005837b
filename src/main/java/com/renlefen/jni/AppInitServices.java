/*
 * Declares one native call passing app, log, cache and temp paths.
 */
package com.renlefen.jni;

public class AppInitServices {

    public static native void init(String appPath, String logPath, String cachePath, String tempPath);

}
