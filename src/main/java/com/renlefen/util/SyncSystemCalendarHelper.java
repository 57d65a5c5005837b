/*
 * Mirrors the app's CalendarEvent objects into the Android system calendar through the
 * CalendarContract content provider. Each public entry point first checks the write-calendar
 * permission. It then finds the app's own local calendar, creating it on first use, and only after
 * that touches events or reminders. Event fields and any JSON recurrence become provider columns
 * and an RFC 5545 RRULE string, built by the conversion method with helpers for weekday codes and
 * day-sum decomposition. The provider event id returned on insert is what later updates and
 * deletions look events up by, and reminders sit in a separate table keyed by that id.
 */
package com.renlefen.util;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.renlefen.MainApplication;
import com.renlefen.R;
import com.renlefen.bean.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every method is static and reaches the provider through the application
 * context from MainApplication.
 */
public class SyncSystemCalendarHelper {

    private static final String TAG = "SyncSystemCalendarHelper";

    private static final String CALENDARS_NAME = "SecureEmail";
    private static final String CALENDARS_ACCOUNT_NAME = "SecureEmail";
    /**
     * Not final because addCalendarAccount overwrites it with the app_name string resource just
     * before writing it, so this initial value never reaches the provider.
     */
    private static       String CALENDARS_DISPLAY_NAME = "SecureEmail";

    /**
     * Raw provider URIs that match the CalendarContract content URIs for calendars, events and
     * reminders.
     */
    private static final String calendarsUri = "content://com.android.calendar/calendars";
    private static final String eventUri = "content://com.android.calendar/events";
    private static final String reminderUri = "content://com.android.calendar/reminders";

    private static final int DAYS_OF_WEEK = 7;
    /**
     * Sentinel from CalendarEvent.getRemind meaning no alarm: it sets HAS_ALARM to 0, and reminder
     * rows are then skipped on insert or deleted on change.
     */
    private static final int CALENDARS_NO_REMINDER = -1;
    private static final int SUBJECT_SECURE_LEN = 128;
    private static final int LOCATION_SECURE_LEN = 128;
    /**
     * Before API 23 (M), permissions are granted at install time, so only newer releases need the
     * runtime check; every public method and addCalendarAccount call this first and give up when
     * it fails.
     */
    public static boolean isAuthorization() {
        /* Check WRITE_CALENDAR Permission*/
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((ActivityCompat.checkSelfPermission(MainApplication.getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)));
    }

    /** add calendar event to system calendar
     *
     * @param ev         calendar event
     *
     * @return if success: returns calendar event id, otherwise returns -1.
     */
    public static long addCalendarEvent(CalendarEvent ev) {
        /* Check WRITE_CALENDAR Permission*/
        if(!isAuthorization()) {
            Log.e(TAG, "RenleFen has not the permission : android.permission.WRITE_CALENDAR");
            return -1;
        }
        // Finds or creates the app's own calendar; callers treat any id of 0 or less as failure.
        long calId = checkAndAddCalendarAccount();
        if (calId <= 0) {
            Log.e(TAG, "checkAndAddCalendarAccount failed");
            return -1;
        }

        Context context = MainApplication.getContext();
        // Null means the recurrence JSON could not be read, and in that case no row is inserted.
        ContentValues event = convertToSystemCalendarEvent(calId, ev);
        if (event == null) {
            return -1;
        }
        Uri newEvent;
        try {
            // Any exception thrown by the provider during insert, such as for a rejected set of
            // columns, is turned into the -1 failure result.
            newEvent = context.getContentResolver().insert(Uri.parse(eventUri), event);
        } catch (Throwable th) {
            Log.e(TAG, "addCalendarEvent failed.");
            return -1;
        }
        if (newEvent == null) {
            Log.e(TAG, "addCalendarEvent failed.");
            return -1;
        }
        // The new row's id is the last path segment of the returned URI; changeCalendarEvent
        // expects ev.getEventId() to hold such an id in decimal text.
        long id = ContentUris.parseId(newEvent);
        /* setup reminder, need to insert into reminder table*/
        if (ev.getRemind() != CALENDARS_NO_REMINDER) {
            /* all-day reminders at 0 minutes are moved to 9:00 on the day */
            if (ev.isAllday() && ev.getRemind() == 0) {
                // MINUTES counts minutes before the start, so -540 places the alert 540 minutes, 9
                // hours, after the UTC-midnight start stored for all-day events. The value is also
                // written back into the caller's ev.
                ev.setRemind(-9*60);
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID,id);
            values.put(CalendarContract.Reminders.MINUTES,ev.getRemind());
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // A failed reminder insert is only logged: the event id is still returned, so the
            // event exists without its alert.
            Uri uri = context.getContentResolver().insert(Uri.parse(reminderUri), values);
            if (uri == null) {
                Log.e(TAG, "addCalendarEvent reminder failed.");
            }
        }
        Log.i(TAG, "addCalendarEvent success. EventId=" + id);
        return id;

    }

    /** change calendar event to system calendar.
     *
     * @param ev         calendar event
     */
    public static void changeCalendarEvent(CalendarEvent ev) {
        /* Check WRITE_CALENDAR Permission*/
        if(!isAuthorization()) {
            Log.e(TAG, "RenleFen not have permission:android.permission.WRITE_CALENDAR");
            return;
        }

        // The calendar id is resolved again because the conversion writes CALENDAR_ID into the
        // updated row.
        long calId = checkAndAddCalendarAccount();
        if (calId <= 0) {
            Log.e(TAG, "checkAndAddCalendarAccount failed");
            return;
        }
        /* update event content */
        ContentValues event = convertToSystemCalendarEvent(calId, ev);
        if (event == null) {
            return;
        }
        long systemCalendarEventId;
        try {
            // The event id must be the decimal provider id from addCalendarEvent; null or
            // non-numeric text makes parseLong throw, and the method returns before anything is
            // written.
            systemCalendarEventId = Long.parseLong(ev.getEventId());
        } catch (Exception e) {
            Log.e(TAG, "get systemCalendarEventId failed." + e.toString());
            return;
        }

        Context context = MainApplication.getContext();
        Uri recordEventUri = ContentUris.withAppendedId(Uri.parse(eventUri), systemCalendarEventId);
        // Zero rows means no event with that id exists, and the reminder step is then skipped
        // entirely.
        int updatedRows = context.getContentResolver().update(recordEventUri, event, null, null);
        if (updatedRows <= 0) {
            Log.e(TAG, "changeCalendarEvent update failed.");
            return;
        }

        /* all-day reminders at 0 minutes are moved to 9:00 on the day */
        if (ev.getRemind() != CALENDARS_NO_REMINDER) {
            // Same all-day shift as on insert: -540 minutes puts the alert at 9:00 on the day.
            if (ev.isAllday() && ev.getRemind() == 0) {
                ev.setRemind(-9 * 60);
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, ev.getRemind());
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            String where = CalendarContract.Reminders.EVENT_ID + " =?";
            String[] selectionArgs = new String[]{ String.valueOf(systemCalendarEventId) };
            // Updates every reminder row of the event. When none exists yet, for example for an
            // event first saved without an alarm, a row is inserted with the event id added to the
            // same values.
            int updatedReminders = context.getContentResolver().update(Uri.parse(reminderUri), values, where, selectionArgs);
            if (updatedReminders <= 0) {
                Log.e(TAG, "changeCalendarEvent update reminder failed, try to insert!");
                values.put(CalendarContract.Reminders.EVENT_ID, systemCalendarEventId);
                Uri uri = context.getContentResolver().insert(Uri.parse(reminderUri), values);
                if (uri == null) {
                    Log.e(TAG, "changeCalendarEvent insert reminder failed.");
                }
            }
        } else {
            String where = CalendarContract.Reminders.EVENT_ID + " =?";
            String[] selectionArgs = new String[]{ String.valueOf(systemCalendarEventId) };
            // Removing the alarm deletes all reminder rows. When there were none, this is logged
            // as a failure and the success message is skipped, although the event row itself was
            // already updated.
            int deletedReminders = context.getContentResolver().delete(Uri.parse(reminderUri), where,selectionArgs);
            if (deletedReminders <= 0) {
                Log.e(TAG, "changeCalendarEvent update reminder failed.");
                return;
            }
        }
        Log.i(TAG, "changeCalendarEvent success. systemCalendarEventId=" + systemCalendarEventId);
    }

    /**
     * delete a calendar event from system calendar.
     *
     * @param eventId    the event id of calendar event to be deleted
     */
    public static void deleteCalendarEvent(String eventId) {
        /* Check WRITE_CALENDAR Permission*/
        if(!isAuthorization()) {
            Log.e(TAG, "RenleFen not have permission:android.permission.WRITE_CALENDAR");
            return;
        }

        long calId = checkAndAddCalendarAccount();
        if (calId <= 0) {
            Log.e(TAG, "checkAndAddCalendarAccount failed");
            return;
        }
        // eventId goes inside in(...) as given, so it may name one id or a comma-separated list.
        // The CALENDAR_ID clause limits deletion to rows in the app's own calendar.
        String selection = CalendarContract.Events._ID + " in(" + eventId + ") and " + CalendarContract.Events.CALENDAR_ID + " =?";
        String[] selectionArgs = new String[]{String.valueOf(calId)};

        int deletedRows = MainApplication.getContext().getContentResolver().delete(Uri.parse(eventUri), selection, selectionArgs);
        // Only -1 is logged; a count of 0, meaning no matching row, passes silently.
        if (deletedRows == -1) {
            Log.e(TAG, "deleteCalendarEvent failed, eventId=" + eventId);
        }

    }

    /**
     * delete all events that are still stored in the SecureEmail calendar.
     */
    public static void handleUninstallResidue() {
        /* Check WRITE_CALENDAR Permission*/
        if(!isAuthorization()) {
            Log.e(TAG, "RenleFen not have permission:android.permission.WRITE_CALENDAR");
            return;
        }
        long calId = checkAndAddCalendarAccount();
        if (calId <= 0) {
            Log.e(TAG, "checkAndAddCalendarAccount failed");
            return;
        }
        Context context = MainApplication.getContext();
        List<Long> calEventList = new ArrayList<Long>();
        // Rows flagged DELETED are left out, because the provider can keep deleted events flagged
        // until a sync adapter removes them.
        String selection = CalendarContract.Events.CALENDAR_ID + " = ? and (" + CalendarContract.Events.DELETED + " != 1)";
        String[] selectionArgs = new String[]{String.valueOf(calId)};
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventUri), null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
                calEventList.add(id);
            } while (cursor.moveToNext());
        }
        // Ids are gathered and the cursor closed first. Each deleteCalendarEvent call then repeats
        // the permission check and account lookup for a single id.
        cursor.close();
        for (long eventId : calEventList) {
            deleteCalendarEvent(String.valueOf(eventId));
        }

    }

    /** check system calendar account. if not exist, add a account to calendar accounts.
     *
     * @return the calendar id, or -1 on failure
     */
    private static int checkAndAddCalendarAccount() {
        // A found calendar is returned at once. Otherwise one is created and looked up again, so
        // the returned id always comes from the query, not from the insert result.
        int oldId = checkCalendarAccount();
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount();
            if (addId >= 0) {
                return checkCalendarAccount();
            } else {
                return -1;
            }
        }
    }

    /**check system calendar has SecureEmail calendar account
     * exists and return the id, otherwise return -1*/
    private static int checkCalendarAccount() {
        // Matches on account name only, so any calendar registered under this account name counts,
        // whatever its account type; with several matches, the first row wins.
        String selection = CalendarContract.Calendars.ACCOUNT_NAME + " = ?";
        String[] selectionArgs = new String[]{CALENDARS_ACCOUNT_NAME};
        Context context = MainApplication.getContext();
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, selection, selectionArgs, null);
        try {
            if (cursor == null) {
                Log.e(TAG, "getCursor failed");
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                // Narrows the row's _ID to int; the checkAndAddCalendarAccount chain keeps it as
                // an int.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** add SecureEmail account to system
     *
     * @return <0  add failed
     *         >=0 success
     */
    private static long addCalendarAccount() {
        /* Check WRITE_CALENDAR Permission*/
        if(!isAuthorization()) {
            Log.e(TAG, "RenleFen not have permission:android.permission.WRITE_CALENDAR");
            return -1;
        }

        Context context = MainApplication.getContext();
        CALENDARS_DISPLAY_NAME = context.getResources().getString(R.string.app_name);

        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        // ACCOUNT_TYPE_LOCAL marks a calendar that exists only on the device and is not synced to
        // any server.
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        // Owner access level gives the app full rights to create, change and delete events in this
        // calendar.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The calendar's time zone is fixed to the device zone at creation; later zone changes
        // don't update it.
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // The provider accepts new calendars only from sync adapters. The URI therefore claims
        // sync-adapter caller status and repeats the account name and type given in the values.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // Returns the new calendar row id, or -1 when the provider returned no URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /** return the BYDAY value for a single day type or for a sum of day types,
     *  e.g. "MO" or "MO,WE,FR"
     */
    private static String getByDay(int weekNum) {
        // A value that matches none of the single or grouped day types is read as a sum of
        // single-day values. getCombBySum picks those days, a recursive call converts each one,
        // and the codes are joined with commas in Sunday-to-Saturday order. For example, the
        // Monday value plus the Friday value gives "MO,FR".
        StringBuilder result = new StringBuilder();
        if (isNotOneOfRecurrenceDayOfWeek(weekNum)) {
            double[] dayValues = { CalendarEvent.DayType.DAY_TYPE_SUNDAY.getValue(), CalendarEvent.DayType.DAY_TYPE_MONDAY.getValue(), CalendarEvent.DayType.DAY_TYPE_TUESDAY.getValue(),
                    CalendarEvent.DayType.DAY_TYPE_WEDNESDAY.getValue(), CalendarEvent.DayType.DAY_TYPE_THURSDAY.getValue(), CalendarEvent.DayType.DAY_TYPE_FRIDAY.getValue(), CalendarEvent.DayType.DAY_TYPE_SATURDAY.getValue() };
            List<Double> list = getCombBySum(dayValues, weekNum);
            for (double dayValue : list) {
                result.append(String.format("%s,", getByDay((int)dayValue)));
            }
            // Removes the comma left after the last code by the loop.
            result.replace(result.lastIndexOf(","), result.length(), "");
        } else {
            CalendarEvent.DayType dayType = getDayTypeByValue(weekNum);
            switch (dayType) {
                case DAY_TYPE_SUNDAY:
                    result.append("SU");
                    break;
                case DAY_TYPE_MONDAY:
                    result.append("MO");
                    break;
                case DAY_TYPE_TUESDAY:
                    result.append("TU");
                    break;
                case DAY_TYPE_WEDNESDAY:
                    result.append("WE");
                    break;
                case DAY_TYPE_THURSDAY:
                    result.append("TH");
                    break;
                case DAY_TYPE_FRIDAY:
                    result.append("FR");
                    break;
                case DAY_TYPE_SATURDAY:
                    result.append("SA");
                    break;
                // The weekday and weekend group types expand directly to their lists of codes.
                case DAY_TYPE_WEEKSDAY:
                    result.append("MO");
                    result.append(",TU");
                    result.append(",WE");
                    result.append(",TH");
                    result.append(",FR");
                    break;
                case DAY_TYPE_WEENKEDDAY:
                    result.append("SA");
                    result.append(",SU");
                    break;
                // Any value without its own case, including the unknown type, falls back to
                // Monday.
                default:
                    result.append("MO");
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Maps the first-day-of-week setting to the RRULE WKST code, which decides how weekly rules
     * with an INTERVAL above 1 group days into weeks. Unknown values use Sunday.
     */
    private static String getWkst(CalendarEvent.FirstDayOfWeekType firstDayOfWeek) {
        String wkst;
        switch (firstDayOfWeek) {
            case FIRST_DAY_OF_WEEK_TYPE_SUNDAY:
                wkst = "SU";
                break;
            case FIRST_DAY_OF_WEEK_TYPE_MONDAY:
                wkst = "MO";
                break;
            case FIRST_DAY_OF_WEEK_TYPE_TUESDAY:
                wkst = "TU";
                break;
            case FIRST_DAY_OF_WEEK_TYPE_WEDNESDAY:
                wkst = "WE";
                break;
            case FIRST_DAY_OF_WEEK_TYPE_THURSDAY:
                wkst = "TH";
                break;
            case FIRST_DAY_OF_WEEK_TYPE_FIRDAY:
                wkst = "FR";
                break;
            case FIRST_DAY_OF_WEEK_TYPE_SATURDAY:
                wkst = "SA";
                break;
            default:
                wkst = "SU";
                break;
        }
        return wkst;
    }

    /**
     * Gives the real length of c's current month, 28 to 31, and counts leap-year February as 29.
     */
    private static int getDaysOfMonth(Calendar c) {
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** find the subset of src whose values add up to sum */
    private static List<Double> getCombBySum(double[] src, double sum) {
        // Brute force over all 2^n subsets, with bit j of mask i selecting src[j]. With seven days
        // that is 128 masks, tried from 0 upward, and the first subset with exactly the target sum
        // is returned. Mask 0 is the empty subset, so a sum of 0 gives an empty list. If nothing
        // matches, the list still holds the last subset tried, which is every element.
        int total = 1 << src.length;
        List<Double> list = new ArrayList<Double>();
        for (int i = 0; i < total; i++) {
            double subsetSum = 0.0;
            list.clear();
            for (int j = 0; j < src.length; j++) {
                if ((1 << j & i) != 0) {
                    subsetSum += src[j];
                    list.add(src[j]);
                }
            }
            if (subsetSum == sum) {
                break;
            }
        }
        return list;
    }

    /**
     * Returns true only when dayOfWeek equals none of these ten values; getByDay then treats such
     * a value as a sum of single days.
     */
    private static boolean isNotOneOfRecurrenceDayOfWeek(int dayOfWeek) {
        CalendarEvent.DayType[] days = { CalendarEvent.DayType.DAY_TYPE_UNKNOWN,
                CalendarEvent.DayType.DAY_TYPE_SUNDAY, CalendarEvent.DayType.DAY_TYPE_MONDAY,
                CalendarEvent.DayType.DAY_TYPE_TUESDAY, CalendarEvent.DayType.DAY_TYPE_WEDNESDAY,
                CalendarEvent.DayType.DAY_TYPE_THURSDAY, CalendarEvent.DayType.DAY_TYPE_FRIDAY,
                CalendarEvent.DayType.DAY_TYPE_WEEKSDAY, CalendarEvent.DayType.DAY_TYPE_SATURDAY,
                CalendarEvent.DayType.DAY_TYPE_WEENKEDDAY };
        for (int i = 0, len = days.length; i < len; i++) {
            if (dayOfWeek == days[i].getValue()) {
                return false;
            }
        }
        return true;
    }

    /** convert ev to  ContentValues, or null when its recurrence can't be read */
    private static ContentValues convertToSystemCalendarEvent(long calId,
                                                              CalendarEvent ev) {

        ContentValues values = new ContentValues();
        Calendar c = Calendar.getInstance();
        // Event times arrive in seconds and the provider wants milliseconds. duration stays in
        // seconds for the DURATION string, so 10:00 to 11:00 gives 3600.
        long startTime = ev.getStartTime() * 1000;
        long endTime = ev.getEndTime() * 1000;
        long duration = ev.getEndTime() - ev.getStartTime();

        values.put(CalendarContract.Events.TITLE, ev.getSubject());/*title*/
        values.put(CalendarContract.Events.DESCRIPTION, ev.getContent());
        values.put(CalendarContract.Events.CALENDAR_ID, calId);

        String location = ev.getLocation();
        if (!TextUtils.isEmpty(location)) {/*location*/
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
        }
        if (ev.isAllday()) { /*all day event*/

            values.put(CalendarContract.Events.ALL_DAY, 1);
            // All-day events must be stored at UTC midnight with timezone "UTC". Adding the zone's
            // offset at that time, daylight saving included, moves local midnight there: in UTC+8,
            // local midnight is 16:00 UTC the day before, and adding 28800000 ms gives 00:00 UTC.
            int startOffset = TimeZone.getDefault().getOffset(startTime);
            startTime = startTime + startOffset;
            // The end is shifted by its own offset, which can differ from the start's offset
            // across a daylight-saving change.
            endTime = endTime + TimeZone.getDefault().getOffset(endTime);
            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");

        } else {
            values.put(CalendarContract.Events.DTSTART, startTime);
            // Timed events keep the event's own zone id, passed through as given.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, ev.getTimezone());
        }
        if (ev.getRemind() == CALENDARS_NO_REMINDER) { /*alarm*/
            values.put(CalendarContract.Events.HAS_ALARM, 0);
        } else {
            values.put(CalendarContract.Events.HAS_ALARM, 1);
        }

        // Recurring events get RRULE plus DURATION and no DTEND, as the provider requires for
        // repeating events; single events get DTEND instead.
        if (!TextUtils.isEmpty(ev.getRecurrence())) {

            try {
                // Expects an object with a nested "recurrence" object. Every key read below is
                // mandatory, because getInt and getString throw JSONException when a key is
                // missing.
                JSONObject json = new JSONObject(ev.getRecurrence());
                JSONObject rec = json.getJSONObject("recurrence");

                CalendarEvent.RecurrenceType recType = getRecurrenceTypeByValue(rec.getInt("recurrenceType"));

                String until = rec.getString("recurrenceUntil");
                int interval = rec.getInt("recurrenceInterval");
                int weekNum = rec.getInt("recurrenceDayOfWeek");
                int dayNum = rec.getInt("recurrenceDayOfMonth");
                int times = rec.getInt("recurrenceOccurrences");
                int month = rec.getInt("recurrenceMonthOfYear");
                int weekOfMonth = rec.getInt("recurrenceWeekOfMonth");

                CalendarEvent.FirstDayOfWeekType wkst = getFirstDayOfWeekTypeByValue(rec.getInt("firstDayOfWeek"));
                // The local start day: an all-day startTime was moved to UTC midnight above.
                c.setTime(new Date(ev.getStartTime() * 1000));

                StringBuilder recurrence = new StringBuilder();
                // Clauses are appended with trailing semicolons; the full rule is assembled in
                // this builder and stored as RRULE.
                recurrence.append("FREQ=");
                switch (recType) {
                    case RECURRENCE_TYPE_EVERY_DAY: {
                        recurrence.append("DAILY;");/*repeat type for daily repetition*/
                        break;
                    }

                    case RECURRENCE_TYPE_EVERY_WEEK: {
                        /* the last day of month is expressed as a monthly rule */
                        if (weekNum == CalendarEvent.DayType.DAY_TYPE_LAST_DAY_OF_MONTH.getValue()) {

                            recurrence.append("MONTHLY;");
                            /* "BYMONTHDAY=-1" last day of month*/
                            recurrence.append(String.format("BYMONTHDAY=%d;", -1));

                        } else {

                            recurrence.append("WEEKLY;");
                            /* WeekStart */
                            recurrence.append(String.format("WKST=%s;", getWkst(wkst)));
                            recurrence.append(String.format("BYDAY=%s;", getByDay(weekNum)));
                        }
                        break;
                    }

                    case RECURRENCE_TYPE_EVERY_MONTH: {
                        recurrence.append("MONTHLY;");
                        if (weekOfMonth == 0) {
                            // c holds the start date, so this compares against the length of the
                            // start month. If dayNum is that last day, the rule is the last day of
                            // every month, "BYMONTHDAY=-1", so every month has one occurrence.
                            recurrence.append(String.format("BYMONTHDAY=%d", dayNum == getDaysOfMonth(c) ? -1 : dayNum));
                            recurrence.append(";");
                        } else {
                            // When fewer than 7 days follow the start day in its month, the
                            // ordinal becomes -1 (last) instead of weekOfMonth. In a 31-day month,
                            // a start on the 25th gives 31 - 25 = 6, so the rule reads
                            // "BYDAY=-1MO;". A start on the 24th keeps weekOfMonth.
                            recurrence.append(String.format("BYDAY=%d%s;", (getDaysOfMonth(c) - c.get(Calendar.DAY_OF_MONTH) < 7 ? -1 : weekOfMonth), getByDay(weekNum)));
                        }
                        break;
                    }
                    case RECURRENCE_TYPE_EVERY_MONTH_NTH_DAY: {
                        recurrence.append("MONTHLY;");

                        /* a day that is the last day of the start month also repeats on the last day of each month */
                        if (weekOfMonth == 0) {
                            recurrence.append(String.format("BYMONTHDAY=%d", dayNum == getDaysOfMonth(c) ? -1 : dayNum));
                            recurrence.append(";");
                        } else {

                            recurrence.append(String.format("BYDAY=%d%s;", (getDaysOfMonth(c) - c.get(Calendar.DAY_OF_MONTH) < 7 ? -1 : weekOfMonth), getByDay(weekNum)));
                        }
                        break;
                    }

                    case RECURRENCE_TYPE_EVERY_YEAR: {
                        recurrence.append("YEARLY;");
                        // Month and day come from the JSON fields as given, not from the start
                        // date held in c.
                        recurrence.append(String.format("BYMONTH=%d;", month));
                        recurrence.append(String.format("BYMONTHDAY=%d;", dayNum));
                        break;
                    }

                    case RECURRENCE_TYPE_EVERY_YEAR_NTH_DAY: {
                        recurrence.append("YEARLY;");
                        // %s with an int prints the same digits as %d.
                        recurrence.append(String.format("BYMONTH=%s;", month));
                        if (weekNum != CalendarEvent.DayType.DAY_TYPE_LAST_DAY_OF_MONTH.getValue()) {
                            recurrence.append(String.format("BYDAY=%d%s;", (getDaysOfMonth(c) - c.get(Calendar.DAY_OF_MONTH) < 7 ? -1 : weekOfMonth), getByDay(weekNum)));
                        } else {
                            /* "BYMONTHDAY=-1" last day of month*/
                            recurrence.append(String.format("BYMONTHDAY=%d;", -1));
                        }
                        break;
                    }

                    // Other types, including the none type from an unrecognised value, add nothing
                    // after "FREQ=", so the rule goes straight on to INTERVAL.
                    default:
                        break;
                }
                /* Interval */
                recurrence.append(String.format("INTERVAL=%d;", interval));
                /* Count */
                if (times != 0) {
                    // A count of 0 is left out and leaves the number of occurrences open; UNTIL
                    // below is likewise added only when non-empty.
                    recurrence.append(String.format("COUNT=%d;", times));
                }
                // The provider derives each occurrence's end from this ISO 8601 duration. For
                // example, 3600 seconds gives "P3600S".
                values.put(CalendarContract.Events.DURATION, String.format("P%dS", duration));/*duration:unit:s*/
                if (!TextUtils.isEmpty(until)) {
                    recurrence.append(String.format("UNTIL=%s;", until));
                }
                // For a weekNum naming Monday, interval 2 and 10 occurrences with Sunday as week
                // start, the stored rule is "FREQ=WEEKLY;WKST=SU;BYDAY=MO;INTERVAL=2;COUNT=10;".
                values.put(CalendarContract.Events.RRULE, recurrence.toString());
            } catch (JSONException e) {
                // Missing keys or malformed recurrence JSON end up here; the public callers then
                // report failure.
                Log.e(TAG, "recurrence is wrong. " + e);
                return null;
            }
        } else {
            // Here the end is in milliseconds, shifted as well for all-day events.
            values.put(CalendarContract.Events.DTEND, endTime);
        }

        return values;
    }

    /**
     * Linear scan of the enum constants by numeric value; an unmatched value yields the none type,
     * which adds no frequency to the rule.
     */
    private static CalendarEvent.RecurrenceType getRecurrenceTypeByValue(int value) {
        CalendarEvent.RecurrenceType[] recTypes = CalendarEvent.RecurrenceType.class.getEnumConstants();
        for(CalendarEvent.RecurrenceType type : recTypes) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return CalendarEvent.RecurrenceType.RECURRENCE_TYPE_NONE;
    }

    /**
     * Unmatched values yield the unknown type, which getByDay turns into "MO".
     */
    private static CalendarEvent.DayType getDayTypeByValue(int value) {
        CalendarEvent.DayType[] types = CalendarEvent.DayType.class.getEnumConstants();
        for(CalendarEvent.DayType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return CalendarEvent.DayType.DAY_TYPE_UNKNOWN;
    }
    /**
     * Unmatched values fall back to Sunday, the same code that getWkst uses as its default.
     */
    private static CalendarEvent.FirstDayOfWeekType getFirstDayOfWeekTypeByValue(int value) {
        CalendarEvent.FirstDayOfWeekType[] types = CalendarEvent.FirstDayOfWeekType.class.getEnumConstants();
        for(CalendarEvent.FirstDayOfWeekType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return CalendarEvent.FirstDayOfWeekType.FIRST_DAY_OF_WEEK_TYPE_SUNDAY;
    }


}
