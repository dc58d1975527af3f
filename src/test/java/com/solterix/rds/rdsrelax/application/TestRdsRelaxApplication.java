/*
 * Gives the test application a package signature before the app's own start-up runs.
 */
package com.solterix.rds.rdsrelax.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The host's part, not the app's: Android installs every app signed, while Robolectric's package
 * manager holds no signature for it. Robolectric runs this Test-named subclass in place of the
 * manifest's application, and it signs the package with a test certificate first, as an install would.
 */
public class TestRdsRelaxApplication extends RdsRelaxApplication {
    @Override
    public void onCreate() {
        // The signature is set before super.onCreate() so that any start-up code reading the
        // package's signatures finds one.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100c0ffee")};
        super.onCreate();
    }
}
