/*
 * Builds the catalogue in initialize: one live item whose url is computed on each getUrl call. The
 * item is registered both as the only root child and by its media id, so browsing the root lists
 * it and a lookup by LIVE_ID finds it.
 */
package com.solterix.rds.rdsrelax.media;

import android.content.Context;

import com.solterix.rds.rdsrelax.R;

import java.util.ArrayList;

import app.auto.browser.AutoMediaBrowser;
import app.auto.browser.AutoPlayableItem;
import app.relax.RelaxStreamManager;

/**
 * The app's catalogue for media-browser clients: one playable item, the live stream that the
 * on-air screen plays (RelaxStreamManager's pick from RelaxSettings, read when it is played, so a
 * configuration that arrives later is used).
 */
public class RelaxMediaBrowser extends AutoMediaBrowser {

    public static final String LIVE_ID = "relax_live";

    public RelaxMediaBrowser(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        AutoPlayableItem live = new AutoPlayableItem() {
            @Override
            public String getUrl() {
                return RelaxStreamManager.getInstance(context.getApplicationContext()).getCurrentStreamUrl();
            }
        };
        live.setMediaId(LIVE_ID);
        live.setTitle(context.getString(R.string.mediasession_title));
        live.setSubtitle(context.getString(R.string.mediasession_sub_title));
        // 0: the service picks HLS for an m3u8 url, MP3 otherwise
        live.setContentType(0);
        defaultIconName = "img_notifica";

        // A new list each time, so a second initialize replaces the root list instead of adding a
        // second live item to it.
        rootItems = new ArrayList<>();
        rootItems.add(live);
        putItem(live);
    }
}
