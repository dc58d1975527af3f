/*
 * Looks up the app's own package in the package manager with no flags and returns its versionName;
 * a failed lookup prints its stack trace.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class RadioApplication {

    /**
     * The versionName of the app's own package, or null if it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
