package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.renlefen.activity.ReveiveEmailActivity;
import com.renlefen.bridge.RNBridge;
import com.renlefen.util.NotificationUtil;
import com.renlefen.view.TextViewDot;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** New-mail notification, RNBridge.parseEmailMessage across calls, NotificationUtil and TextViewDot. */
public class NotifyTest extends AppTest {

    /** NotificationUtil keeps the first context of the JVM: start from none, as a new process does. */
    @Before
    public void freshNotificationUtil() throws Exception {
        Field f = NotificationUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static List<Notification> posted() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private static ReadableMap map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return Arguments.makeNativeMap(m);
    }

    // The core's firstEmailMsg for mail between two accounts here reaches JS.
    @Test
    public void mailBetweenAccountsRaisesFirstEmailMsg() throws Exception {
        start(true);
        String a = "notify-a@renlefen.test", b = "notify-b@renlefen.test";
        assertEquals("0", login(a).getString("code"));
        assertEquals("0", login(b).getString("code"));
        HashMap<String, Object> msg = new HashMap<>();
        msg.put("to", Arrays.asList(b));
        msg.put("subject", "Hello B");
        send("sendMessage", "accountId", a, "messageId", "", "message", msg);
        ReadableMap e = event("androidFirstEmailMsg");
        assertEquals("0", e.getString("code"));
        assertEquals(b, e.getString("accountId"));
        assertTrue(e.getString("data").startsWith("from=" + a + ", subject=Hello B, messageId="));
    }

    // One notification per new id while the flag is "true"; its tap opens ReveiveEmailActivity.
    @Test
    public void firstEmailMsgNotifiesOnceAndTapReachesJs() {
        start(true);
        RNBridge bridge = bridge();
        String data = "from=x@renlefen.test, subject=Hi there, messageId=77;;";
        assertEquals("true", bridge.setStartUpPage("true"));
        send("firstEmailMsg", "data", data);
        send("firstEmailMsg", "data", data);
        assertEquals("true", bridge.setStartUpPage("false"));
        send("firstEmailMsg", "data", "from=x@renlefen.test, subject=Other, messageId=78;;");
        List<Notification> all = posted();
        assertEquals(1, all.size());
        assertEquals("x@renlefen.test", text(all.get(0), Notification.EXTRA_TITLE));
        assertEquals("Hi there", text(all.get(0), Notification.EXTRA_TEXT));

        Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(ReveiveEmailActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(ReveiveEmailActivity.class, tap).create();
        ReadableMap e = event("androidFirstEmailMsg");
        assertEquals("0", e.getString("code"));
        assertEquals(data, e.getString("data"));
    }

    // Rule: from/subject/messageId flags carry over calls; messageId drops its last two characters.
    @Test
    public void parseEmailMessageAcrossCalls() {
        start(true);
        RNBridge bridge = bridge();
        // each call is one message: tokens of an earlier call don't complete it
        bridge.parseEmailMessage("firstEmailMsg", map("data", "from=y@renlefen.test, subject=Part"));
        bridge.parseEmailMessage("firstEmailMsg", map("data", "messageId=4242;;"));
        assertEquals(0, posted().size());
        assertEquals("4242", bridge.lastMessageId);
        bridge.parseEmailMessage("firstEmailMsg", map("data", "from=y@renlefen.test, subject=P, messageId=5;;"));
        assertEquals(1, posted().size());
        // "5ab" is the same id once cut: no notification
        bridge.parseEmailMessage("firstEmailMsg", map("data", "from=y@renlefen.test, subject=P, messageId=5ab"));
        assertEquals(1, posted().size());
        assertEquals("5", bridge.lastMessageId);
    }

    // An empty sender and subject are filled; TextViewDot from XML attributes shortens a name.
    @Test
    public void notificationDefaultsAndTextViewDot() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationUtil.getInstance(app).showNotifyMsg("", "", null);
        Notification n = posted().get(0);
        assertEquals(app.getString(R.string.email_no_from), text(n, Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.email_no_subject), text(n, Notification.EXTRA_TEXT));

        // showMessage posts on the same channel
        NotificationUtil.getInstance(app).showMessage("a@renlefen.test", "Hi");
        assertEquals(n.getChannelId(), posted().get(1).getChannelId());

        // the layout's text is shortened with the layout's lengths
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "abcdefgh-1.txt")
                .addAttribute(R.attr.left_length, "3").addAttribute(R.attr.right_length, "2").build();
        TextViewDot view = new TextViewDot(app, attrs);
        assertEquals("abc...gh.txt", view.getText().toString());
    }
}
