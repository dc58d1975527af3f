/*
 * Robolectric tests of the info screen opened from Home. Clicks go through real views, and the
 * main looper is idled after each one. Started activities come from the shadow application's
 * queue, which each read consumes. Network state and the phone permission are set through shadows
 * to drive the online, offline, granted and denied paths.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.solterix.rds.library.activity.WebViewActivity;
import com.solterix.rds.rdsrelax.HomeScreenTest;
import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private ActivityController<HomeActivity> home;

    @Before
    public void openInfo() {
        // The autoPlay extra is passed so Home starts the way it does for real use.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("autoPlay", true)).setup();
        // After the click, the loop below drains every activity started so far, so each test's
        // reads see only what its own clicks start.
        click(R.id.infoImageButton);
        while (shadowApp.getNextStartedActivity() != null) ;
    }

    @After
    public void closeHome() throws Exception {
        home.pause().stop().destroy();
        HomeScreenTest.forgetSingletons();
    }

    /** Online, the frequencies and website buttons open their pages in the web view. */
    @Test
    public void linkButtonsOpenTheWebViewWhenOnline() {
        // Sets an active connected Wi-Fi network, so the link buttons pass their connection check.
        online(true);
        click(R.id.infoOpenFreqImageButton);
        Intent freq = shadowApp.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), freq.getComponent().getClassName());
        // WebViewActivity takes the page to load from the urlToOpen extra.
        assertEquals(app.getString(R.string.frequenzeUrl), freq.getStringExtra("urlToOpen"));

        // Builds the web screen from the captured intent to show that the URL actually reaches the
        // WebView.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, freq).setup().get();
        // The web view is found by its tag in the window's views.
        WebView view = web.getWindow().getDecorView().findViewWithTag("infoWebView");
        assertEquals(app.getString(R.string.frequenzeUrl), shadowOf(view).getLastLoadedUrl());

        click(R.id.infoOpenBwImagebutton);
        // The second read needs nothing drained in between, since the first read already consumed
        // the frequencies intent.
        assertEquals(app.getString(R.string.browserUrl), shadowApp.getNextStartedActivity().getStringExtra("urlToOpen"));
    }

    /** Offline, a link button only shows the connection toast. */
    @Test
    public void linkButtonsToastWhenOffline() {
        // A null active network stands for no connection.
        online(false);
        click(R.id.infoOpenBwImagebutton);
        assertEquals(app.getString(R.string.common_connection_error), ShadowToast.getTextOfLatestToast());
        // A null read means the click started no activity at all.
        assertNull(shadowApp.getNextStartedActivity());
    }

    /** The call icon dials the station (permission granted); the mail text offers a mail to it in a chooser. */
    @Test
    public void callAndMailReachTheirApps() {
        // With the permission granted in advance, the click dials at once and no permission
        // request comes first.
        shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(R.id.infoCallImageview);
        Intent call = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.infoDestCall), call.getDataString());

        click(R.id.infoEightTextView);
        Intent chooser = shadowApp.getNextStartedActivity();
        // The mail comes wrapped in a chooser, so its title and the inner intent are checked
        // separately.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.Titolo_Send_Dialog), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.infoDestMail), mail.getDataString());
    }

    /** Without the permission the call icon asks for it; a grant then dials, a denial or an interrupted request (empty answer) starts nothing. */
    @Test
    public void callOpensOnceThePermissionIsGranted() {
        // Three rounds on one screen: null is an interrupted request with empty name and result
        // arrays, false a denial, true a grant. Only the last round may start a call.
        for (Boolean grant : new Boolean[]{null, false, true}) {
            click(R.id.infoCallImageview);
            // Each click without the permission asks again with request code 101.
            assertEquals(101, shadowOf(home.get()).getLastRequestedPermission().requestCode);
            // The shadow records the permission request as an activity started for a result; the
            // result below answers that intent.
            Intent request = shadowApp.getNextStartedActivity();
            String[] names = grant == null ? new String[0] : request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            // Granting before the result arrives makes later permission checks agree with the
            // granted answer.
            if (grant == Boolean.TRUE) shadowApp.grantPermissions(names);
            shadowOf(home.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grant == null ? new int[0]
                            : new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
            // Idling lets the result handler run, and it dials only on a grant.
            shadowOf(Looper.getMainLooper()).idle();
            Intent call = shadowApp.getNextStartedActivity();
            // Reading the queue also consumes any intent, so a call from one round cannot count in
            // the next.
            assertEquals(grant == Boolean.TRUE ? "tel:" + app.getString(R.string.infoDestCall) : null, call == null ? null : call.getDataString());
        }
    }

    private void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void click(int id) {
        home.get().findViewById(id).performClick();
        // Idling runs whatever the click posted before the test looks at its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
