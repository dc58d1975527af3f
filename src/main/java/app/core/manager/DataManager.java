/*
 * Runs one configuration request through two flags. start always refreshes, while resume refreshes
 * only when no configuration has arrived and none is loading. refresh wraps the request in the
 * listener's started and finished calls. Subclasses supply the API settings, the current stream
 * url and the handler for a successful response.
 */
package app.core.manager;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.library.api.callback.ConfigurationCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;

import lib.media.radio.core.app.data.DataProvider;
import rds.api.ApiConfig;
import rds.api.RadioApi;

/**
 * Fetches the configuration through RadioApi with the subclass's settings and hands it to
 * onConfigurationReceived on the main thread.
 */
public abstract class DataManager extends DataProvider {

    /**
     * True from the start of refresh until finished runs, which happens on success, failure or an
     * unauthorized answer alike.
     */
    private boolean loading;
    /**
     * Set only on success and never cleared, so after one good response resume no longer fetches.
     */
    private boolean configured;

    public DataManager(Context context) {
        super(context);
    }

    public abstract ApiConfig getSettings();

    public abstract String getCurrentStreamUrl();

    protected abstract void onConfigurationReceived(ConfigurationResponse response);

    @Override
    public void start() {
        refresh();
    }

    /**
     * Fetches the configuration again when none has arrived yet and none is on its way.
     */
    @Override
    public void resume() {
        if (!configured && !loading) {
            refresh();
        }
    }

    /**
     * The API section (page) the data comes from.
     */
    @Override
    public String getSectionName() {
        return getSettings().getPageName();
    }

    public void refresh() {
        loading = true;
        if (listener != null) {
            listener.onRequestStarted();
        }
        RadioApi.getInstance(getSettings()).getConfiguration(null, new ConfigurationCallback() {
            @Override
            public void onSuccess(ConfigurationResponse response) {
                configured = true;
                // finished runs before the subclass handler, so the listener hears that the
                // request finished before the new configuration is applied.
                finished();
                onConfigurationReceived(response);
            }

            @Override
            public void onFailure(String errorDescription) {
                // A failure or unauthorized answer leaves configured false, so the next resume
                // tries again.
                Log.w("DataManager", "configuration: " + errorDescription);
                finished();
            }

            @Override
            public void onUnauthorized(String errorDescription) {
                Log.w("DataManager", "configuration: " + errorDescription);
                finished();
            }
        });
    }

    private void finished() {
        loading = false;
        if (listener != null) {
            listener.onRequestFinished();
        }
    }
}
