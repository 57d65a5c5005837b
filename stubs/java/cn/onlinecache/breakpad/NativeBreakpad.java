package cn.onlinecache.breakpad;

import java.io.File;

/** Stand-in for the breakpad binding (not served): makes and keeps the dump folder. */
public class NativeBreakpad {
    private static File sDumpDir;

    public static boolean init(String dir) {
        sDumpDir = new File(dir);
        return sDumpDir.isDirectory() || sDumpDir.mkdirs();
    }
}
