// Part of the stand-in for the native mail core (libcore_business), which can't be had: its settings.
package stub.core;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Per-account and global key/value settings in memory. The sync calls save them to, and the
 * restore calls load them from, Config/global.properties and Config/account_<id>.properties under
 * AppInitServices' app path. Void calls answer through the registered callback.
 */
public class SettingServices {

    private static final String GLOBAL = "global";
    private static final String PREFIX = "account_";
    private static final Map<String, Map<String, String>> sConfigs = new HashMap<>();

    private static synchronized Map<String, String> configs(String name) {
        return sConfigs.computeIfAbsent(name, k -> new HashMap<>());
    }

    private static String file(String accountId) {
        return PREFIX + accountId.replaceAll("[^\\w@.-]", "_");
    }

    private static String code(boolean ok) {
        return ok ? "0" : "-1";
    }

    public static void setConfig(String accountId, String key, String value) {
        Core.answer(null, "setConfig", code(saveConfig(accountId, key, value) == 0), value);
    }

    public static synchronized String getConfig(String accountId, String key) {
        return accountId == null ? null : configs(file(accountId)).get(key);
    }

    public static void deleteConfig(String accountId, String key) {
        String old = accountId == null ? null : remove(file(accountId), key);
        Core.answer(null, "deleteConfig", code(old != null), old);
    }

    public static void syncConfig(String accountId) {
        Core.answer(null, "syncConfig", code(accountId != null && save(file(accountId))), accountId);
    }

    public static void restoreConfig(String accountId) {
        Core.answer(null, "restoreConfig", code(accountId != null && load(file(accountId))), accountId);
    }

    public static void setGlobalConfig(String key, String value) {
        boolean ok = key != null;
        if (ok) put(GLOBAL, key, value);
        Core.answer(null, "setGlobalConfig", code(ok), value);
    }

    public static synchronized String getGlobalConfig(String key) {
        return configs(GLOBAL).get(key);
    }

    public static void deleteGlobalConfig(String key) {
        String old = remove(GLOBAL, key);
        Core.answer(null, "deleteGlobalConfig", code(old != null), old);
    }

    public static void syncGlobalConfig() {
        Core.answer(null, "syncGlobalConfig", code(save(GLOBAL)), null);
    }

    public static void restoreGlobalConfig() {
        Core.answer(null, "restoreGlobalConfig", code(load(GLOBAL)), null);
    }

    /** Sets an account's key without answering: 0, or -1 for a null account or key. */
    public static int saveConfig(String accountId, String key, String value) {
        if (accountId == null || key == null) return -1;
        put(file(accountId), key, value);
        return 0;
    }

    /** Sets a global key and saves the global file, without answering: 0, or -1 if not saved. */
    public static int putGlobal(String key, String value) {
        if (key == null) return -1;
        put(GLOBAL, key, value);
        return save(GLOBAL) ? 0 : -1;
    }

    /** Loads every saved settings file; returns how many were read. */
    static int restoreAll() {
        File[] files = new File(AppInitServices.sPath, "Config").listFiles();
        int n = 0;
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.endsWith(".properties") && load(name.substring(0, name.length() - 11))) n++;
        }
        return n;
    }

    private static synchronized void put(String name, String key, String value) {
        if (value == null) configs(name).remove(key);
        else configs(name).put(key, value);
    }

    private static synchronized String remove(String name, String key) {
        return configs(name).remove(key);
    }

    private static synchronized boolean save(String name) {
        if (AppInitServices.sPath == null) return false;
        File dir = new File(AppInitServices.sPath, "Config");
        dir.mkdirs();
        Properties p = new Properties();
        p.putAll(configs(name));
        try (Writer w = new FileWriter(new File(dir, name + ".properties"))) {
            p.store(w, null);
            return true;
        } catch (IOException e) {
            LogServices.info("SettingServices", "save " + name + " failed: " + e);
            return false;
        }
    }

    private static synchronized boolean load(String name) {
        if (AppInitServices.sPath == null) return false;
        Properties p = new Properties();
        try (Reader r = new FileReader(new File(new File(AppInitServices.sPath, "Config"), name + ".properties"))) {
            p.load(r);
        } catch (IOException e) {
            return false;
        }
        for (String key : p.stringPropertyNames()) configs(name).put(key, p.getProperty(key));
        return true;
    }
}
