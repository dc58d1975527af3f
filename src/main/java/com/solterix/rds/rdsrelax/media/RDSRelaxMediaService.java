/*
 * Configures the shared AudioMediaService for this app in initService, after the superclass's own
 * setup has run, so these values replace any it set. They are the notification id and channel,
 * session tag, browse root id, the activity to open, the broadcast action, the player name and the
 * default icon.
 */
package com.solterix.rds.rdsrelax.media;

import com.dalravik.stream.lib.media.session.AudioMediaService;
import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.activity.HomeActivity;

import app.auto.browser.AutoMediaBrowser;

/**
 * The app's playback service: sets what AudioMediaService leaves to its subclass and gives it the
 * app's catalogue, one instance for the service's life.
 */
public class RDSRelaxMediaService extends AudioMediaService {

    private RelaxMediaBrowser mediaProvider;

    @Override
    protected void initService() {
        super.initService();
        context = this;
        notificationId = 1001;
        channelId = "relax_playback";
        sessionTag = "RDSRelaxMediaService";
        rootId = "relax_root";
        activityClass = HomeActivity.class;
        serviceClass = RDSRelaxMediaService.class;
        // RelaxMediaController listens on this action
        broadcastAction = "RDSRelaxMediaServiceIntent";
        playerName = "rdsrelax";
        defaultIconRes = R.drawable.img_notifica;
    }

    @Override
    protected AutoMediaBrowser getMediaProvider() {
        if (mediaProvider == null) {
            mediaProvider = new RelaxMediaBrowser(this);
        }
        return mediaProvider;
    }
}
