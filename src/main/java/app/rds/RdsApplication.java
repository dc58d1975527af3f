/*
 * Base application for the app family. onCreate stores the running instance in a static field so
 * any code can reach the application context. The settings store is left to the subclass, and urls
 * open in the web view activity, which gets the url and a layout id as extras.
 */
package app.rds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solterix.rds.library.activity.WebViewActivity;
import com.solterix.rds.rdsrelax.R;

import app.radio.library.core.application.BaseApplication;
import app.rds.manager.SettingsStore;

public abstract class RdsApplication extends BaseApplication {
    private static RdsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        // Works only after onCreate has set instance; before that the static field is null.
        return instance.getApplicationContext();
    }

    /**
     * The app's settings store.
     */
    public abstract SettingsStore getSettings();

    /**
     * Opens the url in the in-app web view.
     */
    public void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("urlToOpen", url);
        intent.putExtra("resLayoutId", R.layout.activity_web_view);
        activity.startActivity(intent);
    }
}
