/*
 * Checks the cast setup in three ways: which receiver application id the options provider reports
 * without an application meta-data entry, which it reports with one, and that the session manager
 * adds one cast button to every parent it is given. receiverId builds a fresh provider on each
 * call, so each call reads the package meta-data as it stands at that moment.
 */
package com.solterix.rds.library.googleapi.googlecast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RDSCastOptionsProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private String receiverId() {
        return new RDSCastOptionsProvider().getCastOptions(app).getReceiverApplicationId();
    }

    @Test
    public void defaultReceiverWithoutMetaData() {
        assertEquals("CC1AD845", receiverId());
    }

    @Test
    public void receiverFromMetaData() {
        // Robolectric's package info for this app can be changed, so the meta-data entry put here
        // is what the next provider call reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("RDS_CAST_RECEIVER_ID", "4F8B3483");
        assertEquals("4F8B3483", receiverId());
    }

    /** A new screen (another parent) gets a cast button of its own. */
    @Test
    public void theCastButtonIsSetUpOnEachNewScreen() {
        Context themed = new ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat);
        RDSGoogleCastSessionManager manager = RDSGoogleCastSessionManager.getInstance(app);
        for (FrameLayout screen : new FrameLayout[]{new FrameLayout(themed), new FrameLayout(themed)}) {
            manager.setupCastButton(screen, null);
            assertEquals(1, screen.getChildCount());
        }
    }
}
