/*
 * Native bindings for a key-value settings store with two scopes: per-account entries keyed by
 * accountId, and global entries with no account. Each scope offers set, get, delete, sync and
 * restore, all implemented in native code; MidServices.checkFirst reads the global key
 * config.AgreementStatus through getGlobalConfig.
 */
package com.renlefen.jni;

import com.renlefen.util.Parameter;

public class SettingServices {

    public static native void setConfig(@Parameter("accountId")String accountId, @Parameter("configKey")String key, @Parameter("value")String value);
    public static native String getConfig(@Parameter("accountId")String accountId, @Parameter("configKey")String key);
    public static native void deleteConfig(@Parameter("accountId")String accountId, @Parameter("configKey")String key);
    public static native void syncConfig(@Parameter("accountId")String accountId);
    public static native void restoreConfig(@Parameter("accountId")String accountId);

    public static native void setGlobalConfig(@Parameter("configKey")String key, @Parameter("value")String value);
    public static native String getGlobalConfig(@Parameter("configKey")String key);
    public static native void deleteGlobalConfig(@Parameter("configKey")String key);
    public static native void syncGlobalConfig();
    public static native void restoreGlobalConfig();

    /**
     * Unlike setConfig, saveConfig returns an int result from native code.
     */
    public static native int saveConfig(@Parameter("accountId")String accountId, @Parameter("configKey")String key, @Parameter("value")String value);
}
