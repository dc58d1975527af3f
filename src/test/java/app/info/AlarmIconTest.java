/*
 * Robolectric test of Home's on-air alarm icon. It writes AlarmData straight into the settings
 * preferences, starts Home, then restarts it after each change. After each restart it checks the
 * icon's visibility and the drawable resource it was built from. forgetSingletons runs after each
 * test so later tests start fresh.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solterix.rds.rdsrelax.HomeScreenTest;
import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import app.rds.manager.SettingsStore;
import app.relax.RelaxSettings;

@RunWith(RobolectricTestRunner.class)
public class AlarmIconTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() throws Exception {
        // Takes Home through its remaining lifecycle before the singletons are cleared, so nothing
        // still running refers to them.
        home.pause().stop().destroy();
        HomeScreenTest.forgetSingletons();
    }

    /** The on-air alarm icon follows the stored alarms each time the screen starts: hidden, shown off, shown active. */
    @Test
    public void alarmIconFollowsTheStoredAlarms() throws Exception {
        // A null value removes the AlarmData key, so Home starts with no alarms and the icon is
        // hidden.
        storeAlarms(null);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("autoPlay", true)).setup();
        assertEquals(View.GONE, icon(home).getVisibility());

        storeAlarms("{\"alarms\":[{\"alarmId\":\"a1\",\"alarmEnable\":false,\"hourToRing\":7,\"minToRing\":30}]}");
        // The stored alarms are read again on start, so a full pause, stop, restart and resume
        // cycle is needed after each write.
        home.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, icon(home).getVisibility());
        // One alarm, disabled: the icon shows, using the off bell.
        assertEquals(R.drawable.bell_small_off, shadowOf(icon(home).getDrawable()).getCreatedFromResId());

        storeAlarms("{\"alarms\":[{\"alarmId\":\"a1\",\"alarmEnable\":false},{\"alarmId\":\"a2\",\"alarmEnable\":true}]}");
        home.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, icon(home).getVisibility());
        // Two alarms with one enabled: the active bell is chosen.
        assertEquals(R.drawable.bell_small, shadowOf(icon(home).getDrawable()).getCreatedFromResId());
    }

    /** Writes the alarms where SettingsStore reads them (the app's settings, key AlarmData); null removes them. */
    private void storeAlarms(String json) throws Exception {
        Field prefs = SettingsStore.class.getDeclaredField("preferences"); // the settings singleton may outlive an earlier test's app
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(RelaxSettings.getInstance(app))).edit().putString("AlarmData", json).commit();
    }

    private ImageView icon(ActivityController<HomeActivity> home) {
        // Idles the main looper first so work posted during start has updated the icon.
        shadowOf(Looper.getMainLooper()).idle();
        return home.get().findViewById(R.id.onAirAlarmicon);
    }
}
