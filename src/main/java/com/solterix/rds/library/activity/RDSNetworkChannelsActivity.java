/*
 * Shows a list of network channels, loads the songs now playing on the selected channel, and
 * drives playback through a media service whose class name arrives in the launching intent.
 * Channels are fetched from RadioApi on the first start, or again while the list is empty. A
 * failed fetch shows a null list. Play and stop commands are sent as action_play and action_stop
 * intents to that service, and the playing flag follows the last command sent. The view reports
 * user actions through the ChannelsViewListener callbacks implemented here.
 */
package com.solterix.rds.library.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.view.RDSNetworkChannelsView;

import com.solterix.rds.rdsrelax.R;
import rds.api.RadioApi;

import java.util.List;
import java.util.Locale;

public class RDSNetworkChannelsActivity extends BaseActivity implements RDSNetworkChannelsView.ChannelsViewListener {

    private RDSNetworkChannelsView channelsView;
    /**
     * playing records whether the last successful command to the media service was play.
     * firstStart makes the first onStart load the channels.
     */
    protected boolean firstStart, playing, wasStreamPlaying;
    protected String sourceId, mediaServiceClassName;
    protected SingleAudioDTO currentAudio;
    protected RDSNetworkChannelDTO currentChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_channels);
        firstStart = true;
        playing = false;
        currentAudio = null;
        // bindView looks the view up only once, so the repeat call in onPostCreate does nothing if
        // this call bound it.
        bindView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        bindView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Later starts reload only while the list is empty, for example after a failed fetch.
        if(firstStart || (channelsView != null && channelsView.isChannelListEmpty())){
            firstStart = false;
            // The extras are read before loadChannels because showChannels hands sourceId to the
            // view and playback needs the service class name.
            sourceId = getIntent().getExtras().getString("sourceId");
            wasStreamPlaying = getIntent().getExtras().getBoolean("streamWasPlaying");
            mediaServiceClassName = getIntent().getExtras().getString("mediaServiceClassName");
            loadChannels();
        }
    }

    private void loadChannels(){
        // A success with a null response and both kinds of failure all end in showChannels(null).
        RadioApi.getInstance(null).getNetworkChannels(null, new RDSApiNetworkChannelsCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelsResponse response) {
                List<RDSNetworkChannelDTO> channels = null;
                if(response != null)
                    channels =  response.getItems();
                showChannels(channels);
            }
            @Override
            public void onFailure(String errorDescription) {
                showChannels(null);
            }

            @Override
            public void onUnauthorized(String errorDescription) {
                showChannels(null);
            }
        });
    }

    /**
     * Caches the view and registers this activity as its listener on the first call only.
     */
    protected void bindView() {
        if (channelsView == null) {
            channelsView = (RDSNetworkChannelsView) findViewById(R.id.network_channels_view);
            channelsView.setListener(this);
        }
    }

    /**
     * Loads the service class by name and sends action_stop. If the name is null or unknown, the
     * exception is logged and playing keeps its value.
     */
    protected void stopMediaService(){
        try{
            Class clazz = Class.forName(mediaServiceClassName);
            Intent intent = new Intent(getApplicationContext(), clazz);
            intent.setAction("action_stop");
            startServiceCompat(getApplicationContext(), intent, "STOP");
            playing = false;
        }
        catch (Exception e){
            Log.e("NovaActivity", e.getMessage());
        }
    }

    /**
     * Sends the audio's URL with contentType 2. playing becomes true only when no exception was
     * thrown along the way.
     */
    protected void startPlayback(SingleAudioDTO audio){
        try{
            Class clazz = Class.forName(mediaServiceClassName);
            Intent intent = new Intent(getApplicationContext(), clazz);
            intent.setAction("action_play");
            intent.putExtra("url", audio.getObjUrl());
            intent.putExtra("contentType", 2);
            startServiceCompat(getApplicationContext(), intent, "PLAY");
            playing = true;
        }
        catch (Exception e){
            Log.e("NovaActivity", e.getMessage());
        }
    }

    /**
     * Fetches the current, previous and next song for the channel at url. On failure it passes
     * null, so the view clears the songs for appId.
     */
    private void loadCurrentSong(String url, final String appId){
        RadioApi.getInstance(null).getNetworkChannelCurrent(url, null, new RDSApiNetworkChannelCurrentCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelCurrentResponse response) {
                showCurrentSong(response, appId);
            }
            @Override
            public void onFailure(String errorDescription) {
                showCurrentSong(null, appId);
            }

            @Override
            public void onUnauthorized(String errorDescription) {
                showCurrentSong(null, appId);
            }
        });
    }

    /**
     * From API 26 the service is started as a foreground service, otherwise as a plain started
     * service; a null context is only logged.
     */
    protected void startServiceCompat(Context context, Intent intent, String label){
        Log.d("NovaActivity", "startForegroundService "+label);
        if(context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent);
            else
                context.startService(intent);
        }
        else Log.e("NovaActivity", "context is null");
    }

    @Override
    public void onOpenAppRequested(String packageName) {
        try{
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(launchIntent);
        }
        catch(Exception e){
            Log.e("NovaActivity", e.getMessage());
        }
    }

    @Override
    public void onDownloadRequested(String packageName) {
        try{
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
        catch(Exception e){
            Log.e("NovaActivity", e.getMessage());
        }
    }

    @Override
    public void onChannelSelected(RDSNetworkChannelDTO channel) {
        currentChannel = channel;
        if(currentChannel != null){
            if(channel.getCurrentUrl() != null && channel.getCurrentUrl().length() > 0){
                loadCurrentSong(currentChannel.getCurrentUrl(), currentChannel.getAppID());
                if(playing){
                    currentAudio = channelsView.toSingleAudio(channel);
                    currentAudio.setPlaying(true);
                    startPlayback(currentAudio);
                    if(channelsView != null) channelsView.setPlayingAudio(currentAudio);
                }
            }
            else{
                channelsView.setCurrentSongs(null, null, null, channel.getAppID());
            }
        }
    }

    @Override
    public void onPlayRequested(SingleAudioDTO track) {
        // Tapping the current track toggles it. Any other track is toggled by its own flag and
        // then becomes the current track; the one before it no longer plays.
        if(currentAudio != null && currentAudio.equals(track)){
            if(currentAudio.isPlaying()){
                currentAudio.setPlaying(false);
                stopMediaService();
            }
            else {
                currentAudio.setPlaying(true);
                startPlayback(currentAudio);
            }
        }
        else{
            if(track.isPlaying()){
                track.setPlaying(false);
                stopMediaService();
            }
            else{
                track.setPlaying(true);
                startPlayback(track);
            }
            if (currentAudio != null) currentAudio.setPlaying(false);
            currentAudio = track;
        }
        if(channelsView != null) channelsView.setPlayingAudio(currentAudio);
    }

    /**
     * Does nothing until the view is bound, and sourceId goes along with the list.
     */
    public void showChannels(List<RDSNetworkChannelDTO> channels){
        if(channelsView != null)
            channelsView.setChannels(channels, sourceId);
    }

    public void showCurrentSong(RDSApiNetworkChannelCurrentResponse current, final String appId){
        // A null response or a null appId clears all three songs.
        if(current != null && appId != null)
            channelsView.setCurrentSongs(current.getCurrentSong(), current.getPreviousSong(), current.getNextSong(), appId);
        else
            channelsView.setCurrentSongs(null, null, null, appId);
    }

    @Override
    public void onBackRequested() {
        // Sends stop to the media service before this screen closes.
        stopMediaService();
        finish();
    }

    // Forces the Italian locale when the system font scale is enlarged.
    @Override
    protected void attachBaseContext(Context newBase) {
        // getContentResolver works only after super.attachBaseContext has set the base context.
        // The font scale defaults to 1 when unset, and the override is applied only from API 17.
        super.attachBaseContext(newBase);
        float fontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
        if(fontScale > 1.0){
            Configuration override = new Configuration();
            Locale locale = new Locale("it","IT");
            override.locale = locale;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                applyOverrideConfiguration(override);
        }
    }
}
