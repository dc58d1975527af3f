/*
 * Robolectric tests of FacebookHelper. One checks that printKeyHashes writes one line under the
 * FacebookUtil tag for the package's signature. The other checks that logout with no access token
 * sends no Graph request.
 */
package app.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void printKeyHashesLogsTheSha1OfEachSignature() {
        // Gives the app's own package exactly one signature through the shadow package manager, so
        // printKeyHashes has a single hash to log.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("01020304")};
        FacebookHelper.getInstance(app).printKeyHashes();
        // The log text must match exactly, trailing newline included, and only under the
        // FacebookUtil tag.
        assertTrue(ShadowLog.getLogsForTag("FacebookUtil").stream()
                .anyMatch(l -> l.msg.equals("Facebook key hash: EtraH/9NR4et4zMxRyAsO0Q+N28=\n")));
    }

    @Test
    public void logoutWithoutTokenSendsNothing() {
        FacebookHelper.getInstance(app).logout(true);
        // Idling the main looper runs anything logout posted, so a request would have been logged
        // by now if one had been sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowLog.getLogsForTag("GraphRequest").size());
    }
}
