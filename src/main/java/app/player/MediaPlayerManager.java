/*
 * Drives audio playback that runs in a separate service, talking to it through intents one way and
 * local broadcasts the other. Commands such as play, stop, update and report-state are sent as
 * service start intents, in the foreground form on Android 8.0 and later. A receiver registered
 * for broadcastId reads each broadcast's "message" extra and forwards state, metadata, position,
 * error, play-time and shutdown events to the listener. The last reported playback state is cached
 * and gates playStream and stopStream, and starting playback also takes a partial wake lock and a
 * Wi-Fi lock that stopStream releases.
 */
package app.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.dalravik.stream.lib.media.session.AudioMediaService;
import com.dalravik.stream.lib.media.session.AudioMediaService.PlaybackState;
import app.rds.player.StreamInfo;
import app.rds.player.TrackMetadata;
import app.auto.service.ServiceUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

public class MediaPlayerManager {

    /**
     * URL of the last stream whose start request was sent without error; used to refuse a
     * different URL while playing or buffering.
     */
    private String lastUrl;
    /**
     * Recorded on each play request that passes the URL check, before the start is attempted, so
     * it stays set even when the start fails.
     */
    private String streamId;

    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    private Context context;
    /**
     * Service class that every command intent targets; when it is null, playStream and stopStream
     * log and send nothing.
     */
    private Class serviceClass;
    /**
     * Action string that the receiver's IntentFilter matches, so only local broadcasts sent with
     * this action reach the listener.
     */
    private String broadcastId;
    /**
     * May be null; events are then dropped, though a state event still updates state.
     */
    private MediaPlayerListener listener;

    private boolean isStreaming;
    private BroadcastReceiver receiver;

    /**
     * Last playback state broadcast by the service, and STOP right after init(); only the
     * state-changed event updates it, never a command sent from here.
     */
    private PlaybackState state;

    protected MediaPlayerManager(Context context, Class serviceClass, String broadcastId, MediaPlayerListener listener) {
        Log.d("AcmeMediaPlayerManager", "create serviceClass=" + serviceClass.getName() + "    broadcastIntentId=" + broadcastId);
        this.context = context;
        this.broadcastId = broadcastId;
        this.listener = listener;
        this.serviceClass = serviceClass;
        // Runs with every field above already assigned, since init() uses context, broadcastId and
        // serviceClass.
        this.init();
    }

    private void createReceiver() {

        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Events are told apart by the "message" extra, compared ignoring case; a
                    // broadcast without it is ignored.
                    String message = intent.getStringExtra("message");
                    Log.d("AcmeMediaPlayerManager", "onReceive message: " + message);

                    if (message == null) return;

                    StreamInfo streamInfo = null;

                    // The playerItem extra is optional: a missing or wrong-typed value leaves
                    // streamInfo null, and the event is still delivered with null.
                    try {
                        streamInfo = (StreamInfo) intent.getSerializableExtra("playerItem");
                    } catch (Exception ex) {
                        Log.w("AcmeMediaPlayerManager", "onReceive error during get playerItem");
                    }

                    if (message.equalsIgnoreCase("/rds_mediasrv_statechanged_event")) {

                        PlaybackState playbackState = (PlaybackState) intent.getSerializableExtra("playbackState");

                        Log.d("AcmeMediaPlayerManager", "onReceive playbackState: " + playbackState);

                        // Cached before notifying the listener, so a listener that calls
                        // getState() or playStream from the callback sees the new state.
                        state = playbackState;

                        if (listener != null) {
                            listener.onStateChanged(playbackState, streamInfo);
                        }
                    } else if (message.equalsIgnoreCase("/rds_mediasrv_metadata_event")) {

                        TrackMetadata metadata = (TrackMetadata) intent.getSerializableExtra("metadata");

                        if (listener != null) {
                            listener.onMetadata(metadata, streamInfo);
                        }
                    } else if (message.equalsIgnoreCase("/rds_mediasrv_audiopositionchanged_event")) {

                        // Missing extras default to 0, so an absent total is reported as 0 rather
                        // than skipped.
                        float current = intent.getFloatExtra("current", 0f);
                        float total = intent.getFloatExtra("total", 0f);

                        if (listener != null) {
                            listener.onPositionChanged(current, total, streamInfo);
                        }
                    } else if (message.equalsIgnoreCase("/rds_mediasrv_error_event")) {

                        // The error code is read from the eventType extra, 0 when absent.
                        int errorCode = intent.getIntExtra("eventType", 0);

                        if (listener != null) {
                            listener.onError(errorCode, streamInfo);
                        }
                    } else if (message.equalsIgnoreCase("/rds_mediasrv_destroy_event")) {

                        if (listener != null) {
                            listener.onServiceDestroyed();
                        }
                    }
                    else if (message.equalsIgnoreCase("/rds_mediasrv_playtime_event")) {

                        int secondsTime = intent.getIntExtra("seconds", 0);

                        if (listener != null) {
                            listener.onPlayTime(secondsTime, streamInfo);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, including a failed cast of playbackState or metadata, is
                    // printed and the broadcast is dropped.
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns true once the play intent has been handed to the system without throwing; that does
     * not mean audio has started, which is only known from a later state broadcast.
     */
    private boolean startStreaming(String streamUrl, int contentType, String streamId, Date seekToDate) {
        Log.d("AcmeMediaPlayerManager", "initStreaming");

        boolean success = false;

        this.isStreaming = false;

        Log.d("AcmeMediaPlayerManager", "initStreaming STREAM URL " + streamUrl);

        if ((this.context != null) && (this.serviceClass != null)) {
            try {
                Intent serviceIntent = new Intent(this.context, this.serviceClass);
                serviceIntent.setAction(AudioMediaService.ACTION_PLAY);

                serviceIntent.putExtra("url", streamUrl);
                serviceIntent.putExtra("contentType", contentType);

                // The streamId and seekToDate extras are omitted when null, so the service sees
                // them as absent.
                if(streamId != null) {
                    serviceIntent.putExtra("streamId", streamId);
                }

                if (seekToDate != null) {
                    serviceIntent.putExtra("seekToDate", seekToDate);
                }

                if((this.context instanceof Activity)) {
                    // The Activity's class, not the instance, is put as a Serializable extra.
                    serviceIntent.putExtra("activityClassName", ((Activity)this.context).getClass());
                }

                // Notification texts and icon are looked up by resource name. If a lookup fails,
                // the extras after it are skipped and a warning is logged, but the play request
                // still goes out.
                try {
                    serviceIntent.putExtra("titleText", this.context.getString(ServiceUtils.getStringResId("mediasession_title", this.context)));
                    serviceIntent.putExtra("subtitleText", this.context.getString(ServiceUtils.getStringResId("mediasession_sub_title", this.context)));
                    serviceIntent.putExtra("defResId", ServiceUtils.getDrawableResId("img_notifica", this.context));
                }
                catch (Exception ex) {
                    Log.w("AcmeMediaPlayerManager", "retrieving resources for notification " + ex.getMessage());
                }

                // Locks are taken before the service start; only stopStream releases them.
                acquireWifiLock();
                acquireWakeLock();
                this.startService(serviceIntent, AudioMediaService.ACTION_PLAY);
                success = true;
            }
            catch (Exception ex) {
                Log.e("AcmeMediaPlayerManager", "initStreaming " + ex.getMessage());
                ex.printStackTrace();
            }
        } else {
            Log.e("AcmeMediaPlayerManager", "initStreaming context or serviceClass NULL");
        }

        return success;
    }

    /**
     * Releasing a held lock before acquiring it again keeps one hold per manager, so repeated
     * plays do not stack acquisitions that a single release in stopStream could not undo.
     */
    private void acquireWakeLock() {
        try {
            if (this.wakeLock == null) {
                PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    // A partial wake lock keeps the CPU running with the screen off; no timeout is
                    // given, so it is held until releaseWakeLock.
                    this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "acmeapp:acmeappwakelock");
                }
            }

            if (this.wakeLock != null) {
                if (this.wakeLock.isHeld()) {
                    this.wakeLock.release();
                    Log.d("AcmeMediaPlayerManager", "wakeLockUNLocked");
                }

                this.wakeLock.acquire();

                Log.d("AcmeMediaPlayerManager", "wakeLockLocked");
            } else {
                Log.w("AcmeMediaPlayerManager", "initWakeLock wakeLock is null");
            }
        }
        catch (Exception ex) {
            Log.e("AcmeMediaPlayerManager", "initWakeLock ERROR " + ex.getMessage());
        }
    }

    private void acquireWifiLock() {
        try {
            if (this.wifiLock == null) {
                WifiManager wm = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
                // WIFI_MODE_FULL keeps the Wi-Fi radio active while streaming; the lock is created
                // once and reused.
                this.wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "AcmeMediaPlayerManager");
            }

            if (this.wifiLock != null) {
                // Same release-then-acquire pattern as the wake lock, keeping a single hold.
                if (this.wifiLock.isHeld()) {
                    this.wifiLock.release();
                    Log.d("AcmeMediaPlayerManager", "wifiUnLocked");
                }
                this.wifiLock.acquire();
                Log.d("AcmeMediaPlayerManager", "wifiLocked");
            } else {
                Log.w("AcmeMediaPlayerManager", "initWifiLock wifiLock is null");
            }
        }
        catch (Exception ex) {
            Log.e("AcmeMediaPlayerManager", "initWifiLock ERROR " + ex.getMessage());
        }
    }

    /**
     * Does nothing when the lock was never created or is not held; errors are only logged at debug
     * level.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    Log.d("AcmeMediaPlayerManager", "wakeLockUnLocked");
                }
            }
        } catch (Exception ex) {
            Log.d("AcmeMediaPlayerManager", "releaseWakeLock ERROR " + ex.getMessage());
        }
    }


    private void releaseWifiLock() {
        try {
            if (this.wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                    Log.d("AcmeMediaPlayerManager", "wifiUnLocked");
                }
            }
        } catch (Exception ex) {
            Log.d("AcmeMediaPlayerManager", "releaseWifiLock ERROR " + ex.getMessage());
        }
    }

    /**
     * From Android 8.0, the platform requires a service started this way to call startForeground
     * shortly afterwards, which is the service's job.
     */
    private void startService(Intent serviceIntent, String action) {
        Log.d("AcmeMediaPlayerManager", "startForegroundService " + action);

        if (this.context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.context.startForegroundService(serviceIntent);
            } else {
                this.context.startService(serviceIntent);
            }
        } else {
            Log.e("AcmeMediaPlayerManager", "context is null");
        }
    }

    /**
     * Re-registers the receiver, replacing any earlier one, and asks the service to broadcast its
     * current state, so state and the listener catch up with the service.
     */
    public void checkStatus() {
        Log.d("AcmeMediaPlayerManager", "checkStatus ");
        this.registerMessageReceiver();
        this.requestPlayerState();
    }

    public PlaybackState getState() {
        return this.state;
    }

    protected void init() {
        Log.d("AcmeMediaPlayerManager", "init");
        // The receiver goes in before the state request, so the service's reply broadcast has
        // somewhere to land.
        this.registerMessageReceiver();

        this.isStreaming = false;
        this.state = PlaybackState.STOP;
        // Until that reply arrives, state stays STOP.
        this.requestPlayerState();
    }

    protected void registerMessageReceiver() {
        try
        {
            // Unregistering the previous receiver first keeps one receiver per manager, so each
            // broadcast reaches the listener once.
            if (this.receiver != null) {
                Log.d("AcmeMediaPlayerManager", "initMessageReceiver receiver already registered... unregistering... " + this.broadcastId);
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(receiver);
                this.receiver = null;
            }

            Log.d("AcmeMediaPlayerManager", "initMessageReceiver registering... " + this.broadcastId);


            this.createReceiver();

            LocalBroadcastManager.getInstance(this.context).registerReceiver(
                    (receiver), new IntentFilter(this.broadcastId));
        } catch (Exception ex) {
            Log.e("AcmeMediaPlayerManager", "ERROR initMessageReceiver " + this.broadcastId + " " + ex.getMessage());
            // Cleared on failure, so the next call does not try to unregister a receiver that may
            // never have been registered.
            this.receiver = null;
        }
    }

    public boolean playStream(String streamUrl, int contentType, String idStream) {
        return playStreamFromDate(streamUrl, contentType, null, idStream);
    }

    public boolean playStreamFromDate(String streamUrl, int contentType, Date seekToDate, String idStream) {
        boolean started = false;

        Log.d("AcmeMediaPlayerManager", "playStream=" + streamUrl + " - streamId=" + idStream + " - seekToDate=" + ((seekToDate != null) ? seekToDate.toString() : "NO") );

        // A null or empty URL is refused without touching state or locks.
        if (streamUrl != null && streamUrl.length() > 0) {
            PlaybackState currentState = this.getState();
            boolean okToPlay = true;

            // While playing or buffering, a different URL than the last one is refused.
            if ((currentState == PlaybackState.PLAY) || (currentState == PlaybackState.BUFFERING)) {
                if (this.lastUrl != null) {
                    okToPlay = this.lastUrl.equalsIgnoreCase(streamUrl);
                }
            }

            if (!okToPlay) {
                return false;
            }

            this.streamId = idStream;
            started = this.startStreaming(streamUrl, contentType, idStream, seekToDate);

            if (started) {
                // lastUrl only moves on success, so a failed attempt keeps the previous URL as the
                // one allowed during playback.
                this.lastUrl = streamUrl;
                return true;
            } else {
                Log.w("AcmeMediaPlayerManager", "playStream failed");
            }
        } else {
            Log.w("AcmeMediaPlayerManager", "playStream url is empty");
        }

        return false;
    }

    public void requestPlayerState() {
        if (this.context != null) {
            // The answer is not returned here; it arrives later as a state-changed broadcast that
            // updates state.
            Intent serviceIntent = new Intent(this.context, this.serviceClass);
            serviceIntent.setAction(AudioMediaService.ACTION_REPORT_PLAYERSTATE);

            this.startService(serviceIntent, AudioMediaService.ACTION_REPORT_PLAYERSTATE);
        } else {
            Log.e("AcmeMediaPlayerManager", "context is null");
        }
    }

    /**
     * Replaces the listener used by the current receiver; with null, events are silenced while
     * state still follows state broadcasts.
     */
    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the stop only when the last reported state is PLAY or BUFFERING. The locks are
     * released in every state.
     */
    public void stopStream() {
        Log.d("AcmeMediaPlayerManager", "stopStream");
        if(this.getState() == PlaybackState.PLAY || this.getState() == PlaybackState.BUFFERING) {
            if(context != null && serviceClass != null) {
                Intent serviceIntent = new Intent(context, serviceClass);
                serviceIntent.setAction(AudioMediaService.ACTION_STOP);
                startService(serviceIntent, AudioMediaService.ACTION_STOP);
            }
            else {
                Log.w("AcmeMediaPlayerManager", "stopStream context or serviceClass null");
            }
        }
        else {
            Log.d("AcmeMediaPlayerManager", "stopStream already stopped");
        }

        // The locks are released even when the service could not be reached or had stopped.
        releaseWifiLock();
        releaseWakeLock();
        isStreaming = false;
    }

    /**
     * Sent whatever the playback state is; an exception while building or sending the intent is
     * logged, not thrown.
     */
    public void updateMediaStatus(String titleText, String subtitleText)
    {
        Log.d("AcmeMediaPlayerManager", "updateMediaStatus ");

        try
        {
            Intent serviceIntent = new Intent(context, serviceClass);

            serviceIntent.setAction(AudioMediaService.ACTION_UPDATE);

            serviceIntent.putExtra("titleText", titleText);
            serviceIntent.putExtra("subtitleText", subtitleText);

            startService(serviceIntent, AudioMediaService.ACTION_UPDATE);
        }
        catch(Exception ex)
        {
            Log.e("AcmeMediaPlayerManager", "updateMediaStatus " + ex.getMessage());
        }
    }

    // GESTIONE PLAYER
    public interface MediaPlayerListener {
        /**
         * Callbacks come from the receiver, so they run on the thread LocalBroadcastManager
         * delivers on, the main thread; streamInfo may be null.
         */
        void onStateChanged(PlaybackState playbackState, StreamInfo streamInfo);
        void onMetadata(TrackMetadata trackMetadata, StreamInfo streamInfo);
        void onError(int errCode, StreamInfo streamInfo);
        void onServiceDestroyed();
        /**
         * Positions are floats taken from the broadcast's current and total extras, 0 when absent.
         */
        void onPositionChanged(float secondsPlayed, float seconds, StreamInfo streamInfo);
        void onPlayTime(int playTime, StreamInfo streamInfo);
    }

}
