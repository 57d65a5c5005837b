// Part of the stand-in for the native mail core (libcore_business), which can't be had: its logger.
package stub.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes each line to the platform log and, once initXlog ran, appends it to Log/core.log under
 * the log path, the folder FeedBackUtils zips. Levels are com.renlefen.util.Log's LogLevel ordinals.
 */
public class LogServices {

    private static final int[] PRIORITY = {android.util.Log.VERBOSE, android.util.Log.DEBUG,
            android.util.Log.INFO, android.util.Log.WARN, android.util.Log.ERROR, android.util.Log.ASSERT};

    private static File sFile;

    public static void initXlog(String rootPath, String xLogPath) {
        File dir = new File(xLogPath, "Log");
        dir.mkdirs();
        synchronized (LogServices.class) {
            sFile = new File(dir, "core.log");
        }
        info("LogServices", "log file " + sFile);
    }

    public static void log(int logLevel, String timeTag, String filename, String funcname, int line, String content) {
        int level = Math.max(0, Math.min(logLevel, PRIORITY.length - 1));
        String msg = (filename == null ? "" : "[" + filename + ":" + line + " " + funcname + "] ") + content;
        android.util.Log.println(PRIORITY[level], String.valueOf(timeTag), msg);
        synchronized (LogServices.class) {
            if (sFile == null) return;
            try (FileWriter w = new FileWriter(sFile, true)) {
                w.write(String.format(Locale.US, "%tF %<tT.%<tL %c/%s(%d): %s%n", System.currentTimeMillis(),
                        "VDIWEF".charAt(level), timeTag, Thread.currentThread().getId(), msg));
            } catch (IOException e) {
                android.util.Log.w("LogServices", "append failed: " + e);
            }
        }
    }

    /** Logs a line of the stand-in itself at info level. */
    public static void info(String tag, String msg) {
        log(2, tag, null, null, 0, msg);
    }
}
