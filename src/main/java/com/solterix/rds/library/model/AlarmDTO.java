/*
 * Holds one alarm's settings: ring time, repeat days, one-shot flag, start date, index and
 * notification details. It is Java-serializable, but the notification fields and both Date fields
 * are transient. Only the ring settings, ids, class name and the start date's string form survive
 * serialization. The start date survives only if convertDateToString runs before serializing, and
 * convertStringToDate restores it after reading.
 */
package com.solterix.rds.library.model;

import app.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class AlarmDTO implements Serializable {

    private String alarmId;
    private boolean alarmEnable;

    /**
     * No range is enforced on the hour or minute here.
     */
    private int hourToRing;
    private int minToRing;

    /**
     * Stored and returned as the same array instance, so a caller's edits show up here; its length
     * and day order are not checked.
     */
    private boolean[] repDay;

    private boolean oneShot;

    private transient String notificationActivityClassName;
    private transient int notificationIconResId;
    private transient String notificationTitle;
    private transient String notificationText;

    /**
     * Kept in step with startDateString only by the two convert methods, because each setter
     * touches just one of the two fields.
     */
    private transient Date startDate;
    private String startDateString;

    private String appActivityClassName;

    private int alarmIndex;

    /**
     * Transient, so it comes back null after deserialization.
     */
    private transient Date lastStartDate;

    public AlarmDTO() {}

    /**
     * Leaves startDate unchanged when no string is stored. The pattern has whole-second precision
     * and a literal T between date and time.
     */
    public void convertStringToDate() {
        if(startDateString != null) {
            startDate = DateUtil.parse(startDateString, "yyyy-MM-dd'T'HH:mm:ss");
        }
    }

    /**
     * The pattern drops milliseconds, so a round trip through the string truncates the date to the
     * second.
     */
    public void convertDateToString() {
        if(startDate != null) {
            startDateString = DateUtil.format(startDate, "yyyy-MM-dd'T'HH:mm:ss");
        }
    }

    public String getAlarmId() {
        return alarmId;
    }

    public int getHourToRing() {
        return hourToRing;
    }

    public int getMinToRing() {
        return minToRing;
    }

    public boolean[] getRepDay() {
        return repDay;
    }

    public boolean isOneShot() {
        return oneShot;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setHourToRing(int hourToRing) {
        this.hourToRing = hourToRing;
    }

    public void setMinToRing(int minToRing) {
        this.minToRing = minToRing;
    }

    public void setRepDay(boolean[] repDay) {
        this.repDay = repDay;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getNotificationActivityClassName() {
        return notificationActivityClassName;
    }

    public void setNotificationActivityClassName(String notificationActivityClassName) {
        this.notificationActivityClassName = notificationActivityClassName;
    }

    public String getAppActivityClassName() {
        return appActivityClassName;
    }

    public void setAppActivityClassName(String appActivityClassName) {
        this.appActivityClassName = appActivityClassName;
    }

    public int getNotificationIconResId() {
        return notificationIconResId;
    }

    public void setNotificationIconResId(int notificationIconResId) {
        this.notificationIconResId = notificationIconResId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public int getAlarmIndex() {
        return alarmIndex;
    }

    public void setAlarmIndex(int alarmIndex) {
        this.alarmIndex = alarmIndex;
    }

    public Date getLastStartDate() {
        return lastStartDate;
    }

    public void setLastStartDate(Date lastStartDate) {
        this.lastStartDate = lastStartDate;
    }
}
