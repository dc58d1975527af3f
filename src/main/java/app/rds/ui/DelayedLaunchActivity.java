/*
 * Splash activity: onCreate runs the subclass hook first, then makes the window fullscreen, then
 * schedules the launch on a Handler. The delayed task builds an intent for targetActivity with
 * streaming forced on and auto-play read from the application settings. onDestroy removes the
 * pending task.
 */
package app.rds.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.rds.RdsApplication;

/**
 * Launch screen. It goes fullscreen, then after delayMillis (2000 ms) starts targetActivity and
 * finishes itself, unless it was destroyed first.
 */
public class DelayedLaunchActivity extends FragmentActivity {

    /**
     * Delay in milliseconds passed to postDelayed.
     */
    private static int delayMillis = 2000;
    /**
     * Not assigned in this class; it is read when the delayed task runs, so it has to hold an
     * activity class by then.
     */
    protected static Class targetActivity;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * activity.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the timer is scheduled, so a subclass can prepare state here, such as
        // targetActivity.
        onPrepareLaunch();

        configureFullscreen();

        launchAfterDelay();

    }

    public void configureFullscreen() {
        // Below Jelly Bean the window flag is used; from Jelly Bean on, the decor view's system UI
        // visibility flag hides the status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    protected void onPrepareLaunch() {
        // do nothing by default
    }

    protected void launchAfterDelay() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
               Intent i = new Intent(getApplicationContext(), targetActivity);

                i.putExtra("useStreaming", true);


                // Stays true if reading the settings throws, for example when the application is
                // not an RdsApplication.
                boolean autoPlay = true;
                try {
                    autoPlay = ((RdsApplication)getApplication()).getSettings().isAutoPlay();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("autoPlay", autoPlay);

                startActivity(i);

                // close this activity
                finish();
            }
        }, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // Left before the delay ends (back, or closed by the system): the target is not opened.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
