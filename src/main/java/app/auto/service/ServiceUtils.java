/*
 * Answers two questions for service code: whether any running service has the given class, found
 * by comparing class names with the system's running-service list, and which resource id a string
 * or drawable name has in the app's own package.
 */
package app.auto.service;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Small helpers for the playback service and its callers: whether a service is running, and
 * resource ids looked up by name (0 when the app has no such resource).
 */
public class ServiceUtils {

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, so no running service is left out of the
        // comparison.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static int getStringResId(String name, Context context) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableResId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
