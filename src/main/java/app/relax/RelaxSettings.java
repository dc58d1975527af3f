/*
 * Stores the relax stream's standard and high-quality URLs in a named preference store, exposed as
 * a lazily created singleton. Reads fall back to empty strings when a URL was never stored, and
 * quality defaults to high. Writes commit synchronously, so values can be read back at once.
 */
package app.relax;

import android.content.Context;
import android.content.SharedPreferences;

import app.rds.manager.SettingsStore;

public class RelaxSettings extends SettingsStore {

    private static RelaxSettings instance = null;

    // Stream URL High quality
    private String streamUrlHdKey = "streamUrlHD";
    /**
     * An empty default stands for an unset URL, and RelaxStreamManager.getCurrentStreamUrl turns
     * an empty result into null.
     */
    private String defaultStreamUrlHd = "";
    // Stream URL
    private String streamUrlKey = "streamUrl";
    private String defaultStreamUrl = "";
    // Stream HQ
    private String streamQualityKey = "streamQuality";
    // R String
    private String rStringKey = "rString";

    /**
     * Autoplay is turned on each time the store is built, which happens once per process through
     * getInstance.
     */
    private RelaxSettings(Context context, String name) {
        super(context, name);
        // Abilita autoplay streaming
        setAutoplay(true);
    }

    public static RelaxSettings getInstance(Context context) {
        if (instance == null) {
            instance = new RelaxSettings(context, "RdsRelaxSettings");
        }

        return instance;
    }

    //High quality
    public String getStreamUrlHd() {
        return preferences.getString(streamUrlHdKey, defaultStreamUrlHd);
    }

    public boolean isHighQuality() {
        // Defaults to true when the key has never been written, so the HD URL is preferred
        // whenever it is non-empty.
        return preferences.getBoolean(streamQualityKey, true);
    }

    //Standard
    public String getStreamUrl() {
        return preferences.getString(streamUrlKey, defaultStreamUrl);
    }

    // Aggiorno URL streaming HD
    public void setStreamUrlHd(String streamUrlHd) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(streamUrlHdKey, streamUrlHd);
        // commit writes synchronously, so the getCurrentStreamUrl call in onConfigurationReceived
        // right after the writes already sees the new value.
        editor.commit();
    }

    // URL streaming normale
    public void setStreamUrl(String streamUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(streamUrlKey, streamUrl);
        editor.commit();
    }
}
