package app.radio.library.core;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's integer resources, as this package names them.
 */
public class IntegerIds {
    public static final int hamburger_duration = R.integer.hamburger_duration;
}
