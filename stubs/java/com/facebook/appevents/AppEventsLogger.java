// A stand-in for the Facebook SDK (com.facebook.android), here because the SDK is not served whole
// (its POMs name jars that are not served): only the members this app calls, under their real names.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    /** Marks the app as active; no app events are sent from here, so it is only logged. */
    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
