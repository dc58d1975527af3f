/*
 * Casts one live audio stream to a Cast receiver from a process-wide singleton that listens to
 * Cast session events. A caller gets the instance, stores display metadata and an optional channel
 * namespace with init, then calls initGoogleCastSender to register as session listener;
 * destroyGoogleCastSender unregisters it. When a session starts, a non-null namespace sends the
 * stream URL as a JSON message on that custom channel. Otherwise a standard media load is issued
 * with the stored metadata. The host hears through its listener when casting starts and when a
 * session ends or fails to start.
 */
package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

public class RDSGoogleCastSessionManager implements SessionManagerListener {

    /**
     * Callback stored by init, and each notification is skipped while it is null. Start fires
     * after a media load is issued or after a custom-channel message succeeds. Stop fires after a
     * session ends or fails to start.
     */
    public interface RDSGoogleCastSessionManagerListener {
        void onRDSGoogleCastStart();

        void onRDSGoogleCastStop();
    }

    private static final String TAG = "RDSGoogleCastSession";

    /**
     * Shared by every getInstance call, so its fields persist across screens and callers.
     */
    private static RDSGoogleCastSessionManager _instance;

    /**
     * Created on the first custom-channel send and kept afterwards, so its receive callback is
     * registered only during that first send.
     */
    private GoogleCastChannel mGoogleCastChannel;
    /**
     * When null, a session start takes the default media-load path instead of the custom channel.
     */
    private String castChannelNamespace;
    /**
     * Cached by getSessionManager on the first successful lookup; destroyGoogleCastSender
     * unregisters only when it is set.
     */
    private SessionManager mSessionManager;

    private String streamUrl;
    private String title;
    private String subtitle;
    private String webImageUrl;

    private RDSGoogleCastSessionManagerListener listener;

    private Context context;
    private CastSession mCastSession;
    private RDSMediaRouteButton mGoogleCastButton;

    public static RDSGoogleCastSessionManager getInstance(Context context) {
        if(_instance == null) {
            _instance = new RDSGoogleCastSessionManager();
        }
        // The context is replaced on every call, so later Cast lookups use the most recently
        // passed one.
        _instance.context = context;
        return _instance;
    }

    /**
     * Only stores values and sends nothing until a session starts, so it must run before a session
     * starts for its metadata and namespace to apply.
     */
    public void init(String title, String subtitle, String webImageUrl, String streamUrl, String castChannelNamespace, RDSGoogleCastSessionManagerListener listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.streamUrl = streamUrl;
        this.webImageUrl = webImageUrl;
        this.listener = listener;
        this.castChannelNamespace = castChannelNamespace;
    }

    public void destroyGoogleCastSender() {
        Log.d(TAG, "GoogleCast destroyGoogleCastSender");
        if(mSessionManager != null) {
            mSessionManager.removeSessionManagerListener(this);
        }
    }

    /**
     * The passed URL overwrites the one from init. If the shared CastContext or session manager
     * cannot be obtained, the exception is logged and no listener is registered.
     */
    public void initGoogleCastSender(final String streamUrl) {
        Log.d(TAG, "GoogleCast initGoogleCastSender");
        try {
            Log.d(TAG, "initGoogleCastSender setting url = " + streamUrl);
            this.streamUrl = streamUrl;

            CastContext.getSharedInstance(context);

            Log.d(TAG, "GoogleCast addSessionManagerListener");
            getSessionManager().addSessionManagerListener(this);
        }
        catch(Exception e) {
            Log.e(TAG, "initGoogleCastSender " + e.getMessage());
        }
    }

    /**
     * Returns null instead of throwing when the CastContext lookup fails; a failed lookup leaves
     * the cache empty, so the next call tries again.
     */
    private SessionManager getSessionManager() {
        SessionManager sessionManager = null;

        try {
            if (mSessionManager == null) {
                mSessionManager = CastContext.getSharedInstance(context).getSessionManager();
            }
            sessionManager = mSessionManager;
       }
       catch(Exception e) {
           Log.e(TAG, "session manager ERROR: " + e.getMessage());
           sessionManager = null;
       }

        return sessionManager;
    }

    /**
     * Returns true once the load request is issued and the listener is told, without waiting for
     * the receiver's answer. Any exception, including one raised when there is no current cast
     * session, is logged and yields false.
     */
    private boolean sendDefaultGoogleCastMedia() {
        boolean res = false;

        try {
            SessionManager sessionManager = getSessionManager();
            if (sessionManager != null) {
                MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
                movieMetadata.addImage(new WebImage(Uri.parse(webImageUrl)));

                MediaInfo mediaInfo = new MediaInfo.Builder(streamUrl)
                        .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                        .setContentType("audio/mp3")
                        .setMetadata(movieMetadata)
                        .setStreamDuration(0)
                        .build();

                // Loads into the current session with autoplay on and start position 0.
                sessionManager.getCurrentCastSession().getRemoteMediaClient().load(mediaInfo, true, 0);

                res = true;
                if (listener != null) {
                    listener.onRDSGoogleCastStart();
                }
            }
        }
        catch (Exception e) {
            res = false;
            Log.e(TAG, "send media ERROR: " + e.getMessage());
        }
        return res;
    }

    /**
     * Only logs incoming messages. Its namespace is read from the manager's field at call time, so
     * a later init changes the namespace used by later sends.
     */
    private class GoogleCastChannel implements Cast.MessageReceivedCallback {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            Log.d(TAG, "onMessageReceived: " + message);
        }

        public String getCastChannelNamespace(){
            return castChannelNamespace;
        }
    }

    /**
     * Does nothing when no session manager is cached or no cast session is current. The listener
     * hears of the start only from the asynchronous result, and only on success.
     */
    private void sendGoogleCastMedia() {
        try {
            if (mSessionManager != null) {
                CastSession mCastSession = mSessionManager.getCurrentCastSession();
                if (mCastSession != null) {
                    if (mGoogleCastChannel == null) {
                        mGoogleCastChannel = new GoogleCastChannel();
                        mCastSession.setMessageReceivedCallbacks(mGoogleCastChannel.getCastChannelNamespace(), mGoogleCastChannel);
                    }

                    // Built by string concatenation, so a streamUrl of abc gives
                    // {"contentId":"abc"}.
                    String message = "{\"contentId\":\"" + streamUrl + "\"}";
                    Log.d(TAG, "message = " + message);
                    mCastSession.sendMessage(mGoogleCastChannel.getCastChannelNamespace(), message)
                            .setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if (!status.isSuccess()) {
                                        Log.e(TAG, "Sending message failed");
                                    } else if (listener != null) {
                                        listener.onRDSGoogleCastStart();
                                    }
                                }
                            });
                }
            }
        }
        catch(Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Both an ended session and a failed start report stop to the listener; the other session
     * callbacks only log.
     */
    @Override
    public void onSessionEnded(Session session, int error) {
        Log.d(TAG, "GoogleCast onSessionEnded");
        if(listener != null) {
            listener.onRDSGoogleCastStop();
        }
    }

    @Override
    public void onSessionEnding(Session session) {
        Log.d(TAG, "GoogleCast onSessionEnding");
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
        Log.d(TAG, "GoogleCast onSessionResumeFailed");
    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        Log.d(TAG, "GoogleCast onSessionResumed");
    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {
        Log.d(TAG, "GoogleCast onSessionResuming");
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
        Log.d(TAG, "GoogleCast onSessionStartFailed");
        if(listener != null) {
            listener.onRDSGoogleCastStop();
        }
    }

    /**
     * The path is chosen at each session start from the namespace held at that moment.
     */
    @Override
    public void onSessionStarted(Session session, String sessionId) {
        Log.d(TAG, "GoogleCast onSessionStarted");
        if (this.castChannelNamespace != null) {
            sendGoogleCastMedia();
        }
        else {
            sendDefaultGoogleCastMedia();
        }
    }

    @Override
    public void onSessionStarting(Session session) {
        Log.d(TAG, "GoogleCast onSessionStarting");
    }

    @Override
    public void onSessionSuspended(Session session, int reason) {
        Log.d(TAG, "GoogleCast onSessionSuspended");
    }

    /**
     * Affects only the next session start; a running session keeps the stream it already loaded.
     */
    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * The button is created and added to parent on the first call and whenever parent differs
     * (a new screen). Later calls with the same parent reuse it and only bind it to Cast again.
     */
    public void setupCastButton(ViewGroup parent, String color) {
        try {
            if(mGoogleCastButton == null || mGoogleCastButton.getParent() != parent) {
                Log.d(TAG, "setupCastButton create media route button");
                mGoogleCastButton = new RDSMediaRouteButton(parent.getContext());
                mGoogleCastButton.initWithColor(color);
                parent.addView(mGoogleCastButton);
            }

            // Binds with the application context of the stored context, not with the parent's
            // context.
            CastButtonFactory.setUpMediaRouteButton(context.getApplicationContext(), mGoogleCastButton);
        }
        catch(Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

}
