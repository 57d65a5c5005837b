/*
 * Starts the app, sends several bridge actions and inspects JSEventLog to check how answers are
 * routed. A queued request's reply carries an operationId derived from its lister name. A
 * download-status reply lands on its own lister with the attachment id as description. A calendar
 * list action produces both a summary event and an action event. A map naming an unknown action
 * emits nothing.
 */
package com.renlefen;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JSEventLog;
import com.facebook.react.bridge.ReadableMap;
import com.renlefen.callback.Callback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Callback routes the core's answers to the events JavaScript listens to. */
public class CallbackTest extends AppTest {

    static String key(String lister) {
        // The operation id is "op" plus whatever follows the last '-' of the lister name; for
        // example, "x-7" gives "op7".
        return "op" + lister.substring(lister.lastIndexOf('-') + 1);
    }

    // Queued ids in order, a download found by its attachment id, a calendar action's two events, an unknown action dropped.
    @Test
    public void answersReachTheirListeners() {
        start(true);
        String acc = "cb@t.cn";
        String s1 = send("syncFolderMessage", "accountId", acc, "folderId", "Inbox");
        String s2 = send("syncFolderMessage", "accountId", acc, "folderId", "Sent");
        String status = send("getDownloadStatus", "attachmentId", "att-9");
        String download = send("downloadAttachment", "accountId", acc, "folderId", "Inbox", "messageId", "1", "attachmentId", "att-9");
        send("syncCalendarEventList", "accountId", acc, "calendarId", "c1");

        ReadableMap r = event(status);
        assertEquals("att-9", r.getString("description"));
        assertEquals(key(status), r.getString("operationId"));
        ReadableMap sum = event("syncCalendarDidFinishedNotification");
        assertEquals(4, sum.getInt("data"));
        assertEquals("0", sum.getString("triggerType"));
        r = event("syncCalendarEventList");
        assertEquals("syncCalendarEventList", r.getString("action"));
        assertEquals(r.getString("code"), sum.getString("code"));

        List<String> ids = new ArrayList<>();
        for (JSEventLog.Entry e : JSEventLog.all()) {
            // No log entry may carry the name that downloadAttachment's send returned.
            if (e.name.equals(download)) throw new AssertionError("download answered to its own lister");
            if (e.name.equals(s1) || e.name.equals(s2)) ids.add(e.data.getString("operationId"));
        }
        // The two sync replies must appear in the log in the order their requests were sent.
        assertEquals(List.of(key(s1), key(s2)), ids);

        int before = JSEventLog.all().size();
        HashMap<String, Object> unknown = new HashMap<>();
        unknown.put("action", "nobodyAsked");
        unknown.put("code", "0");
        // Calling Callback directly with an action nobody asked for must leave the log size
        // unchanged.
        new Callback(bridge()).callback(unknown);
        assertEquals(before, JSEventLog.all().size());
    }
}
