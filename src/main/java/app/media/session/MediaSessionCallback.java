/*
 * Turns media session commands into calls on an optional ControlListener. The transport callbacks
 * for play, pause, stop, play from search and play from media id call super first and then forward
 * the same arguments. Hardware media button intents are filtered first in onMediaButtonEvent, so
 * each key press is reported once.
 */
package app.media.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

public class MediaSessionCallback extends android.support.v4.media.session.MediaSessionCompat.Callback {


    /**
     * Receives the session commands; each call site checks it for null, so the callback works
     * without one.
     */
    public interface ControlListener{
        void onSessionPlay();
        void onSessionPause();
        void onSessionStop();
        void onSessionPlayFromSearch(String query, Bundle extras) ;
        void onSessionPlayFromMediaId(String mediaId, Bundle extras);
    }
    /**
     * May be null; set only by the constructor and never replaced.
     */
    private ControlListener listener;

    public MediaSessionCallback(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * Only ACTION_UP events for the PAUSE, PLAY and STOP key codes reach the listener. Their
     * ACTION_DOWN is consumed, since super would fire the same command on it; every other intent
     * is handed on to super.
     */
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {


        Bundle extras = mediaButtonEvent.getExtras();
        // The key event is read from the intent extras under Intent.EXTRA_KEY_EVENT.
        KeyEvent ke = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);
        int action = ke.getAction();
        int keyCode = ke.getKeyCode();
        if (action == KeyEvent.ACTION_UP) {

            if(keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
            {
                if (listener != null)
                    listener.onSessionPause();
            }else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
            {
                if (listener != null)
                    listener.onSessionPlay();
            }else if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
            {
                if (listener != null)
                    listener.onSessionStop();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            return true;
        }
        // ACTION_UP events for the three handled keys also reach this line after the listener
        // call, as do all other key codes and actions.
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    public void onPause() {
        super.onPause();
        if (listener != null)
            listener.onSessionPause();

    }


    public void onPlay() {
        super.onPlay();
        if (listener != null)
            listener.onSessionPlay();
    }


    /**
     * The media id and extras are passed to the listener as received, after super has run.
     */
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        super.onPlayFromMediaId(mediaId, extras);
        if (listener != null)
            listener.onSessionPlayFromMediaId(mediaId, extras);



    }


    public void onPlayFromSearch(String query, Bundle extras) {
        super.onPlayFromSearch(query, extras);
        if (listener != null)
            listener.onSessionPlayFromSearch(query, extras);

    }


    public void onStop() {
        super.onStop();
        if (listener != null)
            listener.onSessionStop();

    }


}
