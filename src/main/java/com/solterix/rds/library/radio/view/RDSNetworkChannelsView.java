/*
 * Custom RelativeLayout that shows a horizontal row of network radio channels and, for the chosen
 * channel, a strip of previous, current and next songs with title, artist, an open/download button
 * and a play button. setChannels lays out one NetworkChannelItem per channel and auto-selects the
 * first one. That updates the action button and notifies the listener. The caller then passes
 * songs to setCurrentSongs, which accepts them only for the selected channel's app id and rebuilds
 * the song strip. Scrolling the strip calls onItemSelected, which highlights the item under focus.
 * Every user action is handed to ChannelsViewListener rather than performed here. Sizes come from
 * getWidth/getHeight, so the build steps depend on the view having been laid out.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DimensionUtil;

import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.view.RDSHorizontalScrollView;

import com.solterix.rds.rdsrelax.R;

import java.util.List;
import java.util.Locale;

/**
 * The view registers itself both as click listener on each channel item and as scroll listener on
 * the song strip.
 */
public class RDSNetworkChannelsView extends RelativeLayout
        implements
        NetworkChannelItem.ChannelClickListener,
        RDSHorizontalScrollView.ScrollListener {

    /**
     * The view performs no playback, navigation or store access itself; each of these requests
     * goes out through this interface.
     */
    public interface ChannelsViewListener {
        void onChannelSelected(RDSNetworkChannelDTO channel);
        void onDownloadRequested(String packageName);
        void onOpenAppRequested(String packageName);

        void onBackRequested();
        void onPlayRequested(SingleAudioDTO audioDTO);
    }

    private enum FontStyle {
        FONT_REGULAR,
        FONT_LIGHT,
        FONT_BOLD
    }

    private TextView titleView;
    private TextView descriptionView;
    private HorizontalScrollView channelsScroll;
    private RelativeLayout channelsLayout;
    private ImageButton closeButton;

    private RelativeLayout currentSongLayout;
    private RDSHorizontalScrollView songScroll;
    private RelativeLayout songsLayout;
    private ImageButton playButton;

    private TextView channelNameView;
    private TextView songTitleView;
    private TextView songArtistView;
    private Button actionButton;

    /**
     * Holds the list passed to setChannels with the selected app's own channel removed from it;
     * null when an empty or null list was passed.
     */
    protected List<RDSNetworkChannelDTO> channels;
    protected String selectedAppId;

    protected ChannelsViewListener listener;

    /**
     * Set by selectChannel. After buildChannelViews, it is the first remaining channel in the
     * list.
     */
    private RDSNetworkChannelDTO selectedChannel;

    private RDSNetworkChannelCurrentSongDTO currentSong;
    private RDSNetworkChannelCurrentSongDTO nextSong;
    private RDSNetworkChannelCurrentSongDTO prevSong;

    private ChannelCurrentSongView prevSongView;
    private ChannelCurrentSongView currentSongView;
    private ChannelCurrentSongView nextSongView;
    /**
     * Song-strip geometry is computed in buildSongViews; scaleSongView reuses itemWidth from it.
     */
    private int itemWidth;
    private int itemHeight;
    private int sideMargin;
    private int itemSpacing;

    /**
     * The audio reported by setPlayingAudio or created by playSelected; updatePlayIcon compares
     * against it.
     */
    SingleAudioDTO currentAudio;

    //region Fonts
    private static Typeface fontRegular;
    private static Typeface fontLight;
    private static Typeface fontBold;
    /**
     * Returns null until loadFonts has run, and applyFont skips a null font.
     */
    private Typeface getTypeface(FontStyle style) {
        Typeface typeface = null;
        switch (style) {
            case FONT_LIGHT: typeface = fontLight; break;
            case FONT_REGULAR: typeface = fontRegular; break;
            case FONT_BOLD: typeface = fontBold; break;
        }
        return typeface;
    }

    /**
     * Each font is read from assets only while its static field is null, so the files are loaded
     * once and shared by every later instance.
     */
    private void loadFonts(Context context) {
        if (fontLight == null) {
            fontLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        }
        if (fontRegular == null) {
            fontRegular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }
        if (fontBold == null) {
            fontBold = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        }
    }
    //endregion

    public RDSNetworkChannelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    //region Init
    protected void initViews(Context context) {

        // With attachToRoot true, the layout is added to this view, so the lookups below find
        // children of this view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.network_channels_view, this, true);

        titleView = (TextView)mainView.findViewById(R.id.title_text);
        descriptionView = (TextView)mainView.findViewById(R.id.description_text);
        channelsScroll = (HorizontalScrollView)mainView.findViewById(R.id.channels_scroll);
        channelsLayout = (RelativeLayout) mainView.findViewById(R.id.channels_layout);
        closeButton = (ImageButton) mainView.findViewById(R.id.close_button);

        currentSongLayout = (RelativeLayout)mainView.findViewById(R.id.current_song_layout);
        songScroll = (RDSHorizontalScrollView)mainView.findViewById(R.id.song_scroll);
        songsLayout = (RelativeLayout) mainView.findViewById(R.id.songs_layout);
        playButton = (ImageButton) mainView.findViewById(R.id.play_button);

        channelNameView = (TextView) mainView.findViewById(R.id.channel_name_text);
        songTitleView = (TextView) mainView.findViewById(R.id.song_title_text);
        songArtistView = (TextView) mainView.findViewById(R.id.song_artist_text);
        actionButton = (Button) mainView.findViewById(R.id.action_button);

        closeButton.setOnClickListener(closeClickListener);
        actionButton.setOnClickListener(actionClickListener);
        playButton.setOnClickListener(playClickListener);

        loadFonts(context);
        applyFont(FontStyle.FONT_BOLD, 25f, titleView);
        applyFont(FontStyle.FONT_LIGHT, 15f, descriptionView);
        applyFont(FontStyle.FONT_BOLD, 18f, channelNameView);
        applyFont(FontStyle.FONT_BOLD, 16f, songTitleView);
        applyFont(FontStyle.FONT_REGULAR, 16f, songArtistView);
        applyFont(FontStyle.FONT_BOLD, 18f, actionButton);

        // Stays hidden until selectChannel decides whether "open" or "download" applies.
        actionButton.setVisibility(INVISIBLE);
    }
    //endregion

    //region Public
    public boolean isChannelListEmpty() {
        // Also true when the list became empty after setChannels removed the selected app's own
        // channel, for example a list that held only that channel.
        return channels == null || channels != null && channels.size() == 0;
    }

    /**
     * Index 0, 1 and 2 are the previous, current and next song views. Scales above 1 are ignored.
     * A view that was never built, such as the neighbours in the single-song layout, is skipped.
     */
    public void scaleSongView(int index, float xScale, float alpha) {

        if (xScale <= 1) {

            if (index == 0 && prevSongView != null) {
                prevSongView.applyScale(itemWidth, xScale, alpha);
            }
            else if (index == 1 && currentSongView != null) {
                currentSongView.applyScale(itemWidth, xScale, alpha);
            }
            else if (index == 2 && nextSongView != null) {
                nextSongView.applyScale(itemWidth, xScale, alpha);
            }
        }
    }

    public void setListener(ChannelsViewListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps a channel as a live stream: the app id becomes the object id, the HD stream URL the
     * address, the channel name the author. The title is left empty.
     */
    public SingleAudioDTO toSingleAudio(RDSNetworkChannelDTO channel) {
        SingleAudioDTO audioDTO = new SingleAudioDTO();
        audioDTO.setObjId(channel.getAppID());
        audioDTO.setObjUrl(channel.getStreamUrlHD());
        audioDTO.setObjAuthor(channel.getNome());
        audioDTO.setObjTitle("");

        audioDTO.setObjType(SingleAudioDTO.AudioType.RDSAPP_SINGLEAUDIO_NONE.ordinal());

        return audioDTO;
    }

    /**
     * Changes the icon only when the given audio equals the one this view tracks, so state reports
     * for other audio leave the button unchanged.
     */
    public void updatePlayIcon(SingleAudioDTO audioDTO) {
        if (currentAudio != null && audioDTO != null) {
            if (currentAudio.equals(audioDTO)) {
                if (audioDTO.isPlaying()) {
                    playButton.setImageResource(R.drawable.ic_pause);
                }
                else {
                    playButton.setImageResource(R.drawable.ic_play);
                }
            }
        }
    }

    public void setPlayingAudio(SingleAudioDTO audioDTO) {
        currentAudio = audioDTO;
        updatePlayIcon(audioDTO);
    }

    /**
     * Removes, from the caller's own list, the first channel whose app id matches selectedAppId
     * ignoring case; the break stops after one removal. A null selectedAppId matches nothing.
     */
    public void setChannels(List<RDSNetworkChannelDTO> channels, String selectedAppId) {
        this.selectedAppId = selectedAppId;

        if (channels != null && channels.size() > 0) {

            // Don't show the selected channel...
            for (int i = 0; i < channels.size(); i++) {
                RDSNetworkChannelDTO channel = channels.get(i);
                if (channel != null && channel.getAppID() != null && channel.getAppID().equalsIgnoreCase(selectedAppId)) {
                    channels.remove(channel);
                    break;
                }
            }

            // buildChannelViews reads this field, so it must be assigned before the call.
            this.channels = channels;
            buildChannelViews();
        }
        else {
            this.channels = null;
        }
    }

    /**
     * Fields and texts are cleared first. When appID does not match the selected channel, for
     * example songs that arrive for a channel the user has since left, the strip keeps its old
     * views but the labels stay empty.
     */
    public void setCurrentSongs(RDSNetworkChannelCurrentSongDTO current, RDSNetworkChannelCurrentSongDTO prev,
                                RDSNetworkChannelCurrentSongDTO next, String appID) {

        this.currentSong = null;
        this.prevSong = null;
        this.nextSong = null;

        channelNameView.setText("");
        songTitleView.setText("");
        songArtistView.setText("");
        if (selectedChannel != null && appID != null &&
            selectedChannel.getAppID().equalsIgnoreCase(appID)) {

            channelNameView.setText(selectedChannel.getNome());

            // The English description is used only when the device language is "en"; every other
            // language gets the default description.
            Locale defloc = Locale.getDefault();
            String lang = defloc.getLanguage();
            if (lang != null && lang.equalsIgnoreCase("en")) {
                descriptionView.setText(selectedChannel.getDescrizione_en());
            }
            else {
                descriptionView.setText(selectedChannel.getDescrizione());
            }

            this.currentSong = current;
            this.prevSong = prev;
            this.nextSong = next;

            if (this.currentSong != null) {
                songTitleView.setText(current.getTitle());
                songArtistView.setText(current.getArtist());
            }

            // Runs even when current is null; then the single-song layout is built with an empty
            // song.
            buildSongViews();
        }
    }
    //endregion

    //region Callbacks

    @Override
    public void onItemSelected(int index) {
        // Called by songScroll when it settles on an item; the index follows the prev/current/next
        // order of buildSongViews.
        showSongAt(index);
    }

    @Override
    public void onChannelClicked(RDSNetworkChannelDTO channel, NetworkChannelItem channelView) {
        selectChannel(channel, channelView);
    }
    //endregion

    //region Private
    private boolean isAppInstalled(RDSNetworkChannelDTO channel) {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception is the "not installed" signal.
        try {
            String packageName = getPackageNameFor(channel);

            PackageManager pm = getContext().getPackageManager();
            pm.getPackageInfo(packageName, 0);

            return true;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    private void downloadApp(RDSNetworkChannelDTO channel) {

        String packageName = getPackageNameFor(channel);
        if (packageName != null) {
            if (listener != null) {
                listener.onDownloadRequested(packageName);
            }
        }
    }

    /**
     * Maps an app id, ignoring case, to a fixed package name. An unknown id or a null channel
     * gives null, and openApp and downloadApp then send nothing.
     */
    private String getPackageNameFor(RDSNetworkChannelDTO channel) {
        String packageName = null;
        if (channel != null && channel.getAppID() != null) {
            if (channel.getAppID().equalsIgnoreCase("RDS")) {
                packageName = "com.beeweeb.rds";
            }
            else if (channel.getAppID().equalsIgnoreCase("RAM")) {
                packageName = "com.solterix.rampower";
            }
            else if (channel.getAppID().equalsIgnoreCase("RELAX")) {
                packageName = "com.solterix.rds.rdsrelax";
            }
            else if (channel.getAppID().equalsIgnoreCase("DCR")) {
                packageName = "com.solterix.rds.discoradio";
            }
            else if (channel.getAppID().equalsIgnoreCase("NEXT")) {
                packageName = "it.rds.rdsnext.mobile";
            }
            else if (channel.getAppID().equalsIgnoreCase("MIAMI")) {
                packageName = "it.rds.rdsmiami";
            }
            else if (channel.getAppID().equalsIgnoreCase("DSS")) {
                packageName = "com.solterix.rds.dimensionesuonodue";
            }
            else if (channel.getAppID().equalsIgnoreCase("DSR")) {
                packageName = "com.solterix.rds.dimensionesuonoroma";
            }
        }

        return packageName;
    }

    private void openApp(RDSNetworkChannelDTO channel) {
        String packageName = getPackageNameFor(channel);
        if (packageName != null) {
            if (listener != null) {
                listener.onOpenAppRequested(packageName);
            }
        }
    }

    /**
     * Reuses currentAudio when its id already matches the selected app ignoring case, so the
     * listener receives the same object it is already tracking. A currentAudio with id "RDS" and a
     * selected app "rds" counts as a match. Otherwise a new audio is built from the channel.
     */
    private void playSelected() {
        if (selectedChannel != null && selectedChannel.getStreamUrlHD() != null) {

            if (currentAudio == null || currentAudio.getObjId() == null ||
                currentAudio != null && currentAudio.getObjId() != null &&
                !currentAudio.getObjId().equalsIgnoreCase(selectedChannel.getAppID())) {

                currentAudio = toSingleAudio(selectedChannel);
            }

            if (listener != null) {
                listener.onPlayRequested(currentAudio);
            }
        }
    }

    /**
     * Clears the progress indicator on every item, then shows it on the chosen one. The button
     * reads "Apri" when the app is installed, "Scarica" when it is not installed but has a
     * non-empty store link, and is hidden otherwise. The listener is notified last, after the
     * button state is set.
     */
    private void selectChannel(RDSNetworkChannelDTO channel, NetworkChannelItem channelView) {
        if (channel != null) {

            this.selectedChannel = channel;
            if (channelView != null) {
                clearChannelSelection();
                channelView.setProgressVisible(true);
            }

            if (channelNameView != null) {
                channelNameView.setText(channel.getNome() != null ? channel.getNome() : "");
            }

            boolean installed = isAppInstalled(channel);
            if (installed) {
                if (actionButton != null) {
                    actionButton.setText("Apri");
                    actionButton.setBackgroundResource(R.drawable.btn_open);
                    actionButton.setVisibility(VISIBLE);
                }
            }
            else {
                if (channel.getAppStoreLink() != null && channel.getAppStoreLink().length() > 0) {
                    if (actionButton != null) {
                        actionButton.setText("Scarica");
                        actionButton.setBackgroundResource(R.drawable.btn_download);
                        actionButton.setVisibility(VISIBLE);
                    }
                }
                else {
                    if (actionButton != null)
                        actionButton.setVisibility(INVISIBLE);
                }
            }

            if (listener != null) {
                listener.onChannelSelected(channel);
            }
        }
    }

    /**
     * Button is tested before TextView because Button is a TextView subclass. The size goes
     * through setTextSize(float), which uses scaled-pixel units.
     */
    private void applyFont(FontStyle fontStyle, float fontSize, Object view) {
        Typeface font = getTypeface(fontStyle);
        if (font != null && view != null) {
            if (view instanceof Button) {
                Button b = (Button)view;
                b.setTypeface(font);
                b.setTextSize(fontSize);
            }
            else if (view instanceof TextView) {
                TextView b = (TextView)view;
                b.setTypeface(font);
                b.setTextSize(fontSize);
            }
            else if (view instanceof EditText) {
                EditText b = (EditText)view;
                b.setTypeface(font);
                b.setTextSize(fontSize);
            }
        }
    }

    /**
     * Only NetworkChannelItem children are touched; the trailing spacer view is skipped.
     */
    private void clearChannelSelection() {
        if (channelsLayout != null) {
            for (int pos = 0; pos < channelsLayout.getChildCount(); pos++) {
                View view = channelsLayout.getChildAt(pos);
                if (view instanceof NetworkChannelItem) {
                    NetworkChannelItem item = (NetworkChannelItem)view;
                    item.setProgressVisible(false);
                }
            }
        }
    }

    /**
     * Items are squares as tall as currentSongLayout, and sideMargin centres one item. With width
     * 1080 and height 300, sideMargin is 390 and itemSpacing is 130. prev is placed at 390,
     * current at 820, next at 1250, and the trailing spacer at 1550. Before layout, all these
     * sizes are 0.
     */
    private void buildSongViews() {

        if (songsLayout != null) {
            songsLayout.removeAllViews();
        }

        RDSNetworkChannelCurrentSongDTO prev = prevSong;
        RDSNetworkChannelCurrentSongDTO next = nextSong;

        itemWidth = currentSongLayout.getHeight();
        itemHeight = currentSongLayout.getHeight();

        int totalWidth = currentSongLayout.getWidth();
        sideMargin = (totalWidth - itemWidth) / 2;

        itemSpacing = sideMargin / 3;

        if (songScroll != null) {
            // The computed geometry is passed to the scroll view before the items are added.
            songScroll.configure(true, itemWidth, itemSpacing, sideMargin, sideMargin);
        }

        // The three-item strip needs all three songs. Otherwise only the current song is shown,
        // centred at sideMargin.
        if (prevSong != null && currentSong != null && nextSong != null) {

            View mview = new View(getContext());
            RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(sideMargin, itemHeight);
            mlp.setMargins(0, 0, 0, 0);
            mview.setLayoutParams(mlp);
            songsLayout.addView(mview);

            int pos = sideMargin;
            if (prevSong != null) {
                prevSongView = new ChannelCurrentSongView(getContext());
                RelativeLayout.LayoutParams prevlp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                prevlp.setMargins(pos, 0, 0, 0);
                prevSongView.setLayoutParams(prevlp);
                songsLayout.addView(prevSongView);

                pos += (itemWidth + itemSpacing);
                prevSongView.setCurrentSong(prevSong);
            }

            if (currentSong != null) {
                currentSongView = new ChannelCurrentSongView(getContext());
                RelativeLayout.LayoutParams currlp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                currlp.setMargins(pos, 0, 0, 0);
                currentSongView.setLayoutParams(currlp);
                songsLayout.addView(currentSongView);

                pos += (itemWidth + itemSpacing);
                currentSongView.setCurrentSong(currentSong);
            }

            if (nextSong != null) {
                nextSongView = new ChannelCurrentSongView(getContext());
                RelativeLayout.LayoutParams nextlp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                nextlp.setMargins(pos, 0, 0, 0);
                nextSongView.setLayoutParams(nextlp);
                songsLayout.addView(nextSongView);

                pos += (itemWidth);
                nextSongView.setCurrentSong(nextSong);
            }

            mview = new View(getContext());
            mlp = new RelativeLayout.LayoutParams(sideMargin, itemHeight);
            mlp.setMargins(pos, 0, 0, 0);
            mview.setLayoutParams(mlp);
            songsLayout.addView(mview);
        }
        else {
            // The single item starts after one sideMargin, so it sits centred like the middle item
            // of the full strip.
            RelativeLayout.LayoutParams currlp = null;
            int pos = sideMargin;

            currentSongView = new ChannelCurrentSongView(getContext());
            currlp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            currlp.setMargins(pos, 0, 0, 0);
            currentSongView.setLayoutParams(currlp);
            songsLayout.addView(currentSongView);
            currentSongView.setCurrentSong(currentSong);
            // showSongAt is not reached without the neighbours, so the play button a scroll to
            // one of them hid is shown here.
            playButton.setVisibility(VISIBLE);
        }

        // When neighbours exist, the strip starts on the current song (index 1), and showSongAt
        // highlights it and shows the play button.
        songScroll.invalidate();
        songScroll.setListener(this);
        if (prevSong != null) {
            songScroll.scrollToItem(1, 0);
            showSongAt(1);
        }
    }

    /**
     * Channel cells are squares as tall as channelsScroll. The side margin and spacing come from
     * DimensionUtil.toPixels for 18 and 5. If those give 54 and 15 and the height is 200,
     * cellWidth is 215 and channel 2 starts at 54 + 430 = 484.
     */
    private void buildChannelViews() {
        int itemHeight = channelsScroll.getHeight();
        int itemWidth = channelsScroll.getHeight();
        int sideMargin = DimensionUtil.toPixels(18f, getContext());
        int itemSpacing = DimensionUtil.toPixels(5f, getContext());
        int cellWidth = itemWidth + itemSpacing;

        if (channelsLayout != null) {
            channelsLayout.removeAllViews();
        }

        if (channels != null && channels.size() > 0) {

            NetworkChannelItem selectedView = null;

            int itemCount = channels.size();
            for (int i = 0; i < itemCount; i++) {

                RDSNetworkChannelDTO channel = channels.get(i);
                NetworkChannelItem channelView = new NetworkChannelItem(getContext());
                channelView.setListener(this);
                channelView.bindChannel(channel);

                RelativeLayout.LayoutParams currlp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                currlp.setMargins(sideMargin + ((cellWidth)*i), 0, 0, 0);
                channelView.setLayoutParams(currlp);
                channelsLayout.addView(channelView);

                if (i == 0) {
                    selectedChannel = channel;
                    selectedView = channelView;
                }
            }

            // Side margin...
            View mview = new View(getContext());
            RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(sideMargin, itemHeight);
            // The trailing spacer starts after the last cell's own spacing and gives the row a
            // right margin equal to the left one.
            mlp.setMargins(sideMargin + ((cellWidth)*itemCount), 0, 0, 0);
            mview.setLayoutParams(mlp);
            channelsLayout.addView(mview);
            channelsScroll.invalidate();

            // The first channel is selected automatically, which also notifies the listener.
            selectChannel(selectedChannel, selectedView);
        }
    }

    /**
     * Works only when both neighbours exist. The focused song gets full scale and opacity, the
     * others 0.95 and 0.6. The play button is shown only for the current song, index 1, and hidden
     * for 0 or 2. Any other index changes nothing.
     */
    private void showSongAt(int index) {
        RDSNetworkChannelCurrentSongDTO prev = prevSong;
        RDSNetworkChannelCurrentSongDTO next = nextSong;

        if (prev != null && next != null) {
            if (index == 0) {

                songTitleView.setText(prevSong.getTitle());
                songArtistView.setText(prevSong.getArtist());

                scaleSongView(0, 1f, 1f);
                scaleSongView(1, 0.95f, 0.6f);
                scaleSongView(2, 0.95f, 0.6f);
            }
            else if (index == 1) {

                songTitleView.setText(currentSong.getTitle());
                songArtistView.setText(currentSong.getArtist());

                scaleSongView(0, 0.95f, 0.6f);
                scaleSongView(1, 1f, 1f);
                scaleSongView(2, 0.95f, 0.6f);

                playButton.setVisibility(VISIBLE);
                return;
            }
            else if (index == 2) {

                songTitleView.setText(nextSong.getTitle());
                songArtistView.setText(nextSong.getArtist());

                scaleSongView(0, 0.95f, 0.6f);
                scaleSongView(1, 0.95f, 0.6f);
                scaleSongView(2, 1f, 1f);
            }
            else {
                return;
            }

            playButton.setVisibility(INVISIBLE);
        }
    }
    //endregion

    //region Listeners
    private OnClickListener actionClickListener = new OnClickListener() {
        // Installation is checked again at click time instead of trusting the button label, so the
        // choice between open and download follows the current install state.
        @Override
        public void onClick(View view) {
            if (selectedChannel != null) {
                boolean installed = isAppInstalled(selectedChannel);
                if (installed) {
                    openApp(selectedChannel);
                }
                else {
                    downloadApp(selectedChannel);
                }
            }
        }
    };

    private OnClickListener closeClickListener = new OnClickListener() {
        // Closing is handed to the listener; the view itself does not hide.
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onBackRequested();
            }
        }
    };

    private OnClickListener playClickListener = new OnClickListener() {
        // Plays the selected channel's stream through playSelected, not the song shown in the
        // strip.
        @Override
        public void onClick(View view) {
            playSelected();
        }
    };
    //endregion
}
