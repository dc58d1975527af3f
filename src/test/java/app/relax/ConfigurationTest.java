/*
 * Robolectric test of RelaxStreamManager's configuration fetch from the local backend. A
 * reflective proxy listener records each DataManagerListener call with its first argument. The
 * test checks the stored stream URLs and checks that a refresh with the same configuration
 * announces no new stream.
 */
package app.relax;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solterix.rds.rdsrelax.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.rds.manager.RDSDataManager;
import stubs.backend.RadioBackend;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /** start() fetches get-config from the stand-in; both URLs are stored and the new one reaches the listener once. */
    @Test
    public void startFetchesTheConfigurationAndAnnouncesTheStream() throws Exception {
        RadioBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements every listener method without naming them.
        RDSDataManager.DataManagerListener listener = (RDSDataManager.DataManagerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RDSDataManager.DataManagerListener.class},
                (proxy, method, args) -> {
                    // Methods without arguments get args == null, so only the name is recorded.
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        RelaxSettings settings = RelaxSettings.getInstance(context);
        // Clearing both URLs makes the first fetch a change even when the singleton already holds
        // them.
        settings.setStreamUrl(""); // the singletons may outlive an earlier test of this JVM
        settings.setStreamUrlHd("");
        RelaxStreamManager manager = RelaxStreamManager.getInstance(context);
        manager.setDataListener(listener);

        manager.start();
        await(calls, "onDataReset");
        manager.refresh(); // same configuration again: no second stream change
        // Waits for the second onDataReset, since the helper counts from what it has already seen.
        await(calls, "onDataReset");

        String local = RadioBackend.localUrl();
        assertEquals(local + "/stream/relax.mp3", settings.getStreamUrl());
        assertEquals(local + "/stream/live.m3u8", settings.getStreamUrlHd());
        // onStreamChanged appears once, carrying the HD URL; the refresh repeats everything else
        // in the sequence.
        assertEquals(List.of("onRequestStarted", "onRequestFinished", "onStreamChanged " + local + "/stream/live.m3u8",
                "onDataReset", "onRequestStarted", "onRequestFinished", "onDataReset"), calls);
    }

    /** Idles the main looper (where onPostExecute runs) until the listener has got one more call of that name. */
    private static void await(List<String> calls, String name) {
        // Taking the count first means an earlier call of the same name cannot satisfy the wait.
        long seen = calls.stream().filter(name::equals).count();
        // The result is not checked here; a timeout shows up as a mismatch in the final assertion.
        MainLooperWait.waitFor(() -> calls.stream().filter(name::equals).count() > seen);
    }
}
