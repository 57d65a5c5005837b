/*
 * Checks RNBridge's synchronous device and settings queries, which answer with the strings "true"
 * and "false" rather than booleans, along with the settings pages it opens and SELog's writes into
 * the core's log file. Every test starts the app past the disclaimer before it takes the bridge or
 * native module.
 */
package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.renlefen.bridge.RNBridge;
import com.renlefen.bridge.SELog;
import com.renlefen.util.Static;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** RNBridge's device and settings queries, and SELog to the core's log file. */
public class SettingsQueryTest extends AppTest {

    // First-open flag round trip and a rejected value; startup-page flag with notifications on and off.
    @Test
    public void firstOpenAndStartUpFlags() {
        start(true);
        RNBridge bridge = bridge();
        assertEquals("true", bridge.isFirstOpenApp());
        // A value the setter rejects answers "false" and leaves the stored flag at "true".
        assertEquals("false", bridge.setFirstOpenApp("maybe"));
        assertEquals("true", bridge.isFirstOpenApp());
        // "true" means the new value was stored, as the read that follows confirms.
        assertEquals("true", bridge.setFirstOpenApp("false"));
        assertEquals("false", bridge.isFirstOpenApp());

        assertEquals("false", bridge.isMessageNotifyService());
        assertEquals("true", bridge.setStartUpPage("true"));
        // The notify-service answer needs both the startup-page flag and system notifications to
        // be on: turning notifications off below flips it to "false" while the flag is still set.
        assertEquals("true", bridge.isMessageNotifyService());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("false", bridge.isMessageNotifyService());
    }

    // fileExistSync with file:// paths, appVersion, and the two settings pages.
    @Test
    public void filesVersionAndSettingsPages() throws Exception {
        start(true);
        RNBridge bridge = bridge();
        File file = new File(Static.sAppPath, "exists.txt");
        assertTrue(file.createNewFile());
        assertTrue(bridge.fileExistSync("file://" + file.getPath()));
        assertFalse(bridge.fileExistSync("file://" + file.getPath() + ".missing"));
        assertEquals("V3.0(20230227202411)", bridge.appVersion());

        Application app = RuntimeEnvironment.getApplication();
        // Opens the app's notification settings, naming the package in an extra.
        bridge.openMessageSettingPage();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, page.getAction());
        assertEquals(app.getPackageName(), page.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The auto-start page here is the app details screen, addressed by a package: URI, with
        // FLAG_ACTIVITY_NEW_TASK set.
        bridge.openAutoStartUpPage();
        page = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // SELog.info from JS lands in the core's log file that initXlog set up.
    @Test
    public void seLogInfoReachesLogFile() throws Exception {
        start(true);
        // Takes the SELog instance registered in the live React context, the same one JS calls.
        SELog log = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule(SELog.class);
        log.info("JsTag", "hello from js 42");
        // The file is read as soon as info returns, so the line must already be written by then,
        // in the form "I/tag" followed by the message.
        String text = new String(Files.readAllBytes(new File(Static.sAppLogPath, "Log/core.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("I/JsTag") && text.contains("hello from js 42"));
    }
}
