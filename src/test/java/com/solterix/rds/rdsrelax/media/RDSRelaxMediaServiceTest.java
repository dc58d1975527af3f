/*
 * Tests the playback service directly. A real service built by Robolectric plays the stub
 * backend's live stream, and the tests drive it the ways a device would: through start commands,
 * the media session's callback binder, audio focus changes and a media browser connection. Every
 * local broadcast the service sends is collected into events, and last picks the latest one with a
 * given message. Several checks reach private fields by reflection to read the player volume and
 * the session metadata.
 */
package com.solterix.rds.rdsrelax.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.dalravik.stream.lib.media.session.AudioMediaService.PlaybackState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.media.session.MediaSessionCallback;
import app.relax.RelaxSettings;
import com.solterix.rds.rdsrelax.HomeScreenTest;
import com.solterix.rds.rdsrelax.MainLooperWait;
import stubs.backend.RadioBackend;

@RunWith(RobolectricTestRunner.class)
public class RDSRelaxMediaServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lets last() iterate over the list while a receiver call adds to it, without a
     * ConcurrentModificationException.
     */
    private final List<Intent> events = new CopyOnWriteArrayList<>();
    private ServiceController<RDSRelaxMediaService> controller;
    private RDSRelaxMediaService service;
    private String live;
    /**
     * Counts start ids so each command gets a new one, as the system would give.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        HomeScreenTest.forgetSingletons();
        RadioBackend.start();
        // The URL is taken from the backend after it has started.
        live = RadioBackend.localUrl() + "/stream/live.m3u8";
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { events.add(intent); }
        }, new IntentFilter("RDSRelaxMediaServiceIntent"));
        // The receiver is registered before the service is created, so broadcasts sent during its
        // creation are caught too.
        controller = Robolectric.buildService(RDSRelaxMediaService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        HomeScreenTest.forgetSingletons();
    }

    /** Session transport controls: pause stops the live stream, play resumes it, stop releases it with a play-time report. */
    @Test
    public void transportControlsPauseResumeAndStop() throws Exception {
        play(live);
        sessionCommand("onPause");
        await(() -> service.getPlayerState() == PlaybackState.STOP);
        sessionCommand("onPlay");
        await(() -> service.getPlayerState() == PlaybackState.PLAY);
        // Cleared so that the play-time event awaited next can only come from this stop.
        events.clear();
        sessionCommand("onStop");
        await(() -> last("/rds_mediasrv_playtime_event") != null);
        assertEquals(PlaybackState.STOP, service.getPlayerState());
    }

    /** A headset key pressed (down, then up) fires its command once: play, pause, stop. */
    @Test
    public void aMediaKeyPressFiresItsCommandOnce() throws Exception {
        List<String> fired = new ArrayList<>();
        MediaSessionCompat session = new MediaSessionCompat(app, "keys");
        // A bare session with the app's callback class and no service behind it, so key handling
        // is checked without any playback.
        session.setCallback(new MediaSessionCallback(new MediaSessionCallback.ControlListener() {
            public void onSessionPlay() { fired.add("play"); }
            public void onSessionPause() { fired.add("pause"); }
            public void onSessionStop() { fired.add("stop"); }
            public void onSessionPlayFromSearch(String query, Bundle extras) { }
            public void onSessionPlayFromMediaId(String mediaId, Bundle extras) { }
        }));
        // The actions are declared so the session handles the play, pause and stop keys.
        session.setPlaybackState(new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP).build());
        session.setActive(true);
        // Each key is sent as a down and an up, six events in all. The three expected entries show
        // that one press fires once, not once per event.
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP}) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                sessionCommand(session, "onMediaButtonFromController",
                        new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
            }
        }
        idle(50);
        assertEquals(List.of("play", "pause", "stop"), fired);
        session.release();
    }

    /** Audio focus: duck lowers the volume, gain restores it, loss stops and the next gain restarts; the state query answers. */
    @Test
    public void audioFocusDuckLossGainAndStateQuery() throws Exception {
        play(live);
        // This is the listener the service passed with its last focus request, so calling it here
        // acts as the system would.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, volume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, volume(), 0.001);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlaybackState.STOP, service.getPlayerState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        await(() -> service.getPlayerState() == PlaybackState.PLAY);

        // action_playerstate makes the service broadcast its current state, which is read back as
        // the latest state event.
        command(new Intent("action_playerstate"));
        assertEquals(PlaybackState.PLAY, last("/rds_mediasrv_statechanged_event").getSerializableExtra("playbackState"));
    }

    /** Media browser: root and its one item (the app's stream), play from its id, from a near spoken query, none from a far one. */
    @Test
    public void browserListsThePlaysByIdAndBySearch() throws Exception {
        RelaxSettings settings = RelaxSettings.getInstance(app);
        settings.setStreamUrl(live);
        settings.setStreamUrlHd("");
        List<MediaBrowserCompat.MediaItem> children = new ArrayList<>();
        MediaBrowserCompat browser = browse(children);
        assertEquals("relax_root", browser.getRoot());
        assertEquals(1, children.size());
        MediaBrowserCompat.MediaItem item = children.get(0);
        assertTrue(item.isPlayable());

        // A query far from the stream's name is expected to start nothing, so no state event
        // should appear within 300 ms.
        sessionCommand("onPlayFromSearch", "heavy metal", null);
        idle(300);
        assertEquals(null, last("/rds_mediasrv_statechanged_event"));

        sessionCommand("onPlayFromMediaId", item.getMediaId(), null);
        await(() -> service.getPlayerState() == PlaybackState.PLAY);
        assertEquals(item.getDescription().getTitle().toString(),
                sessionMetadata().getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));

        sessionCommand("onStop");
        await(() -> service.getPlayerState() == PlaybackState.STOP);
        sessionCommand("onPlayFromSearch", "rds relacs", null);
        await(() -> service.getPlayerState() == PlaybackState.PLAY);
    }

    private MediaBrowserCompat browse(List<MediaBrowserCompat.MediaItem> children) {
        ComponentName name = new ComponentName(app, RDSRelaxMediaService.class);
        // No system service does the binding here, so the service's own browser binder is
        // registered for its component name and connect then binds to it.
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent("android.media.browse.MediaBrowserService")));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        await(browser::isConnected);
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) { children.addAll(items); }
        });
        // Waits for the root's children, because subscription results arrive through the looper.
        await(() -> !children.isEmpty());
        return browser;
    }

    /** The metadata the session holds (Robolectric's MediaController does not read it from the session). */
    private MediaMetadataCompat sessionMetadata() throws Exception {
        return (MediaMetadataCompat) field(field(field(service, "mediaSession"), "mImpl"), "mMetadata");
    }

    /** What the system does with a controller's command (notification, headset, car): calls the session's callback binder. */
    private void sessionCommand(String name, Object... args) throws Exception {
        sessionCommand((MediaSessionCompat) field(service, "mediaSession"), name, args);
    }

    /**
     * Calls the session's callback stub as the system would. The stub's methods take three leading
     * caller values ahead of the command's own arguments, and the method is matched by name and by
     * this total count. For onPlayFromSearch("heavy metal", null), for example, that makes five
     * arguments.
     */
    private static void sessionCommand(MediaSessionCompat session, String name, Object... args) throws Exception {
        Object stub = field(session.getMediaSession(), "mCbStub");
        Object[] all = new Object[args.length + 3];
        all[0] = "com.android.systemui";
        all[1] = 1;
        all[2] = 1000;
        System.arraycopy(args, 0, all, 3, args.length);
        for (Method method : stub.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == all.length) {
                method.setAccessible(true);
                method.invoke(stub, all);
            }
        }
    }

    /**
     * Sends the play command and waits until the service reports PLAY, so the caller continues
     * from a playing stream.
     */
    private void play(String url) {
        command(new Intent("action_play").putExtra("url", url).putExtra("contentType", 2));
        await(() -> service.getPlayerState() == PlaybackState.PLAY);
    }

    private void command(Intent intent) {
        // Pre-increment gives ids 1, 2, 3 and so on across a test's commands.
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * Keeps the last match, so with two state events the later one wins; returns null when none
     * was sent.
     */
    private Intent last(String message) {
        Intent found = null;
        for (Intent event : events) {
            if (message.equals(event.getStringExtra("message"))) found = event;
        }
        return found;
    }

    private float volume() throws Exception {
        Object player = field(service, "player");
        // The service's player field holds a wrapper whose own player field is the ExoPlayer.
        return ((com.google.android.exoplayer2.ExoPlayer) field(player, "player")).getVolume();
    }

    /**
     * Looks the field up on the object's class and then on each superclass in turn, to find fields
     * that a parent declares.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    private static void idle(long millis) {
        MainLooperWait.idleFor(millis);
    }

    private static void await(BooleanSupplier condition) {
        // Fails with "timed out" when the condition is still false after MainLooperWait's 20 s
        // limit.
        assertTrue("timed out", MainLooperWait.waitFor(condition));
    }
}
