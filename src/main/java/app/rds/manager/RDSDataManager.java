/*
 * Declares the callback contract a data manager reports through, and the shared state its
 * subclasses use: the context and one replaceable listener, both protected. The alarm queries
 * build a fresh SettingsStore and AlarmCounter on every call, so each answer reflects what is
 * stored at that moment and nothing is cached.
 */
package app.rds.manager;

import android.content.Context;

import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.RDSTimeMachineEventDTO;

import app.util.AlarmCounter;

import java.util.HashMap;
import java.util.List;

/**
 * Root of the data-manager chain (RDSDataManager, DataProvider, DataManager): it keeps the
 * context and the one listener that receives the data, and answers for the stored alarms.
 */
public abstract class RDSDataManager {

    /**
     * One listener receives every kind of result, so an implementer must define all of these
     * methods, even the ones its screen never gets.
     */
    public interface DataManagerListener {
        void onPalinsestoResponseReceived(RDSApiPalinsestoResponse response);

        void onPalinsestoReceived(PalinsestoDTO pl);

        void onPalinsestiReceived(List<PalinsestoDTO> palinsesti);

        void onPlaylistPositionReceived(PlaylistDTO playlist, int start_index);

        void onPlaylistReceived(PlaylistDTO playlist);

        void onPodcastCategoriesReceived(List<PodcastCategoryDTO> podcastCategories);

        void onPodcastSubcategoriesReceived(List<PodcastCategoryDTO> podcastCategories);

        void onPodcastCategoryListReceived(List<PodcastCategoryDTO> podcastCategories);

        void onPodcastCategoryDetailReceived(List<PodcastCategoryDTO> podcastCategories);

        void onFavouritesReceived(HashMap<String, FavouriteDTO> podcastFavourites);

        void onMessagesReceived(List<MessageDTO> messages);

        void onTimeMachineEventsReceived(List<RDSTimeMachineEventDTO> events);

        /**
         * This pair wraps each fetch: DataManager sends started when a refresh begins, and
         * finished on success, failure or an unauthorized answer alike.
         */
        void onRequestStarted();

        void onRequestFinished();

        void onStatusMessage(int resId, String msg);

        void onOperationResult(boolean success);

        void onActionResult(boolean success, String message);

        void onValueReceived(String s);

        /**
         * A new stream URL was received.
         */
        void onStreamChanged(String url);

        /**
         * New data replaced the old; sent after every configuration.
         */
        void onDataReset();
    }

    protected Context context;
    /**
     * Null until setDataListener is called, so senders check it before each notification; setting
     * a new listener replaces the old one.
     */
    protected DataManagerListener listener;

    public RDSDataManager(Context context) {
        this.context = context;
    }

    public void setDataListener(DataManagerListener listener) {
        this.listener = listener;
    }

    protected SettingsStore getPreferences() {
        return new SettingsStore(context, null);
    }

    /**
     * True when any alarm is stored.
     */
    public boolean hasAlarms() {
        return new AlarmCounter(context, getPreferences()).countAll() > 0;
    }

    /**
     * True when a stored alarm is enabled.
     */
    public boolean hasEnabledAlarms() {
        // Unlike hasAlarms, disabled alarms do not count: two stored alarms that are both disabled
        // give false.
        return new AlarmCounter(context, getPreferences()).countEnabled() > 0;
    }
}
