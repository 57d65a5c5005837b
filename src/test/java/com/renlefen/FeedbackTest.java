/*
 * Tests the feedback log export. With the storage permission, shareLogToOthers zips the core log
 * and device info and starts a chooser that shares the zip. Without the permission, the flow is a
 * request, then a denial dialog, then a tip dialog whose confirm opens the app's settings. The
 * last test calls FeedBackUtils.exportLog directly on hand-made files to check the tail copy and
 * the size limit. reply() keeps the main looper running while it waits.
 */
package com.renlefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.facebook.react.bridge.JSEventLog;
import com.facebook.react.bridge.ReadableMap;
import com.renlefen.util.FeedBackUtils;
import com.renlefen.util.Static;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/** Feedback logs (shareLogToOthers) and FeedBackUtils' tail copy and size filter. */
public class FeedbackTest extends AppTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** A device whose external storage is mounted (Robolectric's default is "removed"). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The reply to lister, running the main looper meanwhile (the zip is made by an AsyncTask). */
    private static ReadableMap reply(String lister) {
        // Polls at most 500 times. Each try idles the main looper, then waits on JSEventLog for
        // the lister's entry. A null result means no reply arrived within the bound.
        for (int i = 0; i < 500; i++) {
            idle();
            JSEventLog.Entry e = JSEventLog.await(lister, 10);
            if (e != null) return e.data;
        }
        return null;
    }

    // With the storage permission the logs are zipped, JS gets code 0 and the chooser shares the zip.
    @Test
    public void shareLogZipsLogsAndOpensChooser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        MainActivity activity = start(true);
        ReadableMap r = reply(send("shareLogToOthers"));
        assertEquals(0, r.getInt("code"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip lies in the cache directory's share folder, so dropping "/cache/" from the uri
        // path maps it back onto getCacheDir().
        assertTrue(uri.getPath(), uri.getPath().startsWith("/cache/share/"));
        List<String> names = new ArrayList<>();
        String log;
        try (ZipFile zip = new ZipFile(new File(activity.getCacheDir(), uri.getPath().substring("/cache/".length())))) {
            zip.stream().forEach(e -> names.add(e.getName()));
            // Entry names keep a leading slash, so the lookup must use exactly "/Log/core.log".
            log = new String(zip.getInputStream(zip.getEntry("/Log/core.log")).readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("/Log/core.log", "DeviceInfo.log")));
        // The copied core log already contains the line written when this action was received.
        assertTrue(log.contains("received action is: shareLogToOthers"));
    }

    // Without the permission it is asked for with request code 0; a denial shows the permission dialog;
    // once refused, the call shows the tip dialog from the UI thread, and its confirm opens the app's settings page.
    @Test
    public void shareLogWithoutPermissionAsksThenExplains() throws Exception {
        MainActivity activity = start(true);
        send("shareLogToOthers");
        ShadowActivity shadow = shadowOf(activity);
        // The request is recorded asynchronously, so the test polls for up to 5 s (500 × 10 ms).
        for (int i = 0; i < 500 && shadow.getLastRequestedPermission() == null; i++) Thread.sleep(10);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Feeding a denial for request code 0 back into the activity must bring up the dialog with
        // permission_tip_msg.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_tip_msg), shadowOf(dialog).getMessage().toString());

        // With the rationale flag set, the second call must show a new dialog. The loop waits up
        // to 5 s, idling the looper, until the latest dialog differs from the first.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        send("shareLogToOthers");
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == dialog; i++) {
            Thread.sleep(10);
            idle();
        }
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip != dialog && tip.isShowing());
        // Confirming the tip must start the application details settings for this package.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    // FeedBackUtils: without logcat each Log/ file adds only its tail (256 KB / files); .log over 10 MB stays out.
    @Test
    public void exportLogKeepsTailsAndLeavesOutHugeFiles() throws Exception {
        // Creates files under Static.sAppPath/Log and Static.sAppLogPath/Crash, the two folders
        // this test expects exportLog to collect.
        File logs = new File(Static.sAppPath, "Log"), crash = new File(Static.sAppLogPath, "Crash");
        logs.mkdirs();
        crash.mkdirs();
        // 200 KB of 'x', marked HEAD at the start and TAIL at the end, so the test can tell
        // whether only the tail was copied.
        byte[] big = new byte[200 * 1024];
        Arrays.fill(big, (byte) 'x');
        System.arraycopy("HEAD".getBytes(), 0, big, 0, 4);
        System.arraycopy("TAIL".getBytes(), 0, big, big.length - 4, 4);
        Files.write(new File(logs, "big.log").toPath(), big);
        Files.write(new File(logs, "small.log").toPath(), "small".getBytes());
        Files.write(new File(crash, "ok.dmp").toPath(), "dump".getBytes());
        try (RandomAccessFile huge = new RandomAccessFile(new File(crash, "huge.log"), "rw")) {
            // One byte over 10 MB, just above the limit, so this file must be left out.
            huge.setLength(10L * 1024 * 1024 + 1);
        }
        int[] code = new int[1];
        // The result code comes back through the one-element array, and the return value is the
        // zip path.
        String path = FeedBackUtils.exportLog(code);
        assertEquals(0, code[0]);
        try (ZipFile zip = new ZipFile(path)) {
            assertNotNull(zip.getEntry("Crash/ok.dmp"));
            assertNull(zip.getEntry("Crash/huge.log"));
            String logcat = new String(zip.getInputStream(zip.getEntry("logcat.log")).readAllBytes(), StandardCharsets.US_ASCII);
            // Two Log files split the 256 KB budget into 128 KB each. The HEAD marker, 200 KB back
            // in big.log, is cut off while TAIL remains.
            assertFalse(logcat.contains("HEAD"));
            assertTrue(logcat.contains("TAIL\r\n") || logcat.endsWith("TAIL"));
            // each header is "\r\n" + name + "\r\n"; big.log gives its last 128 KB, small.log all of it
            assertEquals(4 + "big.log".length() + 128 * 1024 + 4 + "small.log".length() + 5, logcat.length());
        }
    }
}
