package app.radio.library.core;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's dimen resources, as this package names them.
 */
public class DimenIds {
    public static final int menu_wdth = R.dimen.menu_wdth;
}
