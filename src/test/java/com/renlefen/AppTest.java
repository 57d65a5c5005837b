package com.renlefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSEventLog;
import com.facebook.react.bridge.ReadableMap;
import com.renlefen.bridge.RNBridge;
import com.renlefen.thread.ServiceThread;
import com.renlefen.util.SFAgreeDisclaimerUtils;
import com.renlefen.util.Static;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app from its manifest as Android does and plays JavaScript's part: requests go in
 * through RNBridge.sendMsg and their replies are read from the events that reach JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int sKey;
    protected ActivityController<MainActivity> controller;

    /** MainActivity from the manifest, with the disclaimer already agreed to when asked. */
    protected MainActivity start(boolean agreed) {
        if (agreed) {
            SFAgreeDisclaimerUtils.putAgreeDisclaimerValue(true);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static RNBridge bridge() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getMainPackage().getRnBridge();
    }

    /** Sends a request as JavaScript does: action, then key/value pairs, with its own lister. */
    protected static String send(String action, Object... keyValues) {
        String lister = action + "-" + (++sKey);
        Map<String, Object> map = new HashMap<>();
        map.put("lister", lister);
        map.put("key", "op" + sKey);
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        bridge().sendMsg(action, Arguments.makeNativeMap(map));
        return lister;
    }

    /** The next event of that name that reaches JavaScript, or null after five seconds. */
    protected static ReadableMap event(String name) {
        JSEventLog.Entry entry = JSEventLog.await(name, 5000);
        return entry == null ? null : entry.data;
    }

    /** Sends a request and waits for its reply. */
    protected static ReadableMap call(String action, Object... keyValues) {
        return event(send(action, keyValues));
    }

    /**
     * Logs in as JavaScript does, with more settingInfo pairs if given. Callback drops the "login"
     * entry only after its event reached JavaScript, so this waits for that before the next login.
     */
    protected static ReadableMap login(String address, Object... more) throws InterruptedException {
        Map<String, Object> info = new HashMap<>();
        for (int i = 0; i < more.length; i += 2) {
            info.put((String) more[i], more[i + 1]);
        }
        info.put("mailAddress", address);
        info.put("password", "pw");
        ReadableMap reply = call("login", "settingInfo", info);
        for (int i = 0; i < 500 && Static.sActionMap.containsKey("login"); i++) {
            Thread.sleep(10);
        }
        return reply;
    }

    /** Ends the process-wide service thread as its code allows, so the next start makes a new one. */
    @After
    public void endServiceThread() throws Exception {
        Field field = ServiceThread.class.getDeclaredField("instance");
        field.setAccessible(true);
        ServiceThread thread = (ServiceThread) field.get(null);
        if (thread != null) {
            Static.mIsDestroy = true;
            Static.sBlockingQueue.put(new HashMap<>());
            thread.join(5000);
            field.set(null, null);
            Static.mIsDestroy = false;
        }
        Static.sActionMap.clear();
        JSEventLog.clear();
        // Robolectric gives each test new folders, while FileProvider keeps the first test's roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
