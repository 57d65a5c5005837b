/*
 * Tests how events are written into a Robolectric stub of the device calendar provider, and reads
 * back the rows stored there with content-resolver queries. Writes go through two paths: the
 * bridge actions for add, change, delete and sync, and direct calls to
 * SyncSystemCalendarHelper.addCalendarEvent. The stub is registered before each test. Calendar
 * permissions are granted before any write that is expected to succeed. The recurrence map built
 * here has the keys the helper reads from the event's JSON, so rule() can turn one recurrence into
 * the RRULE string that the helper stores.
 */
package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.renlefen.bean.CalendarEvent;
import com.renlefen.util.SyncSystemCalendarHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import stub.device.CalendarProvider;

/** Calendar events synced to the device calendar, and SyncSystemCalendarHelper's rules. */
public class CalendarTest extends AppTest {

    @Before
    public void deviceCalendar() {
        // Registers the stub under the "com.android.calendar" authority, so the helper's inserts
        // and the queries made by rows() both reach it.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    private static void grant() {
        // Without this grant the helper refuses to write. allDayTimesRemindersAndPermission shows
        // addCalendarEvent returning -1 before the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    /** Columns of the device calendar's rows where the column equals the value, one "a|b|..." string per row. */
    private static String rows(String table, String column, Object value, String... cols) {
        StringBuilder out = new StringBuilder();
        // Filters on one column with a bound argument. The value is turned into a string, so an id
        // and a title both work. Sorting by _id keeps the joined output deterministic.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.calendar/" + table),
                cols, column + "=?", new String[]{String.valueOf(value)}, "_id")) {
            while (c.moveToNext()) {
                for (int i = 0; i < cols.length; i++) {
                    // The first column of each row starts a new line, except for the very first
                    // row. Later columns are joined with '|'. A null column appends the text
                    // "null", as the expected dtend below shows. No matching row gives the empty
                    // string.
                    out.append(i == 0 ? (out.length() == 0 ? "" : "\n") : "|").append(c.getString(i));
                }
            }
        }
        return out.toString();
    }

    /** Seconds of day d of month m (0-based) 2025 at 10:00 local time. */
    private static long at(int m, int d) {
        // Reads the default time zone at call time, so a test that calls TimeZone.setDefault gets
        // a different instant. Dividing by 1000 gives the seconds that CalendarEvent takes.
        return new GregorianCalendar(2025, m, d, 10, 0).getTimeInMillis() / 1000;
    }

    /**
     * dayOfWeek is a bit mask, as the expected rules show: 2 gives MO, 8 gives WE, 32 gives FR and
     * 64 gives SA. The remaining keys are fixed defaults: interval 1, no count, an empty until and
     * firstDayOfWeek 0.
     */
    private static Map<String, Object> recurrence(int type, int dayOfWeek, int dayOfMonth, int month, int weekOfMonth) {
        Map<String, Object> r = new HashMap<>();
        r.put("recurrenceType", type);
        r.put("recurrenceDayOfWeek", dayOfWeek);
        r.put("recurrenceDayOfMonth", dayOfMonth);
        r.put("recurrenceMonthOfYear", month);
        r.put("recurrenceWeekOfMonth", weekOfMonth);
        r.put("recurrenceInterval", 1);
        r.put("recurrenceOccurrences", 0);
        r.put("recurrenceUntil", "");
        r.put("firstDayOfWeek", 0);
        return r;
    }

    /** The RRULE the helper writes for a one-hour event starting at start with that recurrence. */
    private static String rule(long start, int type, int dayOfWeek, int dayOfMonth, int month, int weekOfMonth) {
        // Puts the map under a "recurrence" key as JSON, passed as the last CalendarEvent
        // argument. The event lasts one hour, and the id that addCalendarEvent returns locates the
        // stored row.
        String json = new org.json.JSONObject(Map.of("recurrence", recurrence(type, dayOfWeek, dayOfMonth, month, weekOfMonth))).toString();
        long id = SyncSystemCalendarHelper.addCalendarEvent(new CalendarEvent("r", "", start, start + 3600, -1, false, "", "", json));
        return rows("events", "_id", id, "rrule");
    }

    @Test
    public void eventAddedChangedAndDeletedReachesDeviceCalendar() throws Exception {
        grant();
        start(true);
        String account = "cal" + System.nanoTime() + "@example.com";
        assertEquals("0", login(account).getString("code"));
        long start = at(0, 6);
        Map<String, Object> rec = recurrence(1, 2 + 8, 0, 0, 0); // Monday + Wednesday
        // Overrides the defaults to test interval 2, a count of 4, an UNTIL bound and
        // firstDayOfWeek 1. That value gives WKST=MO here, where recurrenceRules gets WKST=SU for
        // 0.
        rec.putAll(Map.of("recurrenceInterval", 2, "recurrenceOccurrences", 4, "recurrenceUntil", "20250301T000000Z", "firstDayOfWeek", 1));
        // Times cross the bridge as int seconds; these values fit in an int.
        Map<String, Object> ev = new HashMap<>(Map.of("subject", "Plan", "content", "notes", "location", "Room 1",
                "startDateTime", (int) start, "endDateTime", (int) start + 3600, "allDay", false, "reminder", 10, "recurrence", rec));
        send("addCalendarEvent", "accountId", account, "calendarId", "work", "calendarEvent", ev);
        // After the add the summary's data is 1. It is 3 after the change and 2 after the delete.
        // The id sent under addCalendarEvent is the one the change and the delete address.
        assertEquals(1, event("syncCalendarDidFinishedNotification").getInt("data"));
        String eventId = event("addCalendarEvent").getString("data");
        ReadableMap sync = call("syncCalendarToSystem", "accountId", account, "calendarId", "work");
        assertEquals("0", sync.getString("code"));
        // A timed event is stored with dtstart in milliseconds, a P3600S duration and a null
        // dtend. hasAlarm is 1 because reminder 10 was given, and the reminder row below holds 10
        // minutes with method 1.
        assertEquals(start * 1000 + "|P3600S|null|1|Room 1|FREQ=WEEKLY;WKST=MO;BYDAY=MO,WE;INTERVAL=2;COUNT=4;UNTIL=20250301T000000Z;",
                rows("events", "title", "Plan", "dtstart", "duration", "dtend", "hasAlarm", "eventLocation", "rrule"));
        String id = rows("events", "title", "Plan", "_id");
        assertEquals("10|1", rows("reminders", "event_id", id, "minutes", "method"));

        send("changeCalendarEvent", "accountId", account, "calendarId", "work",
                "calendarEvent", Map.of("eventId", eventId, "subject", "Moved", "reminder", 30));
        assertEquals(3, event("syncCalendarDidFinishedNotification").getInt("data"));
        assertEquals("0", call("syncCalendarToSystem", "accountId", account, "calendarId", "work").getString("code"));
        // The change keeps the same row id and updates the title and reminder in place; it does
        // not insert a new event.
        assertEquals(id + "|Moved|1", rows("events", "_id", id, "_id", "title", "hasAlarm"));
        assertEquals("30", rows("reminders", "event_id", id, "minutes"));

        send("deleteCalendarEvent", "accountId", account, "calendarId", "work", "eventId", eventId, "cancelReason", "");
        assertEquals(2, event("syncCalendarDidFinishedNotification").getInt("data"));
        assertEquals("0", call("syncCalendarToSystem", "accountId", account, "calendarId", "work").getString("code"));
        // After the delete, both the event row and its reminder rows are gone, so rows() returns
        // empty strings.
        assertEquals("", rows("events", "_id", id, "_id"));
        assertEquals("", rows("reminders", "event_id", id, "_id"));
    }

    @Test
    public void recurrenceRules() {
        grant();
        // Type 0 is daily. Type 1 is weekly over the mask, except that mask 127 on the 31st
        // becomes monthly on the last day. Type 2 with dayOfMonth 15 is monthly on that day. Type
        // 3 with weekOfMonth 2 and mask 8 gives the 2nd Wednesday. Type 5 is yearly on a month and
        // day. Type 6 with mask 127 on the 31st is yearly on the last day.
        assertEquals("FREQ=WEEKLY;WKST=SU;BYDAY=MO,WE,FR;INTERVAL=1;", rule(at(0, 6), 1, 2 + 8 + 32, 0, 0, 0));
        assertEquals("FREQ=MONTHLY;BYMONTHDAY=-1;INTERVAL=1;", rule(at(0, 31), 1, 127, 0, 0, 0));
        assertEquals("FREQ=MONTHLY;BYMONTHDAY=15;INTERVAL=1;", rule(at(0, 15), 2, 0, 15, 0, 0));
        assertEquals("FREQ=MONTHLY;BYDAY=2WE;INTERVAL=1;", rule(at(0, 8), 3, 8, 0, 0, 2));
        assertEquals("FREQ=YEARLY;BYMONTH=1;BYMONTHDAY=24;INTERVAL=1;", rule(at(0, 24), 5, 0, 24, 1, 0));
        assertEquals("FREQ=YEARLY;BYMONTH=1;BYMONTHDAY=-1;INTERVAL=1;", rule(at(0, 31), 6, 127, 0, 1, 0));
        assertEquals("FREQ=DAILY;INTERVAL=1;", rule(at(0, 3), 0, 0, 0, 0, 0));
    }

    /** The last week of the month, the last day of the month, and a recurrence that can't be read. */
    @Test
    public void monthEndRules() {
        grant();
        // the 24th: Friday the 31st still follows, so it stays the 4th Friday (all three rules)
        assertEquals("FREQ=MONTHLY;BYDAY=4FR;INTERVAL=1;", rule(at(0, 24), 2, 32, 0, 0, 4));
        assertEquals("FREQ=MONTHLY;BYDAY=4FR;INTERVAL=1;", rule(at(0, 24), 3, 32, 0, 0, 4));
        // Type 6 with a weekday mask and weekOfMonth gives a yearly nth weekday, with BYMONTH
        // taken from month 1.
        assertEquals("FREQ=YEARLY;BYMONTH=1;BYDAY=4FR;INTERVAL=1;", rule(at(0, 24), 6, 32, 0, 1, 4));
        // the 25th: the last Saturday
        assertEquals("FREQ=MONTHLY;BYDAY=-1SA;INTERVAL=1;", rule(at(0, 25), 2, 64, 0, 0, 4));
        // February 28th, the last day, repeats on each month's last day only, not also on the 28th
        assertEquals("FREQ=MONTHLY;BYMONTHDAY=-1;INTERVAL=1;", rule(at(1, 28), 2, 0, 28, 0, 0));
        assertEquals("FREQ=MONTHLY;BYMONTHDAY=-1;INTERVAL=1;", rule(at(1, 28), 3, 0, 28, 0, 0));
        // a recurrence without its keys is a failure, not a crash
        CalendarEvent bad = new CalendarEvent("r", "", at(0, 3), at(0, 3) + 3600, -1, false, "1", "", "{\"recurrence\":{}}");
        // The add reports -1. The change call has no assertion, so the test only needs it to
        // return without throwing.
        assertEquals(-1, SyncSystemCalendarHelper.addCalendarEvent(bad));
        SyncSystemCalendarHelper.changeCalendarEvent(bad);
    }

    /** All-day events at UTC midnight with a 9:00 reminder; no reminder means no alarm; no permission, no write. */
    @Test
    public void allDayTimesRemindersAndPermission() {
        TimeZone zone = TimeZone.getDefault();
        // at() and GregorianCalendar read the default zone, so it is swapped here and restored in
        // finally for the tests that follow.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Local midnight at UTC+8 is 16:00 of the day before in UTC. The helper must therefore
            // convert by calendar day, not copy the instant, to store UTC midnight.
            long midnight = new GregorianCalendar(2025, Calendar.JANUARY, 24).getTimeInMillis() / 1000;
            CalendarEvent allDay = new CalendarEvent("day", "", midnight, midnight + 86400, 0, true, "", "");
            // Before grant() the add is refused with -1.
            assertEquals(-1, SyncSystemCalendarHelper.addCalendarEvent(allDay));
            grant();
            long id = SyncSystemCalendarHelper.addCalendarEvent(allDay);
            long utc = java.time.LocalDate.of(2025, 1, 24).toEpochDay() * 86400000L;
            assertEquals(utc + "|" + (utc + 86400000) + "|UTC|1|1", rows("events", "_id", id, "dtstart", "dtend", "eventTimezone", "allDay", "hasAlarm"));
            // Reminder 0 on an all-day event is stored as -540 minutes. The alarm fires 9 × 60
            // minutes after the UTC-midnight start.
            assertEquals("-540", rows("reminders", "event_id", id, "minutes"));
            // Reminder -1 means none, so hasAlarm is 0 and no reminder row exists. The timed event
            // keeps the default zone and stores seconds × 1000 (1000 becomes 1000000).
            id = SyncSystemCalendarHelper.addCalendarEvent(new CalendarEvent("timed", "", 1000, 4600, -1, false, "", ""));
            assertEquals("1000000|4600000|Asia/Shanghai|0", rows("events", "_id", id, "dtstart", "dtend", "eventTimezone", "hasAlarm"));
            assertEquals("", rows("reminders", "event_id", id, "minutes"));
            // in summer time too, an all-day event starts at UTC midnight of its day
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            // In summer time, Berlin's local midnight is two hours before UTC midnight. The stored
            // start must still be UTC midnight of that same day.
            midnight = new GregorianCalendar(2025, Calendar.JULY, 1).getTimeInMillis() / 1000;
            id = SyncSystemCalendarHelper.addCalendarEvent(new CalendarEvent("summer", "", midnight, midnight + 86400, -1, true, "", ""));
            utc = java.time.LocalDate.of(2025, 7, 1).toEpochDay() * 86400000L;
            assertEquals(utc + "|" + (utc + 86400000), rows("events", "_id", id, "dtstart", "dtend"));
            // west of UTC, an all-day Saturday the 25th of January is still the month's last Saturday
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // West of UTC, local midnight falls later on the same UTC day. weekOfMonth 4 with the
            // Saturday mask must still become -1SA.
            midnight = new GregorianCalendar(2025, Calendar.JANUARY, 25).getTimeInMillis() / 1000;
            String json = new org.json.JSONObject(Map.of("recurrence", recurrence(2, 64, 0, 0, 4))).toString();
            id = SyncSystemCalendarHelper.addCalendarEvent(new CalendarEvent("sat", "", midnight, midnight + 86400, -1, true, "", "", json));
            assertEquals("FREQ=MONTHLY;BYDAY=-1SA;INTERVAL=1;", rows("events", "_id", id, "rrule"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
