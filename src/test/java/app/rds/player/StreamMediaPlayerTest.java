package app.rds.player;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.solterix.rds.rdsrelax.MainLooperWait;

import stubs.backend.RadioBackend;

@RunWith(RobolectricTestRunner.class)
public class StreamMediaPlayerTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private StreamMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        RadioBackend.start();
        player = new StreamMediaPlayer(new StreamMediaPlayer.PlayerCallback() {
            public void onIdle() { events.add("idle"); }
            public void onBuffering() { events.add("buffering"); }
            public void onReady() { events.add("ready"); }
            public void onEnded() { events.add("ended"); }
            public void onPaused() { events.add("paused"); }
            public void onError(int errorCode) { events.add("error " + errorCode); }
            public void onPlaybackStopped(int elapsedSeconds) { events.add("stopped " + elapsedSeconds); }
            public void onMetadata(TrackMetadata metadata) { events.add("title " + metadata.getTitle()); }
        }, null);
    }

    @After
    public void tearDown() {
        player.destroyPlayer();
    }

    /** An MP3 asked for as HLS: the playlist parser fails and the player falls back to progressive, with no error. */
    @Test
    public void hlsRequestOnAnMp3FallsBackToProgressive() {
        assertTrue(load(RadioBackend.localUrl() + "/stream/relax.mp3", "hls"));
        await("ready");
        assertTrue(events.toString(), !events.toString().contains("error"));
    }

    /** A stream the server does not have ends in onError(0), neither retried nor reported as ready. */
    @Test
    public void missingStreamReportsAnError() {
        assertTrue(load(RadioBackend.localUrl() + "/stream/missing.mp3", "mp3"));
        await("error 0");
        assertTrue(events.toString(), !events.contains("ready"));
    }

    private boolean load(String url, String type) {
        StreamInfo info = new StreamInfo();
        info.setUrl(url);
        info.setType(type);
        Context context = RuntimeEnvironment.getApplication();
        return player.loadStream(context, info, null);
    }

    private void await(String event) {
        assertTrue(events.toString(), MainLooperWait.waitFor(() -> events.contains(event)));
    }
}
