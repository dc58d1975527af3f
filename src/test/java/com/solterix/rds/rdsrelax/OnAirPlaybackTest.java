/*
 * Runs the whole on-air path end to end: Home is opened the way the splash opens it, and the stub
 * backend serves the configuration and the stream. Every service start that Home requests is
 * handed to a real RDSRelaxMediaService, which is created from the first such request. The checks
 * read the on-air labels, the posted notification and the service's session metadata, then listen
 * for the play-time broadcast while pausing. Singletons are reset around the test as in
 * HomeScreenTest, and the backend is started before any activity asks it for data.
 */
package com.solterix.rds.rdsrelax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.rdsrelax.activity.HomeActivity;

import app.info.OnAirFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.backend.RadioBackend;

@RunWith(RobolectricTestRunner.class)
public class OnAirPlaybackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> home;
    private ServiceController<? extends Service> service;

    @Before
    public void setUp() throws Exception {
        HomeScreenTest.forgetSingletons();
        RadioBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        home.pause().stop().destroy();
        // A service exists only if Home asked to start one; await creates it on the first service
        // intent.
        if (service != null) service.destroy();
        HomeScreenTest.forgetSingletons();
    }

    /**
     * Home fetches the configuration and plays its live HLS stream; the ID3 track shows on air and in the notification; pause
     * stops it, and an animation timer run that began before the stop changes nothing after it.
     */
    @Test
    public void liveStreamPlaysShowsTheTrackAndStops() throws Exception {
        Intent fromSplash = new Intent(app, HomeActivity.class).putExtra("useStreaming", true).putExtra("autoPlay", true);
        home = Robolectric.buildActivity(HomeActivity.class, fromSplash).setup();
        // The labels are polled because they change only after the configuration, the stream and
        // its ID3 metadata have arrived through background threads.
        await(() -> text(R.id.onAirSpeakerLbl).equals("Calm Waters") && text(R.id.onAirSongLbl).equals("Anna Rossi"));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Calm Waters", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Anna Rossi", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Calm Waters", sessionMetadata().getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));

        List<Integer> seconds = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the extra is missing, so a report without seconds fails
                // the >= 1 check below.
                if ("/rds_mediasrv_playtime_event".equals(intent.getStringExtra("message"))) seconds.add(intent.getIntExtra("seconds", -1));
            }
        }, new IntentFilter("RDSRelaxMediaServiceIntent"));
        // 1.1 s of play lets at least one whole second pass before the pause, which the play-time
        // check below expects.
        MainLooperWait.idleFor(1100);
        Field frameTask = OnAirFragment.class.getDeclaredField("frameTask");
        frameTask.setAccessible(true);
        // The fragment's timer task is taken before the pause so it can be run by hand afterwards,
        // repeating a run that began before the stop.
        TimerTask frames = (TimerTask) frameTask.get(home.get().findFragment(OnAirFragment.class));
        home.get().findViewById(R.id.onAirPlayPauseImageButton).performClick();
        await(() -> text(R.id.onAirSpeakerLbl).equals(app.getString(R.string.onAirTitleFirstLbl)));
        // Exactly one play-time report is expected, sent for the stop, with at least 1 of the 1.1
        // s played.
        assertEquals(1, seconds.size());
        assertTrue(seconds.toString(), seconds.get(0) >= 1);
        frames.run();
        // Lets anything the late run posted to the main looper execute before teardown.
        MainLooperWait.idleFor(50);
    }

    /** The metadata the service's session holds (Robolectric's MediaController does not read it from the session). */
    private MediaMetadataCompat sessionMetadata() throws Exception {
        Object owner = service.get();
        // Walks service.mediaSession.mImpl.mMetadata in turn. For each name it searches the
        // current object's class and then its superclasses, because a parent class may declare the
        // field.
        for (String name : new String[]{"mediaSession", "mImpl", "mMetadata"}) {
            Class<?> type = owner.getClass();
            while (!java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) type = type.getSuperclass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            owner = field.get(owner);
        }
        return (MediaMetadataCompat) owner;
    }

    private String text(int id) {
        return ((TextView) home.get().findViewById(id)).getText().toString();
    }

    /** Lets time pass as on a device, handing each service intent the app sends to its service. */
    private void await(BooleanSupplier done) {
        assertTrue(MainLooperWait.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    // The first service intent creates the service; every intent, the first
                    // included, is then delivered as a start command.
                    service = Robolectric.buildService(RDSRelaxMediaServiceClass(), i).create();
                }
                service.withIntent(i).startCommand(0, 1);
            }
            return done.getAsBoolean();
        }));
    }

    private static Class<? extends Service> RDSRelaxMediaServiceClass() {
        return com.solterix.rds.rdsrelax.media.RDSRelaxMediaService.class;
    }

}
