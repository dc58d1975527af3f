package lib.media.radio.core;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's string resources, as this package names them.
 */
public class StringIds {
    public static final int permission_denied_label = R.string.permission_denied_label;
    public static final int no_app = R.string.no_app;
    public static final int no_app2 = R.string.no_app2;
}
