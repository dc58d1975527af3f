/*
 * Checks that GoogleSignInManager.initialize on an activity without Play services gets a
 * connection failure. The test polls the log for the auto-manage message, then initializes again
 * to show the activity accepts a second client.
 */
package app.google;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInManagerTest {

    @Test
    public void withoutPlayServicesTheFailureReachesOnConnectionFailed() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so auto-manage can attach
        // its client to a running activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GoogleSignInManager.getInstance().initialize(activity);
        // the client connects on its own thread; auto-manage logs this right before it hands the
        // result to the unresolved-failure listener
        boolean failed = false;
        // Polls at most 50 times at 100 ms, about five seconds, idling the main looper each round
        // so the result posted from the connecting thread is delivered.
        for (int i = 0; i < 50 && !failed; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            failed = ShadowLog.getLogsForTag("AutoManageHelper").stream()
                    .anyMatch(l -> l.msg.startsWith("Unresolved error while connecting client"));
        }
        // If no failure arrived the test fails here, before the second initialize, which could
        // only succeed once auto-manage has released the first client.
        assertTrue(failed);
        // auto-manage has stopped, so the activity takes a new client
        GoogleSignInManager.getInstance().initialize(activity);
    }
}
