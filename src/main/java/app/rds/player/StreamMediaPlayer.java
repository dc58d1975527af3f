/*
 * Plays one audio stream through ExoPlayer, either as HLS or as a progressive or local file, and
 * turns player events into PlayerCallback calls. loadUrl or loadStream chooses the kind of source
 * and calls loadTrack, which releases any earlier player, builds a new one with this object as its
 * listener and, for HLS, attaches a MetadataEventLogger whose results come back through
 * onMetadata. When a seek date is given, playback waits for the first ready state, where
 * seekToDate moves back by the time that has passed. onPlayerError reloads a live stream that fell
 * behind and tries the other kind of source once on a format error.
 */
package app.rds.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.solterix.rds.library.model.RDSWebRequestDTO;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Wraps one player instance at a time for a single stream. live is true while the stream plays
 * as HLS and decides how pause and errors are handled. All calls to the callback happen from the
 * listener methods below or from destroyPlayer.
 */
public class StreamMediaPlayer implements Player.Listener, BandwidthMeter.EventListener, MetadataEventLogger.MetadataListener {

    private final static String LOG_TAG = "StreamMediaPlayer";
    /**
     * May be null; every call to it is checked first.
     */
    private PlayerCallback callback;
    /**
     * Null before the first load and after destroyPlayer; each public control method does nothing
     * in that case.
     */
    private ExoPlayer player;
    /**
     * Replaced on every load by createTrackSelector and handed to the metadata logger.
     */
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private String userAgent;
    /**
     * Guards loadTrack against reentry; it is set for the length of one load and cleared on
     * success or exception.
     */
    private boolean loading;
    /**
     * Flipped by the one-time fallback in onPlayerError, so after a fallback pause follows the
     * other kind's path.
     */
    private boolean live;
    /**
     * Reset on every load, so each stream gets at most one fallback attempt.
     */
    private boolean fallbackTried;
    /**
     * Bitrate of the current track format in bits per second, as reported by
     * onDownstreamFormatChanged; it is only logged.
     */
    private int bitrate;
    /**
     * seekTarget and seekPending are set together in loadTrack and cleared together by seekToDate
     * and destroyPlayer; the ready handler acts only when both are set.
     */
    private Date seekTarget;
    private boolean seekPending;
    /**
     * Time of the latest STATE_READY while not paused; destroyPlayer measures the reported elapsed
     * time from it.
     */
    private Date readyTime;
    private Date stopTime;
    private long elapsedSeconds;
    /**
     * Set only by pausePlayer on a non-HLS stream, so STATE_READY reports onPaused instead of
     * onReady.
     */
    private boolean paused;
    private StreamInfo streamInfo;
    /**
     * The URI actually loaded, including session parameters for HLS; onPlayerError reuses it to
     * rebuild the source.
     */
    private Uri sourceUri;
    /**
     * Static, so one value is shared by every instance; it holds the last non-zero volume before a
     * mute.
     */
    private static float savedVolume;

    private MetadataOutput metadataOutput = new MetadataOutput() {
        @Override
        public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
            Log.d(LOG_TAG, metadata.toString());
        }
    };

    /**
     * Receives load events from each media source built below, on the handler given at creation;
     * only the format change is used.
     */
    private MediaSourceEventListener mediaSourceListener = new MediaSourceEventListener() {
        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            Log.d(LOG_TAG, "onDownstreamFormatChanged");

            // retrieve bit rate info
            if ( mediaLoadData != null ) {
                // For example, a format of 128000 logs "Using bitrate: 128kbps"; integer division
                // drops the remainder.
                bitrate = mediaLoadData.trackFormat.bitrate;
                Log.d(LOG_TAG, "Using bitrate: " + bitrate/1000  + "kbps" );
            }
        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // do nothing
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            // do nothing
        }

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // do nothing
        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // do nothing
        }
    };

    public StreamMediaPlayer(PlayerCallback callback, String userAgent) {
        this.callback = callback;
        // A null user agent becomes "streammediaplayer", which the HLS and progressive sources
        // send with their HTTP requests.
        this.userAgent = userAgent == null ? "streammediaplayer" : userAgent;
    }

    /**
     * Build live HLS request
     *
     * @param context Calling Activity Context
     * @param uri     HLS streaming URI
     * @return Formatted request with URI
     */
    private Uri buildSessionUri(Context context, Uri uri) {
        // ANDROID_ID is sent as the user parameter of the session request.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // After the dashes are removed, randomUUID gives 32 hex digits and the first 16 are kept;
        // the session id is those 16 digits, a bar, and the current time in milliseconds.
        String uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String sessionId = uuid + "|" + String.valueOf(new Date().getTime());

        // The three parameters are appended to the caller's URI through RDSWebRequestDTO, and the
        // resulting string is parsed back into a Uri.
        RDSWebRequestDTO url = new RDSWebRequestDTO();
        url.setUrl(uri.toString());
        url.urlAppendParam("app", "android");
        url.urlAppendParam("user", deviceId);
        url.urlAppendParam("session", sessionId);

        return Uri.parse(url.getUrl());
    }

    private TrackSelector createTrackSelector(Context context, BandwidthMeter transferListener) {
        // A new selector is made on every load and kept in the field, so loadTrack can give the
        // same instance to MetadataEventLogger.
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(context);
        return trackSelector;
    }

    /**
     * Create MediaSource for specified media URI
     */
    private MediaSource createHlsMediaSource(Uri uri) {
        // Any exception while building is logged and returns null instead; one example is a
        // Handler created on a thread without a Looper.
        try {
            // media source events are delivered on this handler
            Handler handler = new Handler();

            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory extractorsFactory = new com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES | DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS, false);

            MediaSource mediaSource = new HlsMediaSource.Factory(factory)
                    .setExtractorFactory(extractorsFactory).createMediaSource(MediaItem.fromUri(uri));

            // Attaching the listener here is what feeds onDownstreamFormatChanged and the bitrate
            // field.
            mediaSource.addEventListener(handler, mediaSourceListener);

            return mediaSource;
        }
        catch (Exception e) {

            Log.e(LOG_TAG, "createHLSMediaSource " + e.getMessage());
            return null;
        }
    }

    private MediaSource createProgressiveMediaSource(Uri uri) {
        try {
            // media source events are delivered on this handler
            Handler handler = new Handler();
            // Uses the same user agent and listener as the HLS path; the fallback in onPlayerError
            // passes sourceUri here, so a stream that falls back keeps its session parameters.
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);

            MediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(MediaItem.fromUri(uri));

            mediaSource.addEventListener(handler, mediaSourceListener);

            return mediaSource;
        }
        catch (Exception e) {

            Log.e(LOG_TAG, "createProgressiveMediaSource " + e.getMessage());
            return null;
        }
    }

    private MediaSource createLocalMediaSource(Context context, Uri uri) {
        try {
            Handler handler = new Handler();

            // The user agent here is the fixed string "stream", not the one given to the
            // constructor.
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context, "stream");
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri));
            mediaSource.addEventListener(handler, mediaSourceListener);
            return mediaSource;
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "createLocalMp4MediaSource " + e.getMessage());
            return null;
        }
    }

    private boolean isBehindLiveWindow(ExoPlaybackException error) {
        if (error != null) {
            // Matches the type of the source exception or, failing that, the class name appearing
            // in the error message.
            if ((error.getSourceException() != null && error.getSourceException() instanceof BehindLiveWindowException) ||
                 error.getMessage() != null && error.getMessage().contains("source.BehindLiveWindowException"))
                return true;
        }
        return false;
    }

    /**
     * Pause audio player
     */
    public void pausePlayer() {
        Log.d(LOG_TAG, "pausePlayer");
        // On HLS the player is stopped rather than paused, which drops the loaded media and leaves
        // the player idle, and the paused flag stays false; other streams keep their position and
        // only stop playing.
        if (player != null)
            if ( live )
                player.stop();
            else {
                paused = true;
                player.setPlayWhenReady(false);
            }
    }

    public boolean resumePlayer() {

        Log.d(LOG_TAG, "resumePlayer");
        if (player != null) {
            // Cleared before playback restarts, so the next STATE_READY reports onReady rather
            // than onPaused; the method returns false only when no player exists.
            paused = false;
            player.setPlayWhenReady(true);

            return true;
        }
        return false;
    }

    public void seekTo(long position) {

        if (player != null)
            player.seekTo(position);
    }

    public long getCurrentPosition() {
        // In milliseconds; the value is 0 when nothing is loaded, as for getDuration.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        // For a live stream or one of unknown length, the player returns its unset-time constant
        // rather than a length.
        return player != null ? player.getDuration() : 0;
    }

    public int getPlaybackState() {
        // -1 means no player; the other values are the state codes handled in onPlayerStateChanged.
        return player != null ? player.getPlaybackState() : -1;
    }

    //--------------------------------------------------------------------------
    // Audio Player Event Listening
    //--------------------------------------------------------------------------
    public StreamInfo getStreamInfo() { return streamInfo; }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {

        Log.d(LOG_TAG, "onPlayerStateChanged: playbackState=" + state);
        switch (state) {
            case Player.STATE_IDLE:
                Log.d(LOG_TAG, "STATE_IDLE");
                if (callback != null)
                    callback.onIdle();
                break;
            case Player.STATE_BUFFERING:
                Log.d(LOG_TAG, "STATE_BUFFERING");
                if (callback != null)
                    callback.onBuffering();
                break;
            case Player.STATE_ENDED:
                Log.d(LOG_TAG, "STATE_ENDED");
                if (callback != null)
                    callback.onEnded();
                break;
            case Player.STATE_READY:
                Log.d(LOG_TAG, "STATE_READY");
                if (callback != null) {
                    // Pausing a non-live stream shows up here as another ready state, so it is
                    // reported as onPaused and readyTime does not move.
                    if (paused) {
                        callback.onPaused();
                    }
                    else {
                        // Restarted on every unpaused ready state, for example after rebuffering,
                        // so the elapsed time counts only from the latest one.
                        readyTime = new Date();
                        callback.onReady();
                        // A seek requested at load time runs on the first unpaused ready state;
                        // seekToDate clears both fields, so it runs once.
                        if (seekPending && seekTarget != null) {
                            seekToDate(seekTarget);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Log.d(LOG_TAG, "onTracksChanged: ");
        for (int i = 0; i < tracks.getGroups().size(); i++) {
            Tracks.Group trackGroup = tracks.getGroups().get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                com.google.android.exoplayer2.metadata.Metadata trackMetadata = trackGroup.getTrackFormat(j).metadata;
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

        Log.d(LOG_TAG, "onLoadingChanged: isLoading=" + isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    public void destroyPlayer() {

        Log.d(LOG_TAG, "destroyPlayer");
        if (player != null) {

            // The player cannot be used after release, so the field is nulled and the next load
            // builds a new one.
            player.stop();
            player.release();
            player.removeListener(this);
            player = null;

            // log our stop time
            seekTarget = null;
            seekPending = false;
            // readyTime is null if the stream never reached an unpaused ready state, and then no
            // onPlaybackStopped is sent.
            if (readyTime != null) {
                stopTime = new Date();
                // Whole seconds, truncated: ready at 0 ms and stopped at 125900 ms gives 125.
                elapsedSeconds = (stopTime.getTime() - readyTime.getTime())/1000;
                readyTime = null;
                // report mediaplayer object destroyed
                if ( callback != null )
                    callback.onPlaybackStopped((int) elapsedSeconds);
            }
        }
        // Cleared even when there was no player, so a new load starts unpaused.
        paused = false;
    }

    public void setVolume(float level) {
        Log.d(LOG_TAG, "setVolumePlayer");
        if (player != null)
            player.setVolume(level);
    }

    public void mute() {
        Log.d(LOG_TAG, "mutePlayer");
        if (player != null) {
            // Only a non-zero volume is saved, so muting twice keeps the first level.
            if (player.getVolume() != 0) {
                savedVolume = player.getVolume();
                player.setVolume(0);
            }
        }
    }

    public void unmute() {
        Log.d(LOG_TAG, "unmutePlayer");
        if (player != null) {
            // Restores the saved level only while the volume is still 0; a volume set between mute
            // and unmute is kept.
            if (player.getVolume() == 0) {
                player.setVolume(savedVolume);
            }
        }
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {

        Log.d(LOG_TAG, "onBandwidthSample bytes=" + bytes + " bitrate=" + bitrate);
    }

    @Override
    public void onPlayerError(PlaybackException playbackError) {
        // Precondition: the error is an ExoPlaybackException, since the cast happens before the
        // try block.
        ExoPlaybackException error = (ExoPlaybackException) playbackError;

        Log.e(LOG_TAG, "onPlayerError: " + (error != null ? error.getMessage() : "error is null"));
        try {
            if (error != null) {
                // A live stream that fell behind the live window is rebuilt from sourceUri with a
                // new HLS source and keeps playing, with the same session parameters as at load.
                if (isBehindLiveWindow(error)) {
                    // no action for normal streams
                    if ( !live ) return;

                    // The exception is caught below and reported as onError(0), the code every
                    // error report here uses.
                    if (player == null) throw new Exception("PLAYER IS NULL");
                    player.setPlayWhenReady(true);
                    player.prepare(createHlsMediaSource(sourceUri));
                } else if ((error.getSourceException() instanceof UnrecognizedInputFormatException
                        || error.errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED) && !fallbackTried) {
                    // attempt once to fall back from HLS to MP3 or MP3 to HLS; the stream then
                    // plays as the other kind, and a second such error is reported below
                    fallbackTried = true;
                    // For example, an HLS load whose playlist fails to parse sets live to false
                    // and plays the same URI progressively; pause then keeps the position instead
                    // of stopping.
                    if ( live ) {
                        if (player == null) throw new Exception("PLAYER IS NULL");
                        live = false;
                        player.setPlayWhenReady(true);
                        player.prepare(createProgressiveMediaSource(sourceUri));
                    } else {
                        if (player == null) throw new Exception("PLAYER IS NULL");
                        live = true;
                        player.setPlayWhenReady(true);
                        player.prepare(createHlsMediaSource(sourceUri));
                    }
                } else {
                    // Any other error, or a second format error after the fallback, reaches the
                    // callback with code 0, and the player is left as it is.
                    if (callback != null)
                        callback.onError(0);
                }
            } else {
                if (callback != null)
                    callback.onError(0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "onPlayerError EXCEPTION " + e.getMessage());
            if (callback != null)
                callback.onError(0);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onMetadata(TrackMetadata metadata) {
        // Relays results from MetadataEventLogger, which is attached only when a load starts as
        // HLS.
        if ( callback != null )
            callback.onMetadata(metadata);
    }

    /**
     * Loads audio track with specified URI.
     *
     * @param context  Calling Activity Context
     * @param uri      URI of streaming content
     * @param isHLS    whether the URI is an HLS stream
     * @param seekDate Date to seek back to once the player is ready, or null to start at once
     */
    public boolean loadTrack(Context context, Uri uri, boolean isHLS, Date seekDate) {

        MediaSource mediaSource;
        try {
            // A call made while a load is in progress is only logged, and the method still returns
            // true.
            if (!loading) {

                loading = true;
                // A player loaded by an earlier call is released before the new one replaces it.
                if (player != null)
                    destroyPlayer();
                // live takes the requested kind, which loadUrl may already have forced.
                live = isHLS;
                fallbackTried = false;
                // Session parameters are added only for HLS, and sourceUri keeps the result for
                // later reloads.
                if ( isHLS )
                    uri = buildSessionUri(context, uri);

                Log.d(LOG_TAG, "loadAudioTrack " + (isHLS ? "HLS  " : "MP3  ") + (uri != null?uri.toString():"null"));
                sourceUri = uri;

                // 2. Create the player
                com.google.android.exoplayer2.upstream.DefaultBandwidthMeter transferListener = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context).build();

                player = new ExoPlayer.Builder(context)
                        .setTrackSelector(createTrackSelector(context, transferListener))
                        .build();


                // 3. Create the mediaSource
                if ( isHLS )
                    mediaSource = createHlsMediaSource(uri);
                else
                if ( uri.getScheme().equalsIgnoreCase("file"))
                    mediaSource = createLocalMediaSource(context, uri);
                else
                    mediaSource = createProgressiveMediaSource(uri);

                if (player != null) {

                    // Listeners are added before prepare so that the first state changes and
                    // metadata events reach this object.
                    player.addListener(this);

                    if ( isHLS )
                        player.addAnalyticsListener(new MetadataEventLogger(trackSelector, this));

                    // With a seek date, playWhenReady is not set, so the new player only buffers
                    // until STATE_READY runs seekToDate, which starts playback.
                    if ( seekDate != null) {
                        seekTarget = seekDate;
                        seekPending = true;
                    }
                    else
                        player.setPlayWhenReady(true);
                    player.prepare(mediaSource);
                }
                // loading and paused are reset only on success; the catch resets loading alone.
                loading = false;
                paused = false;
            }
            else
                Log.w(LOG_TAG, "loadAudioTrack track already loading...");
        }
        catch (Exception exc) {
            loading = false;
            Log.e(LOG_TAG, " loadAudioTrack error " + exc.toString());
            return false;
        }

        // true means the load was started or skipped as already in progress, not that playback
        // will succeed.
        return true;
    }

    public boolean loadStream(Context context, StreamInfo info, Date seekDate) {
        if ( context == null || info == null || info.getUrl() == null )
            return false;

        // Replaced even if the load below is skipped because another is in progress.
        streamInfo = info;
        // Any type other than "hls", ignoring case, asks for progressive playback, which loadUrl
        // can still override.
        boolean useHLS = info.getType().equalsIgnoreCase("hls");
        return loadUrl(context, info.getUrl(), useHLS, seekDate);
    }

    public boolean loadUrl(Context context, String url, boolean useHLS, Date seekDate) {
        if ( context == null || url == null )
            return false;

        Uri uri;
        if ( url.contains("file://") ) {
            String path = url.replace("file://", "");
            uri = Uri.fromFile(new File(path));
            useHLS = false;
        }
        else {
            uri = Uri.parse(url);
            // A URL containing "m3u8" anywhere, such as a path ending in live.m3u8, is treated as
            // HLS even when the caller asked otherwise; an HLS request is never turned back into
            // progressive.
            if ( !useHLS && url.contains("m3u8") )
                useHLS = true;
        }
        return loadTrack(context, uri, useHLS, seekDate);
    }

    public void seekToDate(Date seekTime) {
        if (player != null) {
            // lag is how far seekTime lies in the past. For example, a seekTime 30000 ms ago and a
            // position of 600000 give a seekPos of 570000, 30 s behind the current point; a future
            // seekTime gives a negative lag and moves forward.
            long lag = (new Date().getTime()) - seekTime.getTime();

            // get current position
            long position = player.getCurrentPosition();
            long seekPos = position - lag;
            Log.d(LOG_TAG, "seek started current_time=" + position/1000 + " to " + seekPos/1000);

            // Cleared before seeking, so the ready state that follows the seek does not call this
            // again.
            seekPending = false;
            seekTarget = null;
            player.seekTo(seekPos);
            // Also starts the playback that loadTrack held back for a pending seek.
            player.setPlayWhenReady(true);
        }
    }

    /**
     * onError always receives 0 from this class, and onPlaybackStopped receives whole seconds from
     * the last unpaused ready state to destroyPlayer.
     */
    public interface PlayerCallback {
        void onIdle();

        void onBuffering();

        void onReady();

        void onEnded();

        void onPaused();

        void onError(int errorCode);

        void onPlaybackStopped(int elapsedSeconds);

        void onMetadata(TrackMetadata metadata);
    }

}
