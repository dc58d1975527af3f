/*
 * Serves a media catalogue to an Android media browser. A subclass's initialize() fills rootItems
 * and registers each item through putItem into a static index shared by all instances.
 * getMediaItems then looks up a parent by id, or takes the roots for a null id, and converts the
 * children into MediaItem entries: playable for AutoPlayableItem, browsable otherwise. search
 * matches spoken text against the same index, and setState and reset track an integer state and a
 * connection flag.
 */
package app.auto.browser;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;

import org.apache.commons.text.similarity.LevenshteinDistance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class AutoMediaBrowser {

    /**
     * Static, so every instance reads and writes one map for the process; reset() leaves it
     * untouched.
     */
    private static HashMap<String, AutoItem> itemsById;
    protected Context context;
    protected boolean connected = false;
    protected String defaultIconName;
    protected Bitmap defaultBitmap;

    protected List<AutoItem> rootItems;

    protected int state;

    public AutoMediaBrowser(Context context) {
        this.context = context;
    }

    private MediaBrowserCompat.MediaItem toMediaItem(AutoItem autoItem)
    {
        Uri icon = buildIconUri(autoItem);
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
                .setMediaId(autoItem.getMediaId())
                .setTitle(autoItem.getTitle())
                .setSubtitle(autoItem.getSubtitle());

        builder.setIconUri(icon);
        MediaDescriptionCompat description = builder.build();
        return new MediaBrowserCompat.MediaItem(description, (autoItem instanceof AutoPlayableItem) ? MediaBrowserCompat.MediaItem.FLAG_PLAYABLE :MediaBrowserCompat.MediaItem.FLAG_BROWSABLE );
    }

    private Uri buildIconUri(AutoItem autoItem) {

        if(autoItem.getIconUrl() != null) {
            if(autoItem.getIconUrl().indexOf("http")!= -1) {
                return Uri.parse(autoItem.getIconUrl());
            }
            else {
                return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/drawable/" + autoItem.getIconUrl());
            }
        }
        else {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/drawable/" + this.defaultIconName);
        }
    }

    /**
     * Null or empty input gives an empty list, while an exception from any item is logged and
     * turns the whole result into null.
     */
    private List<MediaBrowserCompat.MediaItem> toMediaItems(List<AutoItem> items) {
        try {
            List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
            if (items == null || (items != null && items.size() <= 0))
                return mediaItems;

            for (int i = 0; i < items.size(); i++) {
                mediaItems.add(toMediaItem(items.get(i)));
            }

            return mediaItems;
        } catch (Exception ex) {
            Log.e("AcmeMediaBrowser", "mediaItemsFromAutoItems " + ex.getMessage());
            return null;
        }
    }

    protected void putItem(AutoItem autoItem) {
        if(itemsById == null) {
            itemsById = new HashMap<>();
        }

        // A repeated media id replaces the earlier item.
        itemsById.put(autoItem.getMediaId(), autoItem);
    }

    /**
     * Returns null for an unknown parent id; a known parent with null children gives an empty
     * list.
     */
    public List<MediaBrowserCompat.MediaItem> getMediaItems(String parentMediaId){

        List<AutoItem> autoItems = null;

        if (parentMediaId == null) {
            autoItems = rootItems;
        }
        else {
            AutoItem autoItem = getItemById(parentMediaId);
            if(autoItem == null)
                return null;

            autoItems = autoItem.getChildren();
        }

        return toMediaItems(autoItems);
    }

    public Bitmap getArtwork() {
        return this.defaultBitmap;
    }

    public AutoItem getItemById(String mediaId) {
        // A null id is never looked up, so an item stored under a null id cannot be fetched here.
        if(itemsById != null && mediaId != null) {
            if(itemsById.containsKey(mediaId))
                return itemsById.get(mediaId);
        }

        return null;
    }

    // Returns the first playable item whose title or subtitle is within edit distance 4 of the query.
    public AutoItem search(String query) {
        if(itemsById == null || query == null)
            return null;

        // HashMap iteration order is unspecified, so when several items match, which one comes
        // back is not fixed.
        Iterator<AutoItem> iter = itemsById.values().iterator();
        // Lower-casing and removing spaces on both sides lets "rock fm" match the title "Rock FM
        // 2": "rockfm" against "rockfm2" is distance 1 and is accepted, while a distance of 4
        // fails the < 4 test.
        query = query.toLowerCase().replaceAll(" ", "");

        while(iter.hasNext()) {
            AutoItem autoItem = iter.next();
            if(!(autoItem instanceof AutoPlayableItem))
                continue;

            String autoItemTitle;
            String autoItemSubtitle;

            try {
                // A missing title or subtitle becomes "-", which still yields a distance instead
                // of a null-pointer failure.
                autoItemTitle = ((autoItem.getTitle() != null)) ? autoItem.getTitle().toLowerCase() : "-";
                autoItemTitle = autoItemTitle.replaceAll(" ", "");

                autoItemSubtitle = (autoItem.getSubtitle() != null) ? autoItem.getSubtitle().toLowerCase() : "-";
                autoItemSubtitle = autoItemSubtitle.replaceAll(" ", "");

                LevenshteinDistance editDistance = LevenshteinDistance.getDefaultInstance();
                Integer titleResult = editDistance.apply(autoItemTitle, query);
                Integer subtitleResult = editDistance.apply(autoItemSubtitle, query);

                if(titleResult < 4)
                    return autoItem;

                if(subtitleResult < 4)
                    return autoItem;
            }
            catch (Exception ex) {
                Log.e("AcmeMediaBrowser", this.getClass().getSimpleName()+ " getItemByTitle " + ex.getMessage());
            }
        }

        return null;
    }

    public void reset() {
        this.rootItems = null;
        // state is written directly and again through setState, which also clears connected.
        this.state = 2;
        this.setState(2, false);
    }

    /**
     * Builds the catalogue: sets rootItems and indexes every item with putItem.
     */
    public abstract void initialize();

    public void setState(int state, boolean connected) {  this.state = state;  this.connected = connected;  }
}
