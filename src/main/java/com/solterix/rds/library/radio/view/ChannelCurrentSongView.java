/*
 * Shows the cover art of a channel's current song in a layout-inflated SolterixImageView.
 * setCurrentSong loads the cover from its URL or clears it, and applyScale lets a caller shrink
 * and fade the cover.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.solterix.rds.library.view.SolterixImageView;

import com.solterix.rds.rdsrelax.R;
import app.radio.library.core.application.BaseApplication;

public class ChannelCurrentSongView extends RelativeLayout {
    private SolterixImageView coverImage;
    private View container;

    public ChannelCurrentSongView(Context context) {
        super(context);
        initViews(context);
    }

    protected void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns the root, so container is this view
        // itself and the cream background in setCurrentSong is painted on it.
        container = inflater.inflate(R.layout.current_song, this, true);

        coverImage = (SolterixImageView)container.findViewById(R.id.coverImage);

    }

    public void applyScale(int side, float scale, float transparency) {
        if (null != coverImage) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)coverImage.getLayoutParams();
            // The margin is the pixels taken off each edge: side 200 and scale 0.8 give 200 - 160
            // = 40, and scale 1 gives 0. Truncating with the int cast rounds the shrunken size
            // down, so the margin rounds up.
            int margin = side - (int)(side * scale);
            layoutParams.setMargins(margin,margin,margin,margin);
            coverImage.setLayoutParams(layoutParams);
            coverImage.setAlpha(transparency);
            coverImage.invalidate();
        }
    }

    public void setCurrentSong(RDSNetworkChannelCurrentSongDTO song){
        if(song != null && song.getCover() != null){
            // Goes through SolterixImageView's cache lookup before downloading, asking for
            // ARGB_8888 at output size 640 with no credentials.
            coverImage.loadRemote(song.getCover(), BaseApplication.getImageCache(), Bitmap.Config.ARGB_8888, 640, null, null);
        } else {
            // Without a cover the old image is cleared so a previous song's art does not stay, and
            // the cream background shows instead.
            coverImage.setImageBitmap(null);
            if(container != null){
                container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_cream));
            }
        }
    }
}
