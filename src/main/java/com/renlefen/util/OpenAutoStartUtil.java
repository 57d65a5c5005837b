package com.renlefen.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device facts (maker, Android version, tablet) and the maker's auto-start manager page.
 */
public class OpenAutoStartUtil {
    public static final String TAG = "OpenAutoStartUtil";

    /** Auto-start manager pages by upper-cased maker name: package, activity class. */
    private static final Map<String, String[]> AUTO_START_PAGES = new HashMap<>();

    static {
        AUTO_START_PAGES.put("XIAOMI", new String[]{"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"});
        AUTO_START_PAGES.put("HUAWEI", new String[]{"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"});
        AUTO_START_PAGES.put("VIVO", new String[]{"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"});
    }

    /** The maker as the device reports it, e.g. "OPPO". */
    public static String getMobileType() {
        return Build.MANUFACTURER;
    }

    /** The major Android version, e.g. 8 for "8.1.0"; 0 when the release can't be read. */
    public static int getAndroidVersion() {
        String release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        int i = 0;
        while (i < release.length() && Character.isDigit(release.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Integer.parseInt(release.substring(0, i));
    }

    /** True for large and extra-large screens. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Opens the maker's auto-start manager when one is known, else (or when it can't be started)
     * the app's details settings page. Both start as a new task.
     */
    public static void goStartUpPage(Context context) {
        String maker = getMobileType() == null ? "" : getMobileType().toUpperCase(Locale.ROOT);
        String[] page = AUTO_START_PAGES.get(maker);
        if (page != null) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(page[0], page[1]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                Log.e(TAG, "open auto start page fail: " + e);
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
