/*
 * Shows a channel as a circular logo tile with an optional loading indicator, and reports taps on
 * the logo to a ChannelClickListener along with the bound channel. The logo comes from the
 * application image cache when present, otherwise from a DownloadBitmapTask. bindChannel decides
 * whether the logo must reload, and each reload first cancels the previous download through the
 * single downloadTask field, so one download at most belongs to the item.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solterix.rds.library.model.RDSNetworkChannelDTO;

import com.solterix.rds.rdsrelax.R;
import app.radio.library.core.application.BaseApplication;
import app.util.MemoryCache;
import app.image.loader.BitmapCallback;
import app.image.loader.DownloadBitmapTask;

import de.hdodenhof.circleimageview.CircleImageView;

public class NetworkChannelItem extends RelativeLayout{

    protected ChannelClickListener listener;
    protected RDSNetworkChannelDTO channel;
    private View.OnClickListener clickHandler;
    private CircleImageView channelLogo;
    private View loadingView;
    /**
     * The download in flight for the current logo; null when none was started or after
     * cancelDownload.
     */
    private DownloadBitmapTask downloadTask;
    public interface ChannelClickListener{
        void onChannelClicked(RDSNetworkChannelDTO channel, NetworkChannelItem view);
    }

    private void cancelDownload(){
        if(downloadTask != null){
            // Cancels with interruption allowed, then drops the reference so a second call does
            // nothing.
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    public NetworkChannelItem(Context context) {
        super(context);
        // Created before initViews because initViews attaches it to the logo; reordering would
        // attach a null listener.
        clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClicked();
            }
        };
        initViews(context);
    }

    private void loadImage(String url) {
        boolean toDownload = true;
        // Cleared first so the previous channel's logo is not shown while the new one downloads.
        channelLogo.setImageBitmap(null);
        MemoryCache cache = BaseApplication.getImageCache();
        if (null != cache){
            Bitmap bitmap = cache.get(url);
            if(null != bitmap) {
                toDownload = false;
                if(null != channelLogo) {
                    channelLogo.setImageBitmap(bitmap);

                }
            }
        }
        // Only a cache miss starts a download; the cache is handed to the task as well.
        if(toDownload) {
            downloadTask = new DownloadBitmapTask(url, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String currentUrl) {
                    // The returned URL is not compared with the current channel, so whatever
                    // bitmap arrives is shown.
                    if (bitmap != null && channelLogo != null) {
                        channelLogo.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapError(String currentUrl, String error) {
                    // Failures are only logged; the logo stays blank.
                    Log.e("RDSNetworkChannelItem", "download failure " + error);
                }
            }, BaseApplication.getImageCache());
            downloadTask.execute();
        }
    }

    public void setProgressVisible(boolean visible){
        // INVISIBLE rather than GONE keeps the indicator's layout space, so the tile does not
        // shift.
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.channel_item, this, true);

        loadingView = container.findViewById(R.id.loadingView);
        channelLogo = (CircleImageView)container.findViewById(R.id.channelLogo);

        loadingView.setVisibility(View.INVISIBLE);

        // Only the logo reacts to taps, not the whole item.
        channelLogo.setOnClickListener(clickHandler);
    }

    private void notifyClicked(){
        if(null != listener){
            // The channel can be null if the logo is tapped before any bindChannel call.
            listener.onChannelClicked(channel, NetworkChannelItem.this);
        }
    }

    /**
     * A null channel cancels any running download and clears the logo. A null app id on
     * either side keeps the current logo even if the image URL differs, and the ids are compared
     * ignoring case.
     */
    public void bindChannel(RDSNetworkChannelDTO channel){
        if(null != channel) {
            // reload when no channel was bound yet or both app ids are known and differ
            boolean reloadImage = !((this.channel != null) && ((this.channel == null || this.channel.getAppID() == null || channel.getAppID() == null || this.channel.getAppID().equalsIgnoreCase(channel.getAppID()))));
            if (reloadImage) {
                cancelDownload();
                loadImage(channel.getImmagine());
            }
        }else{
            cancelDownload();
            channelLogo.setImageBitmap(null);
        }
        // Stored last because the check above reads the previously bound channel.
        this.channel = channel;
    }

    public void setListener(ChannelClickListener listener){
        this.listener = listener;
    }
}
