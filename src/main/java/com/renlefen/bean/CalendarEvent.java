/*
 * Serializable value object for one calendar event. It holds a subject, a description, start and
 * end times, a reminder mode, an all-day flag, a time zone id, an event id, a location and a
 * recurrence rule string, each with a getter and, except location's, a setter. Three nested enums
 * map fixed integer codes: the first day of a weekly repeat, the kind of repeat, and day
 * selectors. No field of the class uses these enums, so callers convert them with getValue
 * themselves.
 */
package com.renlefen.bean;

import java.io.Serializable;
import java.util.TimeZone;

public class CalendarEvent implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable as long as the set of fields
     * stays the same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Codes run from 0 for Sunday to 6 for Saturday.
     */
    public enum FirstDayOfWeekType {
        FIRST_DAY_OF_WEEK_TYPE_SUNDAY(0),  // 周重复事件的第一天为星期天
        FIRST_DAY_OF_WEEK_TYPE_MONDAY(1),  // 周重复事件的第一天为星期一
        FIRST_DAY_OF_WEEK_TYPE_TUESDAY(2),  // 周重复事件的第一天为星期二
        FIRST_DAY_OF_WEEK_TYPE_WEDNESDAY(3),  // 周重复事件的第一天为星期三
        FIRST_DAY_OF_WEEK_TYPE_THURSDAY(4),  // 周重复事件的第一天为星期四
        FIRST_DAY_OF_WEEK_TYPE_FIRDAY(5),  // 周重复事件的第一天为星期五
        FIRST_DAY_OF_WEEK_TYPE_SATURDAY(6);  // 周重复事件的第一天为星期六

        private int value;

        private FirstDayOfWeekType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * The codes skip 4, so EVERY_YEAR is 5 and EVERY_YEAR_NTH_DAY is 6, and -1 stands for no
     * repeat at all.
     */
    public enum RecurrenceType {
        RECURRENCE_TYPE_NONE(-1),       //无重复配置就传-1
        RECURRENCE_TYPE_EVERY_DAY(0),       // 每天
        RECURRENCE_TYPE_EVERY_WEEK(1),      // 每周
        RECURRENCE_TYPE_EVERY_MONTH(2),     // 每月
        RECURRENCE_TYPE_EVERY_MONTH_NTH_DAY(3),
        RECURRENCE_TYPE_EVERY_YEAR(5),      // 每年
        RECURRENCE_TYPE_EVERY_YEAR_NTH_DAY(6);

        private int value;

        private RecurrenceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Each weekday is one bit, from Sunday (1) to Saturday (64), and the combined entries are
     * sums. 62 = 2+4+8+16+32 covers Monday to Friday, 65 = 1+64 covers Sunday and Saturday, and
     * 127 sets all seven bits.
     */
    public  enum DayType {
        DAY_TYPE_UNKNOWN(0),   // 默认值
        DAY_TYPE_SUNDAY(1),    // 星期日
        DAY_TYPE_MONDAY(2),    // 星期一
        DAY_TYPE_TUESDAY(4),   // 星期二
        DAY_TYPE_WEDNESDAY(8), // 星期三
        DAY_TYPE_THURSDAY(16), // 星期四
        DAY_TYPE_FRIDAY(32),   // 星期五
        DAY_TYPE_WEEKSDAY(62),     // 一周内的其他几天
        DAY_TYPE_SATURDAY(64), // 星期六
        DAY_TYPE_WEENKEDDAY(65),  // 周末
        DAY_TYPE_LAST_DAY_OF_MONTH(127);  // 月末

        private int value;

        private DayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private String subject;//事件主题
    private String content; //事件的内容或描述信息
    private long startTime; //开始时间
    private long endTime; //结束时间
    private int remind; //提醒模式
    private boolean allday; //是否全天
    private String timezone;// 时区
    private String eventId; //事件的id
    private String location; //事件发生的地点
    /**
     * Stays null unless it is given to the longer constructor or to setRecurrence.
     */
    private String recurrence;  // 重复规则

    /**
     * The time zone is not a parameter: it is taken from the device's default zone id at
     * construction. Recurrence stays null with this constructor.
     */
    public CalendarEvent(String subject, String content, long startTime, long endTime, int remind, boolean allday, String eventId, String location) {
        this.subject = subject;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
        this.remind = remind;
        this.allday = allday;
        this.eventId = eventId;
        this.timezone = TimeZone.getDefault().getID();
        this.location = location;
    }

    public CalendarEvent(String subject, String content, long startTime, long endTime, int remind, boolean allday, String eventId, String location, String recurrence) {
        // It delegates first so that the default time zone is set, then adds the recurrence rule.
        this(subject, content, startTime, endTime, remind, allday, eventId, location);
        this.recurrence = recurrence;
    }

    public void setEventId(String id) {
        this.eventId = id;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


    public int getRemind() {
        return this.remind;
    }
    public void setRemind(int remind) {
        this.remind = remind;
    }

    public String getTimezone() {
        return this.timezone;
    }
    /**
     * Any string is accepted, and it is not checked to be a valid zone id.
     */
    public void setTimezone(String timeZone) {
        this.timezone = timeZone;
    }

    public long getStartTime() {
        return this.startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isAllday() {
        return this.allday;
    }
    public void setAllday(boolean allday) {
        this.allday = allday;
    }

    public String getLocation() {
        return this.location;
    }

    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRecurrence() {
        return this.recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }
}
