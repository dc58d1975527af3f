/*
 * Counts alarms read from a settings store, either all non-null entries or only those flagged as
 * enabled. Each count fetches the list again through getAlarms, which yields null when no store
 * was given. A null or empty list gives zero, and null entries are never counted.
 */
package app.util;

import android.content.Context;

import app.rds.manager.SettingsStore;
import com.solterix.rds.library.model.AlarmDTO;

import java.util.List;

public class AlarmCounter {
    protected SettingsStore repository;
    protected Context context;

    public AlarmCounter(Context context, SettingsStore repository) {
        this.context = context;
        this.repository = repository;
    }

    public int countEnabled() {
        int count = 0;

        List<AlarmDTO> alarms = getAlarms();

        if (alarms != null && alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); i++) {
                AlarmDTO alarm = alarms.get(i);

                // Null entries are skipped rather than causing a NullPointerException.
                if (alarm != null && alarm.isAlarmEnable()) {
                    count++;
                }
            }
        }

        return count;
    }

    public int countAll() {
        int count = 0;

        List<AlarmDTO> alarms = getAlarms();

        if (alarms != null && alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i) != null) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Returns the store's list as is, or null when there is no store, so callers must check for
     * null.
     */
    public List<AlarmDTO> getAlarms() {
        List<AlarmDTO> alarms = null;

        if (repository != null) {
            alarms = repository.getAlarms();
        }

        return alarms;
    }
}
