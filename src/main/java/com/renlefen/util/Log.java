/*
 * Forwards tagged messages at five severities to the native LogServices.log. Each call passes the
 * level as an enum ordinal, together with the file, method and line of the code that called d, i,
 * w, e or f. FeedBackUtils, in the same package, resolves Log to this class rather than
 * android.util.Log.
 */
package com.renlefen.util;

import com.renlefen.jni.LogServices;

public class Log {

    /**
     * Frame 0 is this method and frame 1 is the public logging method, so frame 2 is its caller;
     * this holds only when the logging method is called directly.
     */
    private static StackTraceElement getTraceInfo() {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        return elements.length >= 2 ? elements[2] : elements[0];
    }

    /**
     * Declaration order fixes the ordinals passed to native code, from kLevelAll as 0 to
     * kLevelNone as 6, so reordering changes the numbers sent.
     */
    private enum LogLevel {
        kLevelAll,
        kLevelDebug,
        kLevelInfo,
        kLevelWarn,
        kLevelError,
        kLevelFatal,
        kLevelNone,
    }

    public static void d(String tag, String msg) {
        StackTraceElement trace = getTraceInfo();
        LogServices.log(LogLevel.kLevelDebug.ordinal(), tag, trace.getFileName(), trace.getMethodName(), trace.getLineNumber(), msg);
    }

    public static void i(String tag, String msg) {
        StackTraceElement trace = getTraceInfo();
        LogServices.log(LogLevel.kLevelInfo.ordinal(), tag, trace.getFileName(), trace.getMethodName(), trace.getLineNumber(), msg);
    }

    public static void w(String tag, String msg) {
        StackTraceElement trace = getTraceInfo();
        LogServices.log(LogLevel.kLevelWarn.ordinal(), tag, trace.getFileName(), trace.getMethodName(), trace.getLineNumber(), msg);
    }

    public static void e(String tag, String msg) {
        StackTraceElement trace = getTraceInfo();
        LogServices.log(LogLevel.kLevelError.ordinal(), tag, trace.getFileName(), trace.getMethodName(), trace.getLineNumber(), msg);
    }

    public static void f(String tag, String msg) {
        StackTraceElement trace = getTraceInfo();
        LogServices.log(LogLevel.kLevelFatal.ordinal(), tag, trace.getFileName(), trace.getMethodName(), trace.getLineNumber(), msg);
    }

}
