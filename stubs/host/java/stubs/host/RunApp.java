/*
 * Stand-in for the Android host (Robolectric plays the device): starts the app as Android would and prints
 * what its screens show. It sends the launcher intent, then delivers every activity and service intent the
 * app starts, destroys what finishes or stops itself, and runs the user's taps from -Dscript, e.g.
 *   -Dscript="wait 8; tap onAirPlayPauseImageButton; wait 3"   (view ids by their resource names)
 * The system's part for the media session too: "media pause|play|stop", "media playFromMediaId ID",
 * "media playFromSearch WORDS" (a headset, the notification or a car), and "media browse" (a media-browser client).
 * And the permission dialog: "permission grant|deny" answers the app's last permission request.
 * It starts the radio-backend stand-in first. Not a test: the README's start command runs it.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.session.MediaSession;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.backend.RadioBackend;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private String shown = "";
    private Intent permissionRequest;

    @Test
    public void run() throws Exception {
        RadioBackend.start();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[host] launcher intent: " + launcher);
        startActivity(launcher);
        for (String step : System.getProperty("script", "wait 20").split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].equals("wait")) {
                runFor(Long.parseLong(w[1]) * 1000);
            } else if (w[0].equals("tap")) {
                Activity top = top();
                View v = top.findViewById(top.getResources().getIdentifier(w[1], "id", app.getPackageName()));
                System.out.println("[host] tap " + w[1] + (v == null ? ": no such view" : ""));
                // A tap here is performClick alone, so touch listeners and pressed states that a
                // real touch on Android goes through never run.
                if (v != null) v.performClick();
                runFor(500);
            } else if (w[0].equals("media")) {
                media(step.trim().substring(6).split("\\s+", 2));
                runFor(500);
            } else if (w[0].equals("permission") && permissionRequest != null) {
                // the system's permission dialog: the user's answer goes back to the activity that asked
                boolean grant = w[1].equals("grant");
                String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grant) shadowOf(app).grantPermissions(names);
                System.out.println("[host] permission " + w[1] + ": " + String.join(", ", names));
                shadowOf(top()).receiveResult(permissionRequest, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                permissionRequest = null;
                runFor(500);
            } else if (w[0].equals("back")) {
                top().onBackPressed();
                runFor(500);
            }
        }
    }

    private void runFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            deliver();
            print();
        }
    }

    private void deliver() throws Exception {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) startActivity(i);
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (MediaBrowserServiceCompat.SERVICE_INTERFACE.equals(i.getAction())) continue; // a bind, recorded alike
            String name = i.getComponent().getClassName();
            System.out.println("[host] service intent: " + name + " " + i.getAction());
            ServiceController<? extends Service> s = services.get(name);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                services.put(name, s);
            }
            // Every start passes startId 1 here, whereas Android gives each start request a new,
            // increasing startId, so code comparing startIds always sees the same one.
            s.withIntent(i).startCommand(0, 1);
        }
        for (ActivityController<? extends Activity> a : new ArrayList<>(activities)) {
            if (a.get().isFinishing()) {
                System.out.println("[host] finished: " + a.get().getClass().getSimpleName());
                boolean wasTop = a == activities.get(activities.size() - 1);
                activities.remove(a);
                // A finishing top is paused, stopped and destroyed before the activity below is
                // restarted and resumed; Android resumes the activity below first and only then
                // stops and destroys the finished one.
                if (wasTop) a.pause().stop();
                a.destroy();
                if (wasTop && !activities.isEmpty()) activities.get(activities.size() - 1).restart().resume();
            }
        }
        for (Map.Entry<String, ServiceController<? extends Service>> e : new HashMap<>(services).entrySet()) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                System.out.println("[host] service stopped: " + e.getKey());
                services.remove(e.getKey());
                e.getValue().destroy();
            }
        }
    }

    private void media(String[] cmd) throws Exception {
        System.out.println("[host] media " + String.join(" ", cmd));
        MediaBrowserServiceCompat service = null;
        for (ServiceController<? extends Service> s : services.values()) {
            if (s.get() instanceof MediaBrowserServiceCompat) service = (MediaBrowserServiceCompat) s.get();
        }
        if (service == null) return;
        if (cmd[0].equals("browse")) {
            ComponentName name = new ComponentName(app, service.getClass());
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
            MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
            browser[0] = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    browser[0].subscribe(browser[0].getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                        @Override
                        public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                            for (MediaBrowserCompat.MediaItem item : children) {
                                System.out.println("[browser] " + parentId + " > " + item.getMediaId() + " \"" + item.getDescription().getTitle() + "\"");
                            }
                        }
                    });
                }
            }, null);
            browser[0].connect();
            return;
        }
        // as the system calls a session: through its callback binder, from the system UI's identity
        Object session = null;
        for (Class<?> c = service.getClass(); session == null && c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == MediaSessionCompat.class) { f.setAccessible(true); session = f.get(service); }
            }
        }
        java.lang.reflect.Field stubField = MediaSession.class.getDeclaredField("mCbStub");
        stubField.setAccessible(true);
        Object stub = stubField.get(((MediaSessionCompat) session).getMediaSession());
        String method = "on" + Character.toUpperCase(cmd[0].charAt(0)) + cmd[0].substring(1);
        Object[] args = cmd.length > 1 ? new Object[]{"com.android.systemui", 1, 1000, cmd[1], null} : new Object[]{"com.android.systemui", 1, 1000};
        for (java.lang.reflect.Method m : stub.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) m.invoke(stub, args);
        }
    }

    private void startActivity(Intent i) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
            permissionRequest = i;
            System.out.println("[host] permission dialog: " + String.join(", ", i.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            return;
        }
        if (i.getComponent() == null) {
            // no other app is installed here: show what Android would hand on to one
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("[host] intent for another app: " + i + (inner == null ? "" : " with " + inner) + " extras "
                    + (inner == null ? i : inner).getExtras());
            return;
        }
        System.out.println("[host] activity intent: " + i.getComponent().getClassName() + " extras " + i.getExtras());
        // The old top is paused and stopped before the new activity is even created; Android
        // creates, starts and resumes the new one after the old one's pause and only then stops
        // the old one.
        if (!activities.isEmpty()) activities.get(activities.size() - 1).pause().stop();
        activities.add(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup());
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    private void print() {
        StringBuilder sb = new StringBuilder();
        if (!activities.isEmpty()) {
            sb.append("[screen] ").append(top().getClass().getSimpleName()).append(":");
            texts(top().getWindow().getDecorView(), sb);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            sb.append("\n[notification] ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (!sb.toString().equals(shown)) {
            shown = sb.toString();
            System.out.println(shown);
        }
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append("\"");
        }
        if (v instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) texts(((ViewGroup) v).getChildAt(c), sb);
        }
    }
}
