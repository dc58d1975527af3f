package app.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlarmIconTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The on-air alarm icon follows the stored alarms each time the screen starts: hidden, shown off, shown active. */
    @Test
    public void alarmIconFollowsTheStoredAlarms() {
        storeAlarms(null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("autoPlay", true)).setup();
        assertEquals(View.GONE, icon(home).getVisibility());

        storeAlarms("{\"alarms\":[{\"alarmId\":\"a1\",\"alarmEnable\":false,\"hourToRing\":7,\"minToRing\":30}]}");
        home.pause().stop().start().resume();
        assertEquals(View.VISIBLE, icon(home).getVisibility());
        assertEquals(R.drawable.bell_small_off, shadowOf(icon(home).getDrawable()).getCreatedFromResId());

        storeAlarms("{\"alarms\":[{\"alarmId\":\"a1\",\"alarmEnable\":false},{\"alarmId\":\"a2\",\"alarmEnable\":true}]}");
        home.pause().stop().start().resume();
        assertEquals(View.VISIBLE, icon(home).getVisibility());
        assertEquals(R.drawable.bell_small, shadowOf(icon(home).getDrawable()).getCreatedFromResId());
        home.pause().stop().destroy();
    }

    /** Writes the alarms as the settings keep them (RelaxSettings' file, key AlarmData); null removes them. */
    private void storeAlarms(String json) {
        app.getSharedPreferences("RdsRelaxSettings", Context.MODE_PRIVATE).edit().putString("AlarmData", json).commit();
    }

    private ImageView icon(ActivityController<HomeActivity> home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.get().findViewById(R.id.onAirAlarmicon);
    }
}
