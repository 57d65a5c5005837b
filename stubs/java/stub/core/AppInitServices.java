// Part of the stand-in for the native mail core (libcore_business), which can't be had: its start-up.
package stub.core;

/** Keeps the app, log, cache and temporary paths and restores the saved settings. */
public class AppInitServices {

    public static String sPath, sLogPath, sCachePath, sTempPath;

    public static void init(String path, String logPath, String cachePath, String tempPath) {
        sPath = path;
        sLogPath = logPath;
        sCachePath = cachePath;
        sTempPath = tempPath;
        LogServices.info("AppInit", "init " + path + ", restored settings: " + SettingServices.restoreAll());
    }
}
