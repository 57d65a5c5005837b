/*
 * Declares the native calendar operations. Each is scoped by account and calendar id, except the
 * lookup by uid. Sync and write calls (add, change, delete, respond) return void, while loads,
 * time-range queries, conflict checks and searches return a String or a list of Strings.
 * addCalendarEvent, deleteCalendarEvent, changeCalendarEvent, syncCalendarEventList and
 * responseMeetingStatus share their names with the calendar actions that Callback turns into
 * syncCalendarDidFinishedNotification events.
 */
package com.renlefen.jni;

import com.renlefen.util.Parameter;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarServices {

    public static native void syncCalendarToSystem(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId);

    public static native void syncLocalCalendarEvent(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId);

    public static native void syncCalendarEventList(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId);

    /**
     * The event is passed as an untyped HashMap, so its keys are whatever the native side reads.
     */
    public static native void addCalendarEvent(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId, @Parameter("calendarEvent")HashMap calendarEvent);

    public static native void changeCalendarEvent(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId, @Parameter("calendarEvent")HashMap calendarEvent);

    /**
     * Deleting takes an event id and a cancel reason rather than the full event map.
     */
    public static native void deleteCalendarEvent(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId, @Parameter("eventId")String eventId, @Parameter("cancelReason")String cancelReason);

    public static native void responseMeetingStatus(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId, @Parameter("eventId")String eventId, @Parameter("replyType")int replyType, @Parameter("declineReason")String declineReason, @Parameter("reminder")int reminder);

    public static native String loadCalendarEvent(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId, @Parameter("eventId")String eventId);

    public static native String loadCalendarEventByUid(@Parameter("uid")String uid);

    public static native ArrayList<String> loadCalendarEventList(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId);

    public static native ArrayList<String> loadCalendarEventListByTimeRange(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId, @Parameter("startDateTime")long startDateTime, @Parameter("endDateTime")long endDateTime);

    /**
     * Has the same time-range signature as loadCalendarEventListByTimeRange.
     */
    public static native ArrayList<String> queryEventTimeConflict(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId, @Parameter("startDateTime")long startDateTime, @Parameter("endDateTime")long endDateTime);

    public static native ArrayList<String> searchCalendarEvent(@Parameter("accountId")String accountId, @Parameter("calendarId")String calendarId, @Parameter("eventId")String eventId, @Parameter("match")String match, @Parameter("limitCount")int limitCount);

}
