/*
 * Drives the Home activity under Robolectric through its on-air buttons, its share text, its page
 * stacking and its player controller. It checks the service and activity intents Home starts, not
 * the audio. Each test starts from a Home opened with streaming and autoplay. Playback service
 * messages are faked by broadcasting the same local intents the service sends, and the main looper
 * is then idled so the receivers run. Process-wide singletons are cleared before and after each
 * test so that none carries an earlier test's application. Other test classes call
 * forgetSingletons for the same reason.
 */
package com.solterix.rds.rdsrelax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.dalravik.stream.lib.media.session.AudioMediaService.PlaybackState;
import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.rdsrelax.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import app.info.InfoFragment;
import app.rds.player.TrackMetadata;
import app.relax.RelaxMediaController;
import app.relax.RelaxSettings;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final String STREAM = "http://127.0.0.1:1/stream/live.m3u8";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private ActivityController<HomeActivity> home;

    @Before
    public void openHome() throws Exception {
        forgetSingletons();
        RelaxSettings.getInstance(app).setStreamUrl(STREAM); // the singletons may outlive an earlier test
        RelaxSettings.getInstance(app).setStreamUrlHd("");
        Intent intent = new Intent(app, HomeActivity.class).putExtra("useStreaming", true).putExtra("autoPlay", true);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Idling first lets startup work posted to the main looper run. The two loops that follow
        // then drain every service and activity start it queued, so each test's getNextStarted
        // calls see only the intents its own clicks send.
        idle();
        while (shadowApp.getNextStartedService() != null) ;
        while (shadowApp.getNextStartedActivity() != null) ;
    }

    @After
    public void closeHome() throws Exception {
        home.pause().stop().destroy();
        forgetSingletons();
    }

    /**
     * The player controller and the broadcast manager live as long as the process: they would keep this test's app
     * and looper. Robolectric resets the framework router's statics between tests, so the androidx router starts afresh too.
     */
    public static void forgetSingletons() throws Exception {
        // The fields are not public, hence setAccessible. Because they are static, set takes null
        // as the owner.
        for (Field single : new Field[]{androidx.mediarouter.media.MediaRouter.class.getDeclaredField("sGlobal"),
                RelaxMediaController.class.getDeclaredField("instance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
    }

    /** Each on-air button reaches Home: play starts the stream, share a chooser, channels their screen, info its page. */
    @Test
    public void onAirButtonsReachHome() {
        // Starting from STOP makes the play/pause button send a play command; from BUFFERING it
        // sends stop, as the last test shows.
        serviceSays("/rds_mediasrv_statechanged_event", "playbackState", PlaybackState.STOP);

        click(R.id.onAirPlayPauseImageButton);
        Intent play = shadowApp.getNextStartedService();
        assertEquals("action_play", play.getAction());
        assertEquals(home.get().getDataProvider().getCurrentStreamUrl(), play.getStringExtra("url")); // set here or by a fetched configuration

        click(R.id.actionShareImageButton);
        assertEquals(Intent.ACTION_CHOOSER, shadowApp.getNextStartedActivity().getAction());

        click(R.id.channelsButton);
        assertEquals(RDSNetworkChannelsActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

        click(R.id.infoImageButton);
        // Info opens as a fragment inside Home rather than as a new activity, so the check looks
        // for the fragment instead of a started intent.
        assertNotNull(home.get().findFragment(InfoFragment.class));
    }

    /** Share offers the track text while a known track plays, the generic text otherwise. */
    @Test
    public void shareTextFollowsTheTrackWhilePlaying() {
        serviceSays("/rds_mediasrv_statechanged_event", "playbackState", PlaybackState.PLAY);
        TrackMetadata track = new TrackMetadata();
        // The title holds two parts split by " * ". The expected share text below puts only the
        // part after it, "The Example Band", in place of {titolo}.
        track.setTitle("Calm Waters * The Example Band");
        serviceSays("/rds_mediasrv_metadata_event", "metadata", track);

        click(R.id.actionShareImageButton);
        assertEquals(app.getString(R.string.onAirStringCondividisionePlaying).replace("{titolo}", "The Example Band"), sharedText());

        serviceSays("/rds_mediasrv_statechanged_event", "playbackState", PlaybackState.STOP);
        click(R.id.actionShareImageButton);
        assertEquals(app.getString(R.string.onAirStringCondividisionePause), sharedText());
    }

    /** A page opens unless the same one (name and id) is on top: id 1 after id 11 opens, id 1 again does not. */
    @Test
    public void aPageOpensUnlessTheSameOneIsOnTop() {
        HomeActivity activity = home.get();
        // The tag expected below is the name followed by the id: id 11 gives INFO_FRAGMENT11 and
        // id 1 gives INFO_FRAGMENT1. Opening both in turn checks that one id is not taken for the
        // other.
        for (long id : new long[]{11L, 1L}) {
            activity.openFragment("INFO_FRAGMENT", null, "INFO_FRAGMENT", R.id.homeFrameLayout, id, false);
            idle();
        }
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.homeFrameLayout);
        assertEquals("INFO_FRAGMENT1", top.getTag());
        activity.openFragment("INFO_FRAGMENT", null, "INFO_FRAGMENT", R.id.homeFrameLayout, 1L, false);
        idle();
        // assertSame checks the very same fragment instance, so a second INFO_FRAGMENT1 added on
        // top would fail here.
        assertSame(top, activity.getSupportFragmentManager().findFragmentById(R.id.homeFrameLayout));
    }

    /**
     * While a stream plays the controller takes the same URL again but refuses another; stop, even while buffering,
     * sends the stop and lets the wake lock go.
     */
    @Test
    public void controllerKeepsToItsStreamAndStopReleasesTheLocks() {
        RelaxMediaController player = home.get().getPlayerController();
        serviceSays("/rds_mediasrv_statechanged_event", "playbackState", PlaybackState.STOP);
        // Playing from STOP is accepted and takes a wake lock. ShadowPowerManager returns the last
        // lock created, and the check below relies on that lock being the controller's.
        assertTrue(player.playStream(STREAM, 2, "onair"));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        serviceSays("/rds_mediasrv_statechanged_event", "playbackState", PlaybackState.PLAY);
        assertFalse(player.playStream("http://127.0.0.1:1/stream/other.mp3", 3, "singleaudio"));
        assertTrue(player.playStream(STREAM, 2, "onair"));

        // BUFFERING still makes the button send stop. The queue is drained first so that the next
        // started service is that stop.
        serviceSays("/rds_mediasrv_statechanged_event", "playbackState", PlaybackState.BUFFERING);
        while (shadowApp.getNextStartedService() != null) ;
        click(R.id.onAirPlayPauseImageButton);
        assertEquals("action_stop", shadowApp.getNextStartedService().getAction());
        assertFalse(lock.isHeld());
    }

    /**
     * Reads the chooser that the share button started and unwraps the ACTION_SEND intent inside
     * it. This consumes that started activity, so each click's chooser is read once.
     */
    private String sharedText() {
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals(app.getString(R.string.onAirShareByString), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A message from the playback service, as it broadcasts it. */
    private void serviceSays(String message, String key, java.io.Serializable value) {
        // The extras follow the service's shape: message names the event and the key carries its
        // value. Idling afterwards delivers the intent, because LocalBroadcastManager dispatches
        // through the main looper.
        Intent intent = new Intent("RDSRelaxMediaServiceIntent").putExtra("message", message).putExtra(key, value);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
    }

    private void click(int id) {
        home.get().findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs whatever is already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
