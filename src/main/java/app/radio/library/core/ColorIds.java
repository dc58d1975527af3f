package app.radio.library.core;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's color resources, as this package names them.
 */
public class ColorIds {
    public static final int background_cream = R.color.background_cream;
}
