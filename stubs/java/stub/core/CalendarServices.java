// Part of the stand-in for the native mail core (libcore_business), which can't be had: calendars.
package stub.core;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;

import com.renlefen.MainApplication;
import com.renlefen.bean.CalendarEvent;
import com.renlefen.util.SyncSystemCalendarHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Events per account and calendar id, kept as the calendarEvent maps JS gave plus "eventId",
 * "uid", "accountId", "calendarId" and, once written to the device calendar, "systemEventId".
 * Times are seconds ("startDateTime", "endDateTime"); "reminder" is minutes (-1 none), "allDay" a
 * boolean, "recurrence" the {"recurrence": {...}} JSON SyncSystemCalendarHelper reads (given as a
 * map of its keys or as that string). Answers carry "code" and "triggerType" "0" (asked by JS).
 */
public class CalendarServices {

    public static void syncCalendarToSystem(String accountId, String calendarId) {
        Map<String, HashMap<String, Object>> c = calendar(accountId, calendarId);
        boolean ok = c != null;
        int n = 0;
        for (Iterator<HashMap<String, Object>> it = ok ? c.values().iterator() : Collections.emptyIterator(); it.hasNext(); ) {
            HashMap<String, Object> e = it.next();
            String sys = Core.str(e.get("systemEventId"));
            try {
                if (e.containsKey("deleted")) {
                    SyncSystemCalendarHelper.deleteCalendarEvent(sys);
                    it.remove();
                    continue;
                }
                CalendarEvent ev = new CalendarEvent(Core.str(e.get("subject")), Core.str(e.get("content")),
                        (long) e.get("startDateTime"), (long) e.get("endDateTime"), (int) e.get("reminder"),
                        (boolean) e.get("allDay"), sys, Core.str(e.get("location")), Core.str(e.get("recurrence")));
                if (!sys.isEmpty()) SyncSystemCalendarHelper.changeCalendarEvent(ev);
                else {
                    long id = SyncSystemCalendarHelper.addCalendarEvent(ev);
                    if (id <= 0) throw new IllegalStateException("not added");
                    e.put("systemEventId", String.valueOf(id));
                }
                n++;
            } catch (Throwable t) {
                LogServices.info("CalendarServices", "event " + e.get("eventId") + " not written: " + t);
                ok = false;
            }
        }
        answer("syncCalendarToSystem", ok, n);
    }

    /** Reads back subject, content, location and times of the events written to the device calendar. */
    public static void syncLocalCalendarEvent(String accountId, String calendarId) {
        boolean ok = calendar(accountId, calendarId) != null;
        int n = 0;
        for (HashMap<String, Object> e : events(accountId, calendarId)) {
            String sys = Core.str(e.get("systemEventId"));
            if (sys.isEmpty()) continue;
            try (Cursor k = MainApplication.getContext().getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                    new String[]{Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION, Events.DTSTART, Events.DTEND},
                    Events._ID + "=?", new String[]{sys}, null)) {
                if (k == null) {
                    ok = false;
                } else if (!k.moveToFirst()) {
                    e.remove("systemEventId");
                } else {
                    long off = (boolean) e.get("allDay") ? TimeZone.getDefault().getRawOffset() : 0;
                    long start = (k.getLong(3) - off) / 1000;
                    long length = (long) e.get("endDateTime") - (long) e.get("startDateTime");
                    e.put("subject", Core.str(k.getString(0)));
                    e.put("content", Core.str(k.getString(1)));
                    e.put("location", Core.str(k.getString(2)));
                    e.put("startDateTime", start);
                    e.put("endDateTime", k.isNull(4) ? start + length : (k.getLong(4) - off) / 1000);
                    n++;
                }
            } catch (RuntimeException x) {
                LogServices.info("CalendarServices", "event " + e.get("eventId") + " not read: " + x);
                ok = false;
            }
        }
        answer("syncLocalCalendarEvent", ok, n);
    }

    /** Answers with the calendar's event count. */
    public static void syncCalendarEventList(String accountId, String calendarId) {
        answer("syncCalendarEventList", calendar(accountId, calendarId) != null, events(accountId, calendarId).size());
    }

    /** Answers with the new eventId. */
    public static void addCalendarEvent(String accountId, String calendarId, HashMap<String, Object> calendarEvent) {
        Map<String, HashMap<String, Object>> c = calendar(accountId, calendarId);
        HashMap<String, Object> e = new HashMap<>(calendarEvent);
        e.put("eventId", Core.newId());
        e.putIfAbsent("uid", UUID.randomUUID().toString());
        e = c == null ? null : check(e, accountId, calendarId);
        if (e != null) c.put((String) e.get("eventId"), e);
        answer("addCalendarEvent", e != null, e == null ? "" : e.get("eventId"));
    }

    /** Changes the keys the map gives of the event its "eventId" names. */
    public static void changeCalendarEvent(String accountId, String calendarId, HashMap<String, Object> calendarEvent) {
        HashMap<String, Object> old = find(accountId, calendarId, Core.str(calendarEvent.get("eventId")));
        HashMap<String, Object> e = old == null ? null : new HashMap<>(old);
        if (e != null) {
            e.putAll(calendarEvent);
            e.put("uid", old.get("uid"));
            e.put("systemEventId", old.get("systemEventId"));
            e = check(e, accountId, calendarId);
        }
        if (e != null) calendar(accountId, calendarId).put((String) e.get("eventId"), e);
        answer("changeCalendarEvent", e != null, Core.str(calendarEvent.get("eventId")));
    }

    /** An event written to the device calendar stays marked until syncCalendarToSystem deletes it there. */
    public static void deleteCalendarEvent(String accountId, String calendarId, String eventId, String cancelReason) {
        HashMap<String, Object> e = find(accountId, calendarId, eventId);
        if (e != null && e.get("systemEventId") == null) calendar(accountId, calendarId).remove(eventId);
        else if (e != null) e.put("deleted", Core.str(cancelReason));
        answer("deleteCalendarEvent", e != null, eventId);
    }

    public static void responseMeetingStatus(String accountId, String calendarId, String eventId, int replyType, String declineReason, int reminder) {
        HashMap<String, Object> e = find(accountId, calendarId, eventId);
        if (e != null) {
            e.put("responseStatus", replyType);
            e.put("declineReason", Core.str(declineReason));
            e.put("reminder", reminder);
        }
        answer("responseMeetingStatus", e != null, eventId);
    }

    /** The event as JSON, or "{}". */
    public static String loadCalendarEvent(String accountId, String calendarId, String eventId) {
        HashMap<String, Object> e = find(accountId, calendarId, eventId);
        return e == null ? "{}" : new JSONObject(e).toString();
    }

    public static String loadCalendarEventByUid(String uid) {
        for (String id : new ArrayList<>(Core.ACCOUNTS.keySet())) {
            Core.Account a = Core.account(id);
            for (String c : a == null ? Collections.<String>emptySet() : a.calendars.keySet())
                for (HashMap<String, Object> e : events(id, c))
                    if (Core.str(uid).equals(e.get("uid"))) return new JSONObject(e).toString();
        }
        return "{}";
    }

    /** Events by start time. */
    public static ArrayList<String> loadCalendarEventList(String accountId, String calendarId) {
        return json(events(accountId, calendarId), 0);
    }

    /** Events that touch [startDateTime, endDateTime]. */
    public static ArrayList<String> loadCalendarEventListByTimeRange(String accountId, String calendarId, long startDateTime, long endDateTime) {
        List<HashMap<String, Object>> l = new ArrayList<>();
        for (HashMap<String, Object> e : events(accountId, calendarId))
            if ((long) e.get("startDateTime") <= endDateTime && (long) e.get("endDateTime") >= startDateTime) l.add(e);
        return json(l, 0);
    }

    /** Events that overlap (startDateTime, endDateTime). */
    public static ArrayList<String> queryEventTimeConflict(String accountId, String calendarId, long startDateTime, long endDateTime) {
        List<HashMap<String, Object>> l = new ArrayList<>();
        for (HashMap<String, Object> e : events(accountId, calendarId))
            if ((long) e.get("startDateTime") < endDateTime && (long) e.get("endDateTime") > startDateTime) l.add(e);
        return json(l, 0);
    }

    /** Events whose subject, location or content holds match, after eventId when given, at most limitCount. */
    public static ArrayList<String> searchCalendarEvent(String accountId, String calendarId, String eventId, String match, int limitCount) {
        List<HashMap<String, Object>> l = new ArrayList<>();
        boolean after = Core.str(eventId).isEmpty();
        for (HashMap<String, Object> e : events(accountId, calendarId)) {
            if (after && Core.has(e.get("subject") + " " + e.get("location") + " " + e.get("content"), match)) l.add(e);
            after |= e.get("eventId").equals(eventId);
        }
        return json(l, limitCount);
    }

    private static LinkedHashMap<String, HashMap<String, Object>> calendar(String accountId, String calendarId) {
        Core.Account a = Core.account(accountId);
        return a == null || calendarId == null ? null : a.calendars.computeIfAbsent(calendarId, k -> new LinkedHashMap<>());
    }

    /** The calendar's events not deleted, by start time. */
    private static List<HashMap<String, Object>> events(String accountId, String calendarId) {
        List<HashMap<String, Object>> l = new ArrayList<>();
        Map<String, HashMap<String, Object>> c = calendar(accountId, calendarId);
        if (c != null) for (HashMap<String, Object> e : c.values()) if (!e.containsKey("deleted")) l.add(e);
        l.sort((x, y) -> Long.compare((long) x.get("startDateTime"), (long) y.get("startDateTime")));
        return l;
    }

    private static HashMap<String, Object> find(String accountId, String calendarId, String eventId) {
        for (HashMap<String, Object> e : events(accountId, calendarId)) if (e.get("eventId").equals(eventId)) return e;
        return null;
    }

    /** Puts the stored types in place; null when the event ends before it starts. */
    private static HashMap<String, Object> check(HashMap<String, Object> e, String accountId, String calendarId) {
        long start = Core.num(e.get("startDateTime"), 0);
        long end = Core.num(e.get("endDateTime"), start);
        if (end < start) return null;
        Object r = e.get("recurrence");
        e.put("recurrence", r instanceof Map ? new JSONObject(Collections.singletonMap("recurrence", r)).toString() : Core.str(r));
        e.put("accountId", accountId);
        e.put("calendarId", calendarId);
        e.put("startDateTime", start);
        e.put("endDateTime", end);
        e.put("reminder", (int) Core.num(e.get("reminder"), -1));
        e.put("allDay", Boolean.TRUE.equals(e.get("allDay")) || "true".equals(e.get("allDay")));
        if (e.get("systemEventId") == null) e.remove("systemEventId");
        return e;
    }

    private static ArrayList<String> json(List<HashMap<String, Object>> l, int limit) {
        ArrayList<String> out = new ArrayList<>();
        for (HashMap<String, Object> e : l) if (limit <= 0 || out.size() < limit) out.add(new JSONObject(e).toString());
        return out;
    }

    private static void answer(String action, boolean ok, Object data) {
        Core.answer(null, new HashMap<>(Core.map("action", action, "code", ok ? "0" : "-1", "triggerType", "0", "data", data)));
    }
}
