/*
 * Reads and writes app settings in a private SharedPreferences file, each setting under a fixed
 * key. Getters return a default when a key is absent, and each setter opens an editor and commits
 * synchronously. Alarms are kept as one JSON document parsed through GsonUtil into an AlarmDataDTO
 * and normalized before use.
 */
package app.rds.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.model.AlarmDataDTO;

import app.util.GsonUtil;

import java.util.List;

public class SettingsStore {
    private String
            usernameKey      = "username",
            passwordKey      = "password",
            userIdKey        = "userId",
            nameKey          = "name",
            tokenKey         = "token",
            autoplayKey      = "autoplay",
            logInModeKey     = "logInMode",
            alarmDataKey     = "AlarmData",
            alarmRepeatKey   = "alarmRepeat",
            firstAlarmKey    = "firstAlarm",
            secondAlarmKey   = "secondAlarm",
            deviceTokenKey   = "deviceToken",
            authTokenKey     = "authToken",
            lastProfilePictureKey = "lastProfilePicture",
            loginUsernameKey = "loginUsername",
            deviceIdKey      = "deviceId",
            streamUrlKey     = "streamUrl",
            landingPageKey   = "landingPage";
    protected SharedPreferences preferences;

    /**
     * A null name falls back to a fixed default; instances opened with the same name share the
     * same data.
     */
    public SettingsStore(Context context, String name) {
        if (name == null)
            name = "RDSSettingsManager";
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public List<AlarmDTO> getAlarms() {
        // With no stored data the default "{ }" is parsed as an empty object. If GsonUtil returns
        // null, a fresh AlarmDataDTO is used and normalize is skipped.
        AlarmDataDTO alarmData = GsonUtil.fromJson(preferences.getString(alarmDataKey, "{ }"), AlarmDataDTO.class);
        if (alarmData == null)
            alarmData = new AlarmDataDTO();
        else
            alarmData.normalize();

        return alarmData.getAlarms();
    }

    public String getAuthToken() { return preferences.getString(authTokenKey, null); }

    /**
     * Autoplay is on when never set.
     */
    public boolean isAutoPlay() { return preferences.getBoolean(autoplayKey, true); }

    public String getPassword() {
        return preferences.getString(passwordKey, null);
    }

    public String getUsername() {
        return preferences.getString(usernameKey, null);
    }

    public String getDeviceToken() { return preferences.getString(deviceTokenKey, null); }

    /**
     * Login mode is 0 when never set.
     */
    public int getLogInMode() { return preferences.getInt(logInModeKey, 0); }

    /**
     * commit writes synchronously and returns success, which is ignored here and in the other
     * setters.
     */
    public void setAuthToken(String authToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(authTokenKey, authToken);
        editor.commit();
    }

    public void setAutoplay(boolean autoplay) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(autoplayKey, autoplay);
        editor.commit();
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(passwordKey, password);
        editor.commit();
    }

    public void setUsername(String username) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(usernameKey, username);
        editor.commit();
    }

    public void setLastProfilePicture(String profilePicture) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lastProfilePictureKey, profilePicture);
        editor.commit();
    }

    public void setLogInMode(int mode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(logInModeKey, mode);
        editor.commit();
    }
}
