/*
 * Robolectric tests of RDSNetworkChannelsActivity against channel data served by the local
 * backend. Each test opens the screen with the extras Home sends and waits until a song title
 * shows. It then acts through clicks or direct calls. Services started for playback are read from
 * the shadow application's queue, one per read, and must target the media service class named in
 * the extras. Play button state is checked through the resource its drawable was created from.
 */
package com.solterix.rds.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.view.RDSHorizontalScrollView;
import com.solterix.rds.library.radio.view.NetworkChannelItem;
import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.media.RDSRelaxMediaService;

import com.solterix.rds.rdsrelax.MainLooperWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import app.relax.RelaxStreamManager;
import rds.api.RadioApi;
import stubs.backend.RadioBackend;

@RunWith(RobolectricTestRunner.class)
public class RDSNetworkChannelsActivityTest {

    // from the stand-in's channel data (stubs/backend/data/cdnapi.radio.example/v1/radio-network)
    private static final String CHANNEL_0_NAME = "Radio Sample", CHANNEL_0_SONG = "Current Song 1",
            CHANNEL_0_ARTIST = "Artist RDS B", CHANNEL_1_NAME = "Radio Anni Molti", CHANNEL_1_SONG = "Current Song 2";

    private RDSNetworkChannelsActivity activity;
    /**
     * Shadow of the application, holding the queue of started services.
     */
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        // Starts the backend that serves channel lists, songs, logos and streams.
        RadioBackend.start();
        Application context = RuntimeEnvironment.getApplication();
        app = shadowOf(context);
        // Home's data manager sets RadioApi up before its channels button can open this screen
        RadioApi.getInstance(RelaxStreamManager.getInstance(context).getSettings());
    }

    /** Opens the screen with the extras Home sends and waits for the stand-in's channels and songs. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RDSNetworkChannelsActivity.class)
                .putExtra("sourceId", "RELAX").putExtra("streamWasPlaying", true)
                .putExtra("mediaServiceClassName", RDSRelaxMediaService.class.getName());
        activity = Robolectric.buildActivity(RDSNetworkChannelsActivity.class, intent).setup().get();
        // A non-empty song title is the sign that channels and songs have loaded.
        await(() -> text(R.id.song_title_text).length() > 0);
    }

    private static void await(BooleanSupplier condition) {
        // waitFor returns false on timeout, which fails here with "timed out".
        assertTrue("timed out", MainLooperWait.waitFor(condition));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private NetworkChannelItem channel(int index) {
        // Children are in display order, including the trailing spacer after the channels.
        return (NetworkChannelItem) ((ViewGroup) activity.findViewById(R.id.channels_layout)).getChildAt(index);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so the click's posted work runs before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int playIcon() {
        // Tells play from pause by the resource id the button's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId();
    }

    private Intent nextService(String action) {
        // Each read removes the intent from the queue, so consecutive calls walk the services in
        // the order they started.
        Intent intent = app.getNextStartedService();
        assertEquals(action, intent.getAction());
        assertEquals(RDSRelaxMediaService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheOtherChannelsWithLogosAndTheSelectedChannelsSongs() {
        open();
        ViewGroup channels = activity.findViewById(R.id.channels_layout);
        // RDS, RAM and DCR (this app's RELAX left out) and the trailing spacer
        assertEquals(4, channels.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView logo = channel(i).findViewById(R.id.channelLogo);
            // Logos load asynchronously, so each is awaited on its own.
            await(() -> logo.getDrawable() != null);
        }
        // The visible loading view marks channel 0 as the selected one.
        assertEquals(View.VISIBLE, channel(0).findViewById(R.id.loadingView).getVisibility());
        assertEquals(CHANNEL_0_NAME, text(R.id.channel_name_text));
        assertEquals(CHANNEL_0_SONG, text(R.id.song_title_text));
        assertEquals(CHANNEL_0_ARTIST, text(R.id.song_artist_text));
        // previous, current and next song between two spacers, each with its cover
        ViewGroup songs = activity.findViewById(R.id.songs_layout);
        // Spacer, previous, current, next and spacer make five children.
        assertEquals(5, songs.getChildCount());
        // Indexes 1 to 3 skip the two spacers.
        for (int i = 1; i <= 3; i++) {
            ImageView cover = songs.getChildAt(i).findViewById(R.id.coverImage);
            await(() -> cover.getDrawable() != null);
        }
    }

    @Test
    public void choosingAnotherChannelShowsItsSongsWithoutPlaying() {
        open();
        // Tapping the logo selects the channel.
        channel(1).findViewById(R.id.channelLogo).performClick();
        await(() -> text(R.id.song_title_text).equals(CHANNEL_1_SONG));
        assertEquals(CHANNEL_1_NAME, text(R.id.channel_name_text));
        assertEquals(View.INVISIBLE, channel(0).findViewById(R.id.loadingView).getVisibility());
        // The selection marker moves from channel 0 to channel 1.
        assertEquals(View.VISIBLE, channel(1).findViewById(R.id.loadingView).getVisibility());
        // Nothing was playing, so selecting a channel must start no service.
        assertNull(app.getNextStartedService());
    }

    @Test
    public void playsAndStopsTheSelectedChannelAndSwitchesStreamWhilePlaying() {
        open();
        click(R.id.play_button);
        // Play starts the media service with the selected channel's stream URL.
        Intent play = nextService("action_play");
        assertEquals(RadioBackend.localUrl() + "/stream/channel.mp3", play.getStringExtra("url"));
        // The contentType extra must be 2.
        assertEquals(2, play.getIntExtra("contentType", 0));
        // While playing, the button shows the pause icon.
        assertEquals(R.drawable.ic_pause, playIcon());

        // while playing, choosing another channel plays that one
        channel(1).findViewById(R.id.channelLogo).performClick();
        // Idles so the switch's play intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        nextService("action_play");
        assertEquals(R.drawable.ic_pause, playIcon());

        // A second tap on the button stops playback and the icon returns to play.
        click(R.id.play_button);
        nextService("action_stop");
        assertEquals(R.drawable.ic_play, playIcon());
    }

    /** Scrolled to the previous song (which cannot be played), then a channel with only its current song: play is offered again. */
    @Test
    public void aChannelWithOnlyItsCurrentSongOffersPlay() {
        open();
        ((RDSHorizontalScrollView) activity.findViewById(R.id.song_scroll)).scrollToItem(0, 0);
        // Scrolls to item 0, the previous song, which cannot be played, so the button is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_button).getVisibility());
        // Channel 2 has only its current song, so the button must come back after the switch.
        channel(2).findViewById(R.id.channelLogo).performClick();
        await(() -> text(R.id.song_title_text).equals("Current Song 3"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_button).getVisibility());
    }

    /** Track A, then track B, then A again: A starts again instead of stopping B. */
    @Test
    public void aTrackChosenAgainAfterAnotherPlays() {
        open();
        SingleAudioDTO a = new SingleAudioDTO(), b = new SingleAudioDTO();
        a.setObjUrl(RadioBackend.localUrl() + "/stream/channel.mp3");
        b.setObjUrl(RadioBackend.localUrl() + "/stream/relax.mp3");
        for (SingleAudioDTO track : new SingleAudioDTO[]{a, b, a}) {
            // Calls the activity directly with each track; the third call, A again, must start A
            // and not stop B.
            activity.onPlayRequested(track);
            assertEquals(track.getObjUrl(), nextService("action_play").getStringExtra("url"));
        }
    }

    @Test
    public void opensAnInstalledChannelAppAndOffersTheStoreForTheOthers() {
        // Installs a package with a launcher activity, so the screen finds that channel's app on
        // the device.
        PackageInfo rds = new PackageInfo();
        rds.packageName = "com.beeweeb.rds";
        ComponentName main = new ComponentName(rds.packageName, rds.packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(rds);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
        // Opened only after installing, so the button label reflects the installed app.
        open();

        // An installed app gives the "Apri" label, and tapping it launches that app's main
        // activity.
        assertEquals("Apri", text(R.id.action_button));
        click(R.id.action_button);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        channel(1).findViewById(R.id.channelLogo).performClick();
        // Channel 1's app is not installed, so the button reads "Scarica" and opens its store
        // page.
        assertEquals("Scarica", text(R.id.action_button));
        click(R.id.action_button);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.solterix.rampower", store.getDataString());
    }

    @Test
    public void closeStopsTheChannelAndFinishes() {
        open();
        click(R.id.close_button);
        // Closing sends a stop to the media service and then finishes the activity.
        nextService("action_stop");
        assertTrue(activity.isFinishing());
    }
}
