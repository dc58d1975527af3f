/*
 * Supplies the relax station's API configuration to the data-loading base class, and stores stream
 * URLs from each received configuration in RelaxSettings. After storing them, it compares the
 * effective stream URL before and after the update and tells the listener when it changed, then
 * signals a data reset. getCurrentStreamUrl chooses between the HD and standard URLs by the
 * quality preference, so the comparison and any other caller see the same choice. The singleton
 * and its ApiConfig are each built once and then reused.
 */
package app.relax;

import android.content.Context;

import rds.api.ApiConfig;
import app.core.RadioApplication;
import app.core.manager.DataManager;
import app.rds.manager.SettingsStore;
import com.solterix.rds.library.api.response.ConfigurationResponse;

public class RelaxStreamManager extends DataManager {

    private static RelaxStreamManager instance = null;
    /**
     * Built on the first getSettings call and cached, so later changes to the static URL fields
     * below do not reach it.
     */
    private ApiConfig settings = null;

    private static String MESSAGES_URL = "";
    private static String CONFIG_URL = "";
    private static String CDN_BASE_URL = "https://api.radio.example/v1/appstream";
    private static String PODCAST_PATH = "get-podcast-all-v2";

    private RelaxStreamManager(Context context) {
        super(context);
    }

    public static RelaxStreamManager getInstance(Context context) {
        if (instance == null) {
            instance = new RelaxStreamManager(context);
        }

        return instance;
    }

    private RelaxSettings getRelaxSettings() {
        return RelaxSettings.getInstance(context);
    }

    @Override
    protected void onConfigurationReceived(ConfigurationResponse streamInfo) {
        if (streamInfo != null) {
            // Captured before any write, so the check below detects a change of the URL actually
            // played, not just of a stored value.
            String lastStreamUrl = getCurrentStreamUrl();

            // Se c'&egrave; un nuovo streaming, lo setto con la versione standard e quella HQ
            if (streamInfo.getStream_url() != null) {
                // A direct URL wins over the list, and HD falls back to the standard URL when
                // absent. With no direct URL, the first list entry is stored as both HD and
                // standard. With neither, the stored URLs stay as they were.
                getRelaxSettings().setStreamUrl(
                        streamInfo.getStream_url());
                getRelaxSettings()
                        .setStreamUrlHd(
                                streamInfo.getStream_url_hd() != null ? streamInfo
                                        .getStream_url_hd() : streamInfo
                                        .getStream_url());
            } else if (streamInfo.getStreamingUrls() != null
                    && streamInfo.getStreamingUrls().size() > 0) {


                // Aggiorno URL streaming HD
                getRelaxSettings().setStreamUrlHd(
                        streamInfo.getStreamingUrls().get(0));
                // Aggiorno URL streaming standard
                getRelaxSettings().setStreamUrl(
                        streamInfo.getStreamingUrls().get(0));

            }

            // Valuta lo stream
            String currentStreamUrl = getCurrentStreamUrl();

            // Example: with high quality on, an old HD URL "a" and a new one "b" fire
            // onStreamChanged("b"). The comparison ignores case, so "A" against "a" is no change,
            // and a null current URL never fires.
            if (currentStreamUrl != null && (lastStreamUrl == null || !lastStreamUrl.equalsIgnoreCase(currentStreamUrl))) {
                if (listener != null) {
                    listener.onStreamChanged(currentStreamUrl);
                }
            }

            // Fires for every non-null configuration, even when no URL changed.
            if (listener != null) {
                listener.onDataReset();
            }
        }
    }

    @Override
    public ApiConfig getSettings() {
        if (settings == null) {
            settings = new ApiConfig();
            settings.setApiKey("Sample Radio");
            settings.setAppVersion(RadioApplication.getAppVersion(context));
            settings.setHostUrl(CDN_BASE_URL);
            settings.setPageName("apprelax");
            settings.setRadioId("relax");
            settings.setMessagesUrl(MESSAGES_URL);
            settings.setConfigUrl(CONFIG_URL);
            settings.setPodcastItemsUrl(PODCAST_PATH);
            settings.setUseCache(false);
            settings.setShowProgress(false);
            settings.setSecureMode(false);
            settings.setDebugMode(false);
            settings.setFavouritesEnabled(false);
            settings.setPlaylistEnabled(false);
            settings.setOnAirEnabled(true);
            settings.setPoiEnabled(false);
        }

        return settings;
    }

    @Override
    protected SettingsStore getPreferences() {
        // The base class reads and writes its stored values through the relax preference store.
        return getRelaxSettings();
    }

    @Override
    public String getCurrentStreamUrl() {
        // Picks HD when high quality is on and the stored HD URL is non-empty, otherwise the
        // standard URL. An empty result becomes null.
        String streamUrl;

        // Adeguo lo stream in base alle preferenze HQ
        if (getRelaxSettings().isHighQuality() && (streamUrl = getRelaxSettings().getStreamUrlHd()) != null && streamUrl.length() != 0)
            ; // streamUrl = HD
        else
            streamUrl = getRelaxSettings().getStreamUrl(); // streamUrl = STANDARD

        // The null returned here for an empty URL is what onConfigurationReceived checks before
        // notifying a stream change.
        return streamUrl != null && streamUrl.length() == 0 ? null : streamUrl;
    }
}
