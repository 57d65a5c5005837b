package stub.device;

import java.util.Map;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), which the
 * Android host (Robolectric) lacks: the calendars, events and reminders tables with the columns
 * SyncSystemCalendarHelper writes and reads. Deleting an event deletes its reminders.
 */
public class CalendarProvider extends SqlProvider {
    public CalendarProvider() {
        super(Map.of("calendars", "calendars", "events", "events", "reminders", "reminders"),
                "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_access_level INTEGER,"
                        + " sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT, canOrganizerRespond INTEGER)",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                        + " description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT,"
                        + " allDay INTEGER, eventTimezone TEXT, hasAlarm INTEGER, rrule TEXT, deleted INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)",
                "CREATE TRIGGER events_cleanup AFTER DELETE ON events BEGIN DELETE FROM reminders WHERE event_id = old._id; END");
    }
}
