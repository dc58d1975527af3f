/*
 * normalize accepts a null list and null entries, and must run after the JSON is read and before
 * any alarm's start date is used, because the dates exist only as strings until then.
 */
package com.solterix.rds.library.model;

import java.util.List;

/**
 * The stored alarms, kept as JSON in the settings. normalize rebuilds each alarm's start date from
 * its stored string.
 */
public class AlarmDataDTO {
    private List<AlarmDTO> alarms;

    public void normalize() {
        if (alarms != null) {
            for (AlarmDTO alarm : alarms) {
                if (alarm != null) {
                    alarm.convertStringToDate();
                }
            }
        }
    }

    public List<AlarmDTO> getAlarms() {
        return alarms;
    }
}
