package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.JSEventLog;
import com.facebook.react.bridge.ReadableMap;
import com.renlefen.jni.AccountServices;
import com.renlefen.util.IntentReader;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Files shared into the app reach JavaScript; IntentReader's stream counts. */
public class ShareInTest extends AppTest {
    private static final String EVENT = "openWriteEmailWithFileNotification";

    private static Intent send(Uri stream) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, stream);
    }

    /** Requests run in order on the service thread: once this one answers, those before it ran. */
    private static void sync() {
        call("getAllAccount");
    }

    @Test // A SEND file reaches JS after appInit, an account and shareOpenListenerReady; dropped without an account or from the data dir
    public void sharedFileReachesJavaScript() throws Exception {
        MainActivity main = start(true);
        for (String account : AccountServices.getAllAccount()) {
            AccountServices.deleteAccount(new JSONObject(account).getString("accountId"));
        }
        send("appInit");
        send("shareOpenListenerReady");
        sync();
        File file = new File(Environment.getExternalStorageDirectory(), "shared-in.txt");
        Files.write(file.toPath(), "hello".getBytes());
        Intent share = send(Uri.fromFile(file));
        controller.newIntent(share);
        assertEquals("0", login("share-in@renlefen.test").getString("code"));
        send("shareOpenListenerReady");
        sync();
        assertNull(JSEventLog.await(EVENT, 0)); // dropped, not kept for later

        File own = new File(main.getFilesDir(), "own.txt");
        Files.write(own.toPath(), "own".getBytes());
        controller.newIntent(send(Uri.fromFile(own)));
        assertNull(JSEventLog.await(EVENT, 0));

        controller.newIntent(share);
        ReadableMap data = JSEventLog.await(EVENT, 0).data.getMap("data");
        assertEquals(file.getPath(), data.getString("path"));
        assertEquals(5, data.getInt("size"));

        // another app's content: URI is copied to the external cache, and the copy is announced
        File other = new File(Environment.getExternalStorageDirectory(), "shared-in-2.txt");
        Files.write(other.toPath(), "hello again".getBytes());
        controller.newIntent(send(FileProvider.getUriForFile(main, "com.renlefen.hearing.provider", other)));
        data = JSEventLog.await(EVENT, 0).data.getMap("data");
        assertEquals(new File(main.getExternalCacheDir(), other.getName()).getPath(), data.getString("path"));
        assertEquals(11, data.getInt("size"));
    }

    @Test // IntentReader: SEND counts 1 stream, SEND_MULTIPLE n, SENDTO mailto 0, VIEW with data 1
    public void intentReaderStreamCounts() {
        Uri a = Uri.parse("file:///sdcard/a.txt"), b = Uri.parse("content://media/b");
        assertEquals(1, IntentReader.from(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, a)).getStreamCount());
        IntentReader multiple = IntentReader.from(new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(a, b, a))));
        assertEquals(3, multiple.getStreamCount());
        assertEquals(b, multiple.getStream(1));
        IntentReader mail = IntentReader.from(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:x@renlefen.test")));
        assertTrue(mail.isMailIntent());
        assertEquals(0, mail.getStreamCount());
        IntentReader view = IntentReader.from(new Intent(Intent.ACTION_VIEW, b));
        assertEquals(1, view.getStreamCount());
        assertEquals(b, view.getStream(0));
    }
}
