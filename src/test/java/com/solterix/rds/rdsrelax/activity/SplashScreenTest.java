/*
 * Checks the launcher entry. The splash is the launch activity, it opens Home with streaming and
 * autoplay after two seconds, and then it finishes. Once it has been left early, it opens nothing.
 * Time moves only by idling the main looper's clock, so the test does no real waiting.
 */
package com.solterix.rds.rdsrelax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherOpensHomeAfterTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();

        // At 1.9 s nothing has been started yet; the next 200 ms crosses the two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("useStreaming", false));
        assertTrue(home.getBooleanExtra("autoPlay", false));
        assertTrue(splash.isFinishing());
    }

    /** Left (back) before the two seconds are up, the splash opens nothing. */
    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy();
        // 2.1 s is past the delay, so a pending start would have fired by now had leaving the
        // splash not stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
