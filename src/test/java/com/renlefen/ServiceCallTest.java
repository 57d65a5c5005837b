/*
 * Drives the app's service layer through the JavaScript bridge, as a running app would. Each test
 * starts the app, sends named actions with the AppTest helpers and reads back reply maps that
 * carry code, description, data and operationId. The reply event is named after the request's
 * lister, and requests are answered in the order they are sent, so one answered call shows that
 * the earlier ones ran. Accounts, messages and the agreement choice persist between calls within a
 * test, so each step builds on the state left by the one before.
 */
package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSEventLog;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Service calls through sendMsg, ServiceThread's return codes, checkFirst/checkAgree, push registration. */
public class ServiceCallTest extends AppTest {

    /**
     * Pairs alternating arguments into keys and values: an odd count fails on kv[i + 1], a key
     * that isn't a String fails the cast, and a repeated key keeps its last value. The result is
     * used both as a nested message payload and, through Arguments.makeNativeMap, as raw sendMsg
     * arguments.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Scans every recorded JS event by name, because a reply is emitted under its lister's name;
     * an empty log gives false.
     */
    static boolean replied(String lister) {
        for (JSEventLog.Entry e : JSEventLog.all()) if (e.name.equals(lister)) return true;
        return false;
    }

    /**
     * A null reply fails on the code comparison before its description is read, unless the
     * expected code is itself null.
     */
    static void assertReply(ReadableMap r, String code, String description) {
        assertEquals(code, r == null ? null : r.getString("code"));
        assertEquals(description, r.getString("description"));
    }

    // Two logins, accounts, folders, send, read, flag, delete, search; bad requests get no reply.
    @Test
    public void serviceCallsAnswerThroughReplyEvents() throws Exception {
        start(true);
        String a = "sc-a@t.cn", b = "sc-b@t.cn";
        ReadableMap r = login(a);
        assertEquals("0", r.getString("code"));
        // data comes back as a JSON string, not a map, so it is parsed before the address is read.
        assertEquals(a, new JSONObject(r.getString("data")).getString("mailAddress"));
        assertTrue(r.getString("operationId").startsWith("op"));
        assertEquals("0", login(b).getString("code"));
        String all = call("getAllAccount").getArray("data").toString();
        assertTrue(all, all.contains(a) && all.contains(b));
        // A newly logged-in account answers with four folders.
        assertEquals(4, call("loadFolder", "accountId", a).getArray("data").size());

        send("sendMessage", "accountId", a, "messageId", "", "message",
                map("to", Arrays.asList(b), "subject", "Hi", "content", "body"));
        // sendMessage gets no direct answer; its result arrives as a separate SendMessage event.
        r = event("SendMessage");
        assertEquals("0", r.getString("code"));
        r = call("loadMessage", "accountId", b, "folderId", "Inbox", "messageId", "", "loadType", 0, "limit", 10);
        assertEquals(1, r.getArray("data").size());
        JSONObject m = new JSONObject(r.getArray("data").getString(0));
        assertEquals("Hi", m.getString("subject"));
        // The message b just received starts out unread.
        assertFalse(m.getBoolean("read"));
        String id = m.getString("messageId");
        r = call("loadMessageContent", "accountId", b, "folderId", "Inbox", "messageId", id);
        assertEquals("body", new JSONObject(r.getString("data")).getString("content"));

        // FlagType 1 set to true is what makes the search result below report the message as
        // flagged.
        r = call("changeMessageFlag", "accountId", b, "folderId", "Inbox", "messageId", id, "FlagType", 1, "value", true);
        assertReply(r, "0", "invoke successful.");
        // Deleting moves the message rather than erasing it: the search below still finds the same
        // id, now in Trash.
        r = call("deleteMessage", "accountId", b, "folderId", "Inbox", "messageId", id);
        assertEquals("0", r.getString("code"));
        // An empty folderId searches every folder, which is how the message is found in Trash;
        // "hi" matches the subject "Hi".
        r = call("searchMessage", "accountId", b, "folderId", "", "searchString", "hi", "searchType", 3,
                "mailId", "", "limit", 10, "loadMore", false);
        m = new JSONObject(r.getArray("data").getString(0));
        assertEquals(id, m.getString("messageId"));
        assertEquals("Trash", m.getString("folderId"));
        assertTrue(m.getBoolean("flagged"));

        // No lister, no key, a missing parameter: no reply, and the thread still answers the next one.
        bridge().sendMsg("getAllAccount", Arguments.makeNativeMap(map("key", "nolister")));
        bridge().sendMsg("getAllAccount", Arguments.makeNativeMap(map("lister", "nokey")));
        String noParam = send("loadFolder");
        // This answer proves that the service thread survived the three bad requests before it.
        assertEquals(4, call("loadFolder", "accountId", b).getArray("data").size());
        assertFalse(replied("nokey") || replied(noParam));
        // A key is echoed back as operationId, so no event may carry the keyless request's
        // "nolister".
        for (JSEventLog.Entry e : JSEventLog.all()) assertFalse("nolister".equals(e.data.getString("operationId")));
    }

    // ServiceThread: a RETURN_CODE_ARR action's code is its return value, "-1" when the call fails (mend 6).
    @Test
    public void returnCodeActionsAnswerTheirCode() {
        start(true);
        // Index 7 holds the value that follows "FlagType", and the account doesn't exist, so the
        // flag change can't succeed.
        Object[] flag = {"accountId", "nobody@t.cn", "folderId", "Inbox", "messageId", "0", "FlagType", 0, "value", true};
        // The method's -1 return becomes the code, yet the description still reads successful,
        // because the invoke itself did not throw.
        assertReply(call("changeMessageFlag", flag), "-1", "invoke successful.");
        // getUnreadMessageCount is not a return-code action: its code stays "0" and the -1 rides
        // in data.
        ReadableMap r = call("getUnreadMessageCount", "accountId", "nobody@t.cn", "folderId", "Inbox");
        assertReply(r, "0", "invoke successful.");
        assertEquals(-1, r.getInt("data"));
        flag[7] = "read"; // a String for the int FlagType: method.invoke throws
        r = call("changeMessageFlag", flag);
        // When invoke throws, the code is "-1" and the description changes to "invoke failed.".
        assertReply(r, "-1", "invoke failed.");
    }

    // MidServices.checkAgree stores the choice that checkFirst reads back.
    @Test
    public void checkAgreeDecidesCheckFirst() {
        start(true);
        send("checkAgree", "isAgree", true);
        // Agreeing makes checkFirst false, and refusing afterwards makes it true again, so each
        // call overwrites the stored choice.
        assertFalse(call("checkFirst").getBoolean("data"));
        send("checkAgree", "isAgree", false);
        assertTrue(call("checkFirst").getBoolean("data"));
    }

    // handlePushInfo registers the push token for an account with push on, nothing with it off.
    @Test
    public void handlePushInfoRegistersOnlyWhenPushIsOn() throws Exception {
        start(true);
        String on = "push-on@t.cn", off = "push-off@t.cn";
        login(on);
        login(off, "pushEnabled", false);
        // The off account is sent first, yet the push event checked below must still name the on
        // account.
        send("handlePushInfo", "accountId", off);
        send("handlePushInfo", "accountId", on);
        // This getAccount answer comes after both handlePushInfo requests, so both have been
        // processed by then.
        JSONObject account = new JSONObject(call("getAccount", "accountId", on).getString("data"));
        ReadableMap r = event("handlePushInfo");
        assertEquals(on, r.getString("accountId"));
        assertEquals("0", r.getString("code"));
        assertEquals(r.getString("data"), account.getString("pushToken"));
        assertTrue(account.getBoolean("pushRegistered"));
        // With push off, the account gets no pushToken key at all, not even an empty one.
        assertFalse(new JSONObject(call("getAccount", "accountId", off).getString("data")).has("pushToken"));
    }
}
