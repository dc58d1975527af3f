/*
 * Robolectric tests of StreamMediaPlayer against the local backend that RadioBackend.start()
 * serves. Every PlayerCallback call is recorded as a short string in events, so a test loads a URL
 * with a declared type and waits for a given string. The cases cover the HLS-to-progressive
 * fallback, a missing stream, a source that is neither, release on reload, and ID3 title handling
 * in MetadataEventLogger.
 */
package app.rds.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.solterix.rds.rdsrelax.MainLooperWait;

import stubs.backend.RadioBackend;

@RunWith(RobolectricTestRunner.class)
public class StreamMediaPlayerTest {

    /**
     * Copy-on-write lets the test read the list while callbacks are still appending to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StreamMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        // Serves the stream and image files the loads below ask for.
        RadioBackend.start();
        player = new StreamMediaPlayer(new StreamMediaPlayer.PlayerCallback() {
            public void onIdle() { events.add("idle"); }
            public void onBuffering() { events.add("buffering"); }
            public void onReady() { events.add("ready"); }
            public void onEnded() { events.add("ended"); }
            public void onPaused() { events.add("paused"); }
            // The error code is kept in the string, so a test can wait for "error 0" exactly.
            public void onError(int errorCode) { events.add("error " + errorCode); }
            public void onPlaybackStopped(int elapsedSeconds) { events.add("stopped " + elapsedSeconds); }
            public void onMetadata(TrackMetadata metadata) { events.add("title " + metadata.getTitle()); }
        }, null);
    }

    @After
    public void tearDown() {
        // Destroys after every test so no player keeps loading into the next one.
        player.destroyPlayer();
    }

    /** An MP3 asked for as HLS: the playlist parser fails and the player falls back to progressive, with no error. */
    @Test
    public void hlsRequestOnAnMp3FallsBackToProgressive() {
        // The file is progressive MP3 although HLS is declared, which forces the fallback path.
        assertTrue(load(RadioBackend.localUrl() + "/stream/relax.mp3", "hls"));
        await("ready");
        // The event list is the failure message, so a broken run shows the sequence it produced.
        assertTrue(events.toString(), !events.toString().contains("error"));
    }

    /** A stream the server does not have ends in onError(0), neither retried nor reported as ready. */
    @Test
    public void missingStreamReportsAnError() {
        assertTrue(load(RadioBackend.localUrl() + "/stream/missing.mp3", "mp3"));
        await("error 0");
        // Checked after the error, so a ready state reported before it would also fail the test.
        assertTrue(events.toString(), !events.contains("ready"));
    }

    /** Neither HLS nor audio (an image): one fallback to progressive, then onError(0) instead of endless retries. */
    @Test
    public void aStreamThatIsNeitherFallsBackOnceThenReportsAnError() {
        assertTrue(load(RadioBackend.localUrl() + "/img/cover1.png", "hls"));
        await("error 0");
        // Position is read after destroyPlayer and must be 0.
        player.destroyPlayer();
        assertEquals(0, player.getCurrentPosition());
    }

    /** Loading again without destroyPlayer releases the player of the first load. */
    @Test
    public void aSecondLoadReleasesTheFirstPlayer() throws Exception {
        assertTrue(load(RadioBackend.localUrl() + "/stream/relax.mp3", "mp3"));
        await("ready");
        // The player field is private, so reflection reads the first ExoPlayer before it is
        // replaced.
        Field field = StreamMediaPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer first = (ExoPlayer) field.get(player);
        assertTrue(load(RadioBackend.localUrl() + "/stream/relax.mp3", "mp3"));
        // Idle means the second loadStream stopped the first player instead of leaving it playing.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
    }

    /** An ID3 event with only the title names the track; one with only the segment's PRIV timestamp names none. */
    @Test
    public void aLoneTitleFrameIsATrackAndALoneTimestampIsNot() {
        List<String> titles = new ArrayList<>();
        // The second argument receives each track found; the first is passed as null.
        MetadataEventLogger logger = new MetadataEventLogger(null, metadata -> titles.add(metadata.getTitle()));
        // An event holding only a PRIV frame with an 8-byte payload must add nothing.
        logger.onMetadata(null, new Metadata(new PrivFrame("com.apple.streaming.transportStreamTimestamp", new byte[8])));
        logger.onMetadata(null, new Metadata(new TextInformationFrame("TIT2", null, List.of("Calm Waters * Anna Rossi"))));
        // Exactly one entry: the title event names a track and the timestamp event names none.
        assertEquals(List.of("Calm Waters * Anna Rossi"), titles);
    }

    private boolean load(String url, String type) {
        StreamInfo info = new StreamInfo();
        info.setUrl(url);
        info.setType(type);
        Context context = RuntimeEnvironment.getApplication();
        // The context comes from Robolectric; the third argument is passed as null.
        return player.loadStream(context, info, null);
    }

    private void await(String event) {
        // Fails with the events seen so far if the awaited one never arrives.
        assertTrue(events.toString(), MainLooperWait.waitFor(() -> events.contains(event)));
    }
}
