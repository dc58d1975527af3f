/*
 * Runs a streaming-audio service that exposes a media session and a browse tree to media clients,
 * drives a StreamMediaPlayer and reports what the player does to the rest of the app through local
 * broadcasts. Commands arrive as start intents that onStartCommand dispatches by action string, as
 * media-session callbacks, and as audio-focus or route changes; all of them end in startPlayer,
 * pausePlayback, resumePlayback or stopPlayback. Player callbacks become session playback state
 * plus a broadcast naming the event. The fields player, lastIntent, contentType and pendingResume
 * are shared by these paths, and lastIntent is what a session play or a focus regain replays.
 * onCreate builds the session, focus request, route discovery and foreground notification, and
 * onDestroy tears them down.
 */
package com.dalravik.stream.lib.media.session;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.Player;

import app.auto.browser.AutoItem;
import app.auto.browser.AutoMediaBrowser;
import app.auto.browser.AutoPlayableItem;
import app.rds.player.StreamInfo;
import app.rds.player.StreamMediaPlayer;
import app.rds.player.TrackMetadata;
import app.auto.service.ServiceUtils;
import app.media.session.MediaSessionCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AudioMediaService extends MediaBrowserServiceCompat implements StreamMediaPlayer.PlayerCallback, MediaSessionCallback.ControlListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Matched in onStartCommand with equalsIgnoreCase, so the sender's letter case does not
     * matter. ACTION_DESTROY and ACTION_STOP both only stop playback; neither stops the service
     * itself.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_RESUME = "action_resume";
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_DESTROY = "action_destroy";
    public static final String ACTION_UPDATE = "action_update";
    public static final String ACTION_MUTE = "action_mute";
    public static final String ACTION_UNMUTE = "action_unmute";
    public static final String ACTION_REPORT_PLAYERSTATE = "action_playerstate";
    public static final String ACTION_SEEK_TO_POSITION = "action_seek_to_position";

    /**
     * Used for system services, the notification and loading the stream. While it is null,
     * initAudioManager and startForegroundNotification do nothing.
     */
    protected Context context;
    //notification help
    protected int notificationId;
    /**
     * Activity the notification opens; while it is null no notification is built and
     * startForeground is never reached.
     */
    protected Class<?> activityClass;
    /**
     * Checked by ensureServiceRunning, which also reads its simple name for logging, so it must be
     * set before the first onStartCommand.
     */
    protected Class<?> serviceClass;
    /**
     * The channel is created once per id with minimum importance and no lights, vibration or
     * sound; its name comes from the title of the first call, or "Streaming audio".
     */
    protected String channelId;
    protected String sessionTag;
    /**
     * Returned as the browse root to every client; onLoadChildren calls equals on it, so it must
     * not be null.
     */
    protected String rootId;
    /**
     * Action of every local broadcast; while it is null sendBroadcastMessage logs a warning and
     * sends nothing.
     */
    protected String broadcastAction;
    /**
     * Passed to each new StreamMediaPlayer.
     */
    protected String playerName;

    //Media session help
    private MediaSessionCompat mediaSession;

    /**
     * Resource decoded in updateMetadata as the display icon and as artwork when the provider has
     * none.
     */
    protected int defaultIconRes;

    /**
     * Rebuilt on each request on API 26 and later; releaseAudioFocus must pass this same object to
     * abandon it, so it always abandons the most recent request.
     */
    private AudioFocusRequest audioFocusRequest;
    private AudioManager audioManager;

    /**
     * Built once and reused; while it is non-null, startForegroundNotification skips building and
     * only calls startForeground again. onDestroy clears it on API 26 and later.
     */
    private Notification notification;
    /**
     * Kept so updateNotificationMetadata can change the title and text and repost under
     * notificationId.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Null whenever no stream is loaded. releasePlayer destroys and clears it, and preparePlayer
     * creates a fresh instance for every url it plays.
     */
    private StreamMediaPlayer player;
    // content type 2 is HLS, any other value is treated as MP3
    private int contentType = 2;
    /**
     * Set when focus is lost while playing; a later AUDIOFOCUS_GAIN with the player stopped
     * replays lastIntent and clears it.
     */
    private boolean pendingResume = false;

    /**
     * When true, streams that are not HLS get position broadcasts from the playback timer.
     */
    private boolean trackPlaybackTime = true;
    private Date startDate;
    /**
     * Non-null while ticks are scheduled; startPlaybackTimer creates it only when null, so at most
     * one chain of ticks runs.
     */
    private Handler playbackHandler;
    /**
     * The tick task reposts itself only while this is false.
     */
    private boolean timerStopped;

    /**
     * Last intent passed to startPlayer, replayed by onSessionPlay and by focus regain; cleared in
     * onDestroy.
     */
    private Intent lastIntent;

    private MediaRouter mediaRouter;
    private MediaRouteSelector routeSelector;
    /**
     * One instance, so removeCallback in unregisterRouteCallback removes exactly the callback
     * added in initMediaRouter.
     */
    private final MediaRouter.Callback routeCallback = new RouteCallback();

    /**
     * Any state other than buffering or ready is reported as "STOP".
     */
    public static String stateName(int state) {

        String name = "STOP";

        switch (state) {
            case Player.STATE_BUFFERING:
                name = "BUFFERING";
                break;
            case Player.STATE_READY:
                name = "PLAY";
                break;
            case Player.STATE_IDLE:
                name = "STOP";
                break;
        }

        return name;

    }

    /**
     * Runs first in onCreate, so any field set here is in place before the session, audio manager,
     * router and notification are built.
     */
    protected void initService() {

        Log.d("SampleMediaService", getClass().getSimpleName() + " init");

    }

    protected AutoMediaBrowser getMediaProvider() {

        throw null;
    }

    /**
     * Publishes the session token so browser clients can connect, and passes this service to
     * MediaSessionCallback for transport controls. Any exception is logged and the service carries
     * on; later uses of mediaSession check for null.
     */
    protected void initMediaSession() {

        Log.d("SampleMediaService", getClass().getSimpleName() + " initMediaSession " + sessionTag);
        try {
            mediaSession = new MediaSessionCompat(this, sessionTag);

            setSessionToken(mediaSession.getSessionToken());
            mediaSession.setCallback(new MediaSessionCallback(this));
            mediaSession.setFlags(
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // The session has to be active before controllers and media buttons reach it.
            mediaSession.setActive(true);

        } catch (Exception e) {
            Log.e("SampleMediaService", e.getMessage());
        }

    }

    /**
     * Called from onDestroy.
     */
    protected void releaseMediaSession() {

        Log.d("SampleMediaService", getClass().getSimpleName() + " destroyMediaSessionMetadata ");

        if (mediaSession != null) {
            mediaSession.release();
        }
    }

    /**
     * Runs once per audio manager instance, so focus is requested as soon as the service is
     * created, before any stream plays; later requests come from startPlayer.
     */
    private void initAudioManager() {

        if (audioManager == null && context != null) {
            audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            requestAudioFocus();
        }

    }

    /**
     * Uses the same API-level split as requestAudioFocus: on API 26 and later the stored request
     * object is abandoned, below that the listener.
     */
    private void releaseAudioFocus() {

        if (audioManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }

    }

    private void releaseAudio() {

        releaseAudioFocus();
    }

    /**
     * The selector is built once; the callback is registered with discovery requested, so the
     * router actively scans for matching routes while the service lives.
     */
    private void initMediaRouter() {

        if (mediaRouter == null) {
            mediaRouter = MediaRouter.getInstance(context);
            routeSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                    .addControlCategory(MediaControlIntent.ACTION_PLAY)
                    .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                    .build();
        }

        if (mediaRouter != null) {
            mediaRouter.addCallback(routeSelector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }

    }

    /**
     * Removes the callback added in initMediaRouter, which also ends the discovery request made
     * with it.
     */
    private void unregisterRouteCallback() {

        if (mediaRouter != null) {
            mediaRouter.removeCallback(routeCallback);
        }

    }

    /**
     * Runs at the start of every onStartCommand. When ServiceUtils reports serviceClass as not
     * running, the service goes back to the foreground with the default notification.
     */
    private void ensureServiceRunning() {

        Log.d("SampleMediaService", getClass().getSimpleName() + " checkServiceStatus");

        boolean serviceRunning = ServiceUtils.isServiceRunning(context, serviceClass);

        Log.d("SampleMediaService", getClass().getSimpleName() + " checkServiceStatus service " + serviceClass.getSimpleName() + " is running = " + serviceRunning);

        if(!serviceRunning) {

            Log.w("SampleMediaService", getClass().getSimpleName() + " checkServiceStatus service " + serviceClass.getSimpleName() + " START");

            startForegroundNotification(null,null,0,0);
        }

    }

    /**
     * The first successful call builds the notification, and on API 26 and later the channel;
     * later calls reuse it. Every call ends in startForeground with the same notificationId, so
     * the shown notification is replaced, not added. Example: onCreate passes (null, null, 0, 0),
     * giving title "-", empty text, the stock play icon, black colour and channel name "Streaming
     * audio".
     */
    private void startForegroundNotification(String title, String subtitle, int resIcon, int iconColor) {

        Log.d("SampleMediaService", getClass().getSimpleName() + " setUpAsForeground ");

        if (activityClass == null || context == null) {
            Log.w("SampleMediaService", getClass().getSimpleName() + " setUpAsForeground activityClassName or context null ");
            return;
        }

        if (notification == null) {

            Log.d("SampleMediaService", getClass().getSimpleName() + " create notification ");

            Intent pIntent = new Intent(context, activityClass);
            pIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
            // stacking a new one; the pending intent is immutable.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, pIntent, PendingIntent.FLAG_IMMUTABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Looked up first so createNotificationChannel runs only once per channelId; an
                // app cannot change a channel's importance after creation, so the first call's
                // settings stay.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                if (notificationChannel == null) {

                    NotificationChannel channel = new NotificationChannel(channelId,
                            (title == null ? "Streaming audio" : title), NotificationManager.IMPORTANCE_MIN);

                    channel.enableLights(false);
                    channel.enableVibration(false);
                    channel.setSound(null, null);
                    notificationManager.createNotificationChannel(channel);
                }

                // iconColor is an ARGB colour value. A value of 0 selects black.
                notificationBuilder = (new NotificationCompat.Builder(context, channelId))
                        .setContentTitle(title == null ? "-" : title)
                        .setContentText((subtitle == null ? "" : subtitle))
                        .setContentInfo("Music Player")
                        .setOngoing(true)
                        .setSmallIcon(resIcon == 0 ? android.R.drawable.ic_media_play : resIcon)
                        .setContentIntent(pendingIntent)
                        .setColor(iconColor == 0 ? ContextCompat.getColor(context, android.R.color.black) : iconColor)
                        .setOnlyAlertOnce(true);

            } else {

                // Below API 26 notification channels do not exist, so channelId has no effect
                // here; the content matches the other branch.
                notificationBuilder = (new NotificationCompat.Builder(context, channelId))
                        .setContentTitle(title == null ? "-" : title)
                        .setContentText((subtitle == null ? "" : subtitle))
                        .setContentInfo("Music Player")
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setSmallIcon(resIcon == 0 ? android.R.drawable.ic_media_play : resIcon)
                        .setColor(iconColor == 0 ? ContextCompat.getColor(context, android.R.color.black) : iconColor)
                        .setOnlyAlertOnce(true);
            }

            notification = notificationBuilder.build();

        } else {
            Log.d("SampleMediaService", getClass().getSimpleName() + " Notification exists ");

            updateNotification(title, subtitle);
        }

        if (notification != null) {
            Log.d("SampleMediaService", getClass().getSimpleName() + " startForeground ");
            // Reached also when the notification already existed, which is how
            // ensureServiceRunning puts the service back in the foreground.
            startForeground(notificationId, notification);
        }

    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {

        Log.d("SampleMediaService", getClass().getSimpleName() + " onGetRoot ");

        Bundle b = new Bundle();
        b.putBoolean("android.media.browse.SEARCH_SUPPORTED", true);

        return new BrowserRoot(rootId, b);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {

        Log.d("SampleMediaService", getClass().getSimpleName() + " parentId ");

        List<MediaBrowserCompat.MediaItem> list = new ArrayList<>();

        if (getMediaProvider() != null) {

            if (rootId.equals(parentId)) {
                list = getMediaProvider().getMediaItems(null);
            } else {
                list = getMediaProvider().getMediaItems(parentId);
            }

            result.sendResult(list);
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.d("SampleMediaService", getClass().getSimpleName() + " onCreate");

        initService();
        initMediaSession();
        initAudioManager();
        initMediaRouter();

        AutoMediaBrowser mediaProvider = getMediaProvider();
        if (mediaProvider != null) {
            mediaProvider.initialize();
        }

        startForegroundNotification(null, null, 0, 0);
    }

    /**
     * The session only ever sees PLAYING or STOPPED: onBuffering passes true, so buffering shows
     * as PLAYING, and onPaused passes false, so pause shows as STOPPED. Position -1 leaves the
     * position unknown, speed 0, and only play and play/pause are offered as actions.
     */
    public void setPlaybackState(boolean isPlaying) {

        PlaybackStateCompat.Builder bld = new PlaybackStateCompat.Builder();
        bld.setActions(PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PLAY_PAUSE);

        int state = (isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_STOPPED);
        bld.setState(state, -1, 0f);

        if(mediaSession != null) {
            mediaSession.setPlaybackState(bld.build());
        }
    }

    /**
     * Maps the player's state onto the local enum; STATE_ENDED, any other code, and no player at
     * all give STOP.
     */
    public PlaybackState getPlayerState() {

        if(player != null) {
            int state = player.getPlaybackState();

            Log.d("SampleMediaService", "player state " + stateName(state));

            switch (state) {

                case Player.STATE_BUFFERING:
                    return PlaybackState.BUFFERING;
                case Player.STATE_READY:
                    return PlaybackState.PLAY;
                case Player.STATE_IDLE:
                    return PlaybackState.STOP;

            }
        }

        return PlaybackState.STOP;

    }


    //SECTION -- AUDIO FOCUS --

    @Override
    public void onAudioFocusChange(int focusChange) {

        PlaybackState state = getPlayerState();
        // -1 means leave the volume alone; only a gain while playing and a duck set a real value.
        float volume = -1;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d("SampleMediaService", getClass().getSimpleName() + " AudioFocus: received AUDIOFOCUS_GAIN");
                // A loss has released the player, so getPlayerState now reports STOP; replaying
                // lastIntent through playOrResume builds a new player.
                if (pendingResume && state == PlaybackState.STOP) {
                    pendingResume = false;
                    playOrResume(lastIntent);
                } else if (state == PlaybackState.PLAY) {
                    volume = 1;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d("SampleMediaService", getClass().getSimpleName() + " AudioFocus: received AUDIOFOCUS_LOSS, turning FM off ");
                if (state == PlaybackState.PLAY) pendingResume = true;
                releaseAudioFocus();
                stopPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.d("SampleMediaService", getClass().getSimpleName() + " AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                if (state == PlaybackState.PLAY) {
                    pendingResume = true;
                    stopPlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.d("SampleMediaService", getClass().getSimpleName() + " AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                volume = 0.2f;
                break;
            default:
                break;
        }

        if(volume != -1) setVolume(volume);

        // Sent for every change, including codes the switch ignores, with the raw focusChange
        // value.
        broadcastEventWithExtra("/rds_mediasrv_audiofocus_event", focusChange, "focusChange");


    }

    /**
     * Called at creation and again by each startPlayer. With delayed gain accepted, a delayed
     * grant comes back later through onAudioFocusChange as AUDIOFOCUS_GAIN.
     */
    private void requestAudioFocus() {

        if (audioManager != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();
                audioManager.requestAudioFocus(audioFocusRequest);

            } else {
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * Has no effect while no player exists; the same holds for muteAudio and unmuteAudio.
     */
    protected void setVolume(float volume) {

        if (player != null) {
            player.setVolume(volume);
        }
    }

    protected void muteAudio() {

        if (player != null) {
            player.mute();
        }
    }

    protected void unmuteAudio() {

        if (player != null) {
            player.unmute();
        }
    }

    //SECTION -- END AUDIO FOCUS --

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ensureServiceRunning();

        if (intent != null && intent.getAction() != null) {

            Log.d("SampleMediaService", getClass().getSimpleName() + " onStartCommand " + intent.getAction());

            if (intent.getAction().equalsIgnoreCase(ACTION_PLAY)) {

                playOrResume(intent);

            } else if (intent.getAction().equalsIgnoreCase(ACTION_DESTROY) || intent.getAction().equalsIgnoreCase(ACTION_STOP)) {

                stopPlayback();

            } else if (intent.getAction().equalsIgnoreCase(ACTION_PAUSE)) {

                pausePlayback();

            } else if (intent.getAction().equalsIgnoreCase(ACTION_RESUME)) {

                resumePlayback();

            } else if (intent.getAction().equalsIgnoreCase(ACTION_SEEK_TO_POSITION)) {

                seekToPosition(intent);

            } else if (intent.getAction().equalsIgnoreCase(ACTION_MUTE)) {

                muteAudio();

            } else if (intent.getAction().equalsIgnoreCase(ACTION_UNMUTE)) {

                unmuteAudio();

            } else if (intent.getAction().equalsIgnoreCase(ACTION_UPDATE)) {

                // Changes only the displayed title and subtitle; playback is untouched.
                updateNotificationMetadata(intent);

            } else if (intent.getAction().equalsIgnoreCase(ACTION_REPORT_PLAYERSTATE)) {

                reportPlayerState(intent);

            }
        }

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);

        Log.d("SampleMediaService", getClass().getSimpleName() + " onTaskRemoved ");

        stopSelf();

    }

    @Override
    public void onDestroy() {

        Log.d("SampleMediaService", getClass().getSimpleName() + " onDestroy");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("SampleMediaService", getClass().getSimpleName() + " cancel notification ");

            if (context != null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll removes every notification the app has posted, not only
                // notificationId.
                notificationManager.cancelAll();
            }
            notification = null;

        }

        // Sent before releasePlayer, so the intent still carries the current StreamInfo as
        // playerItem.
        broadcastEvent("/rds_mediasrv_destroy_event");

        releaseMediaSession();
        releaseAudio();
        unregisterRouteCallback();

        releasePlayer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("SampleMediaService", "stopForeground");
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        }

        stopSelf();

        // After this, a session play does nothing until a new start intent arrives.
        lastIntent = null;

        super.onDestroy();
    }

    /**
     * Carries only the extras startPlayer reads for an item; with no streamId or seekToDate the
     * stream label and seek date are null. A contentType of 0 makes startPlayer detect the type
     * from the url.
     */
    private Intent createPlayIntent(AutoPlayableItem playableItem) {

        Intent intent = new Intent();
        intent.putExtra("url", playableItem.getUrl());
        intent.putExtra("titleText", playableItem.getTitle());
        intent.putExtra("subtitleText", playableItem.getSubtitle());
        intent.putExtra("contentType", playableItem.getContentType());
        return intent;
    }

    // SECTION -- MANAGE PLAYER --

    private void startPlayer(Intent startIntent) {

        Log.d("SampleMediaService", getClass().getSimpleName() + " startPlayer ");

        // onSessionPlay passes lastIntent, which is null until the first start and again after
        // onDestroy.
        if (startIntent == null) {
            return;
        }

        // Focus is requested again on every start, because a full loss will have abandoned the
        // earlier request.
        requestAudioFocus();

        // This is stored before the url is checked, so an intent with no url still becomes the one
        // replayed by onSessionPlay and by focus gain.
        lastIntent = startIntent;

        String url = startIntent.getStringExtra("url");
        String streamId = startIntent.getStringExtra("streamId");
        int defaultIconRes = startIntent.getIntExtra("defResId", android.R.drawable.ic_media_play);
        int bkgIconColor = startIntent.getIntExtra("bckgIconColor", Color.RED);

        // An intent without this extra is treated as HLS.
        int contentType = startIntent.getIntExtra("contentType", 2);

        // 0 means unknown: detect HLS (2) from the url, else MP3 (3)
        if (contentType == 0) {

            if (url != null && url.contains("m3u8")) {
                contentType = 2;
            } else {
                contentType = 3;
            }
        }

        String title = startIntent.getStringExtra("titleText");
        String subtitle = startIntent.getStringExtra("subtitleText");

        // Optional; null when the extra is absent.
        Date seekTo = (Date) startIntent.getSerializableExtra("seekToDate");

        preparePlayer(url, contentType, streamId, seekTo);

        // HLS streams get no position broadcasts; the timer starts only for other types.
        if (contentType != 2 && trackPlaybackTime) {
            startPlaybackTimer();
        }

    }

    /**
     * A missing percPosition reads as 0 and seeks to the start.
     */
    protected void seekToPosition(Intent startIntent) {

        if (player != null) {
            float pos = startIntent.getFloatExtra("percPosition", 0f);
            seekToPercent(pos);
        }
    }

    /**
     * Releasing the player broadcasts STOP; the session metadata is then blanked to empty strings
     * and the state set to STOPPED.
     */
    protected void stopPlayback() {

        releasePlayer();
        updateMetadata("", "");
        setPlaybackState(false);
    }

    /**
     * Uses the contentType of the loaded player to decide whether to restart the timer; a restart
     * after pausePlayback gets a new start date, since the handler was cleared.
     */
    protected void resumePlayback() {

        if (player != null) {
            player.resumePlayer();
            setPlaybackState(true);
            if (contentType != 2 && trackPlaybackTime) {
                startPlaybackTimer();
            }
        }

    }

    protected void pausePlayback() {

        if (player != null) {
            player.pausePlayer();
            setPlaybackState(false);
            stopPlaybackTimer();
        }

    }

    /**
     * Replies with a statechanged broadcast carrying the current getPlayerState value as
     * playbackState.
     */
    protected void reportPlayerState(Intent startIntent) {

        broadcastEventWithExtra("/rds_mediasrv_statechanged_event", getPlayerState(), "playbackState");

    }

    /**
     * A play request while the player is buffering is dropped. In any other state, including one
     * already playing or paused, startPlayer builds a new player from the intent instead of
     * resuming the old one.
     */
    protected void playOrResume(Intent startIntent) {

        // the player is buffering or preparing
        if (player == null || player.getPlaybackState() != Player.STATE_BUFFERING) {
            startPlayer(startIntent);
        } else {
            Log.d("SampleMediaService", "player in stato di Buffering o preparazione");
        }

    }


    /**
     * A null or empty url only logs a warning and leaves any current player running. Otherwise the
     * old player is released, which broadcasts STOP, and a new one is created with this service as
     * its callback, given the stream label, url and type, and loaded with the optional seek date.
     */
    private void preparePlayer(String url, int contentType, String streamId, Date seekTo) {

        Log.d("SampleMediaService", getClass().getSimpleName() + " preparePlayer " + url);

        if (url != null && url.length() > 0) {

            if (player != null) {
                releasePlayer();
            }

            if (player == null) {
                this.contentType = contentType;

                Log.d("SampleMediaService", url);

                player = new StreamMediaPlayer(this,  playerName);

                StreamInfo streamInfo = new StreamInfo();

                streamInfo.setLabel(streamId);
                streamInfo.setUrl(url);
                streamInfo.setType(contentType == 2 ? "hls" : "mp3");

                player.loadStream(context, streamInfo, seekTo);
            }

        } else {
            Log.w("SampleMediaService", getClass().getSimpleName() + " preparePlayer url is NULL");
        }

    }

    /**
     * The timer is stopped first so no position tick stays queued; STOP is broadcast only when a
     * player actually existed.
     */
    private void releasePlayer() {

        Log.d("SampleMediaService", getClass().getSimpleName() + " releasePlayer ");

        stopPlaybackTimer();

        if (player != null) {
            player.destroyPlayer();
            player = null;
            broadcastEventWithExtra("/rds_mediasrv_statechanged_event",PlaybackState.STOP,"playbackState");
        }

    }


    // SECTION -- END MANAGE PLAYER --

    // SECTION -- PLAYBACK TIMER --

    private void startPlaybackTimer() {

        try {

            timerStopped = false;

            if (playbackHandler == null) {
                startDate = new Date();
                playbackHandler = new Handler();
                playbackHandler.postDelayed(playbackTimeTask, 50);
            }
        } catch (Exception e) {
            Log.e("SampleMediaService", "playbackTimeHandler START " + e.getMessage());
        }
    }

    /**
     * Removes queued ticks and clears the handler, so the next start creates a fresh handler and
     * start date.
     */
    private void stopPlaybackTimer() {

        try {
            if (playbackHandler != null) {

                playbackHandler.removeCallbacks(playbackTimeTask);
                playbackHandler = null;
            }
        } catch (Exception e) {
            Log.e("SampleMediaService", "playbackTimeHandler STOP " + e.getMessage());
        }

    }

    /**
     * Runs every 50 ms, converts position and duration from milliseconds to seconds and clamps
     * current into [0, total]. Example: position 65300 and duration 180000 broadcast current 65.3
     * and total 180.0; a negative duration becomes 0 and then pulls current down to 0.
     */
    private Runnable playbackTimeTask = new Runnable() {
        public void run() {
            if (player != null && !timerStopped) {

                if (startDate != null) {
                    Date nowDate = new Date();
                    long passed = nowDate.getTime() - startDate.getTime();
                }

                float current = (float) player.getCurrentPosition() / 1000;
                float duration = (float) player.getDuration() / 1000;

                if (current < 0) current = 0f;

                if (duration < 0) duration = 0f;

                if (current > duration) current = duration;

                sendBroadcastMessage("/rds_mediasrv_audiopositionchanged_event", current, "current", duration, "total");

                // stopPlaybackTimer clears the handler, so a tick already running when the timer
                // stops does not post again.
                if (playbackHandler != null) {
                    playbackHandler.postDelayed(this, 50);
                }
            }
        }
    };

    // SECTION -- END PLAYBACK TIMER --

    private void seekToPercent(float percentage) {

        float positionMS = (player.getDuration() / 100.0F) * percentage;

        player.seekTo((long) positionMS);
    }

    private void updateNotification(String title, String subtitle) {
    }

    /**
     * Updates the session metadata and, once a notification has been built, reposts it under
     * notificationId with the new text. A null title shows as an empty string here, where
     * startForegroundNotification shows "-".
     */
    protected void updateNotificationMetadata(Intent intent) {

        String titleText = intent.getStringExtra("titleText");
        String subtitleText = intent.getStringExtra("subtitleText");

        updateNotification(titleText, subtitleText);

        updateMetadata(titleText, subtitleText);

        if (notificationBuilder != null) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder.setContentTitle(titleText == null ? "" : titleText);
            notificationBuilder.setContentText(subtitleText == null ? "" : subtitleText);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Provider artwork wins over the decoded default icon for album art and art; the display icon
     * is always the default icon. Track number and track count are both fixed at 1.
     */
    protected void updateMetadata(String title, String subtitle) {

        MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder();

        Bitmap bckg = BitmapFactory.decodeResource(getResources(), defaultIconRes);

        metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, (getMediaProvider().getArtwork() != null ? getMediaProvider().getArtwork() : bckg));
        metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, (getMediaProvider().getArtwork() != null ? getMediaProvider().getArtwork() : bckg));

        metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bckg);
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle);
        metaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1);
        metaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1);

        if (mediaSession != null) {
            mediaSession.setMetadata(metaBuilder.build());
        }

    }

    // SECTION -- BROADCASTED EVENT --

    private class RouteCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d("SampleMediaService", RouteCallback.class.getSimpleName() + " onRouteAdded: route=" + route);
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d("SampleMediaService", RouteCallback.class.getSimpleName() + " onRouteSelected: route=" + route);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
            Log.d("SampleMediaService", RouteCallback.class.getSimpleName() + " onRouteUnselected: route=" + route);

            if (route.isDefault()) {
                stopPlayback();
            }
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d("SampleMediaService", RouteCallback.class.getSimpleName() + " onRouteChanged: route=" + route);
        }
    }

    private void broadcastEvent(String event) {

        sendBroadcastMessage(event, null, null, null, null);

    }

    private void broadcastEventWithExtra(String event, Serializable extra, String extraKey) {

        sendBroadcastMessage(event, extra, extraKey, null, null);
    }

    /**
     * Sent only inside the app through LocalBroadcastManager. The event path goes in "message";
     * each extra is added only when both value and key are non-null, and the current StreamInfo is
     * added as playerItem whenever a player exists. A null message sends nothing, and any
     * exception is logged. Example: a duck sends message "/rds_mediasrv_audiofocus_event" with
     * focusChange as a boxed int.
     */
    private void sendBroadcastMessage(String message, Serializable extra, String extraKey, Serializable extra2, String extraKey2) {

        try {
            if (broadcastAction != null) {

                if (message != null) {

                    Intent broadIntent = new Intent(broadcastAction);
                    broadIntent.putExtra("message", message);

                    if (extra != null && extraKey != null) {
                        broadIntent.putExtra(extraKey, extra);
                    }

                    if (extra2 != null && extraKey2 != null) {
                        broadIntent.putExtra(extraKey2, extra2);
                    }

                    if (player != null) {
                        StreamInfo streamInfo = player.getStreamInfo();

                        if (streamInfo != null) {
                            broadIntent.putExtra("playerItem", streamInfo);
                        }
                    }

                    LocalBroadcastManager.getInstance(this).sendBroadcast(broadIntent);
                }
            } else {
                Log.w("SampleMediaService", "broadcastIntentId NULL");
            }
        } catch (Exception e) {
            Log.e("SampleMediaService", "ERROR IN sendBroadcastMessage " + e.getMessage());
        }

    }

    // SECTION -- END BROADCASTED EVENT --

    @Override
    public void onEnded() {

        broadcastEventWithExtra("/rds_mediasrv_statechanged_event",PlaybackState.ENDED,"playbackState");
        setPlaybackState(false);
        stopPlaybackTimer();
    }

    @Override
    public void onPlaybackStopped(int seconds) {

        broadcastEventWithExtra("/rds_mediasrv_playtime_event", seconds, "seconds");

    }

    @Override
    public void onReady() {

        broadcastEventWithExtra("/rds_mediasrv_statechanged_event",PlaybackState.PLAY,"playbackState");
        setPlaybackState(true);

    }

    @Override
    public void onIdle() {

        broadcastEventWithExtra("/rds_mediasrv_statechanged_event",PlaybackState.STOP,"playbackState");
        setPlaybackState(false);

    }

    @Override
    public void onBuffering() {

        broadcastEventWithExtra("/rds_mediasrv_statechanged_event",PlaybackState.BUFFERING,"playbackState");
        setPlaybackState(true);
    }

    @Override
    public void onError(int eventCode) {

        broadcastEventWithExtra("/rds_mediasrv_error_event", eventCode, "eventType");
        stopPlaybackTimer();

    }

    @Override
    public void onPaused() {

        broadcastEventWithExtra("/rds_mediasrv_statechanged_event",PlaybackState.PAUSED,"playbackState");
        setPlaybackState(false);

    }

    @Override
    public void onMetadata(TrackMetadata trackMetadata) {

       broadcastEventWithExtra("/rds_mediasrv_metadata_event", trackMetadata,"metadata");

    }

    @Override
    public void onSessionPlay() {

        Log.d("SampleMediaService", "onSampleMediaSessionPlay");

        playOrResume(lastIntent);

    }

    @Override
    public void onSessionPause() {

        Log.d("SampleMediaService", "onSampleMediaSessionPause");

        setPlaybackState(false);

        pausePlayback();
    }

    @Override
    public void onSessionStop() {

        Log.d("SampleMediaService", "onSampleMediaSessionStop");

        setPlaybackState(false);

        stopPlayback();
    }

    @Override
    public void onSessionPlayFromMediaId(String mediaId, Bundle extras) {

        Log.d("SampleMediaService", "onSampleMediaSessionPlayFromId " + mediaId);

        if (mediaId == null) {
            return;
        }

        AutoItem item = getMediaProvider().getItemById(mediaId);

        if (item != null && item instanceof AutoPlayableItem) {
            Intent playIntent = createPlayIntent((AutoPlayableItem) item);
            startPlayer(playIntent);
            updateNotificationMetadata(playIntent);
        } else {
            Log.w("SampleMediaService", "onSampleMediaSessionPlayFromId mediaId not found");
        }

    }

    @Override
    public void onSessionPlayFromSearch(String query, Bundle extras) {

        Log.d("SampleMediaService", "onSampleMediaSessionPlayFromSearch " + query);

        if (query == null) {
            return;
        }

        AutoItem item = getMediaProvider().search(query);

        if (item != null && item instanceof AutoPlayableItem) {

            Intent playIntent = createPlayIntent((AutoPlayableItem) item);
            startPlayer(playIntent);
            updateNotificationMetadata(playIntent);
        } else {
            Log.w("SampleMediaService", "onSampleMediaSessionPlayFromSearch " + query + " not found");
        }

    }

    /**
     * Values travel in broadcasts as Serializable enum extras under playbackState.
     */
    public enum PlaybackState {
        BUFFERING, PLAY, STOP, ENDED, PAUSED, NULL
    }

}
